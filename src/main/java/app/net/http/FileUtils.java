/*
 * Static helpers that answer a null or empty path with false, or with the octet-stream type,
 * instead of throwing.
 */
package app.net.http;

import android.webkit.MimeTypeMap;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;

/**
 * File helpers of the HTTP layer.
 */
public final class FileUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    public static boolean exists(String path) {
        return !isEmpty(path) && new File(path).exists();
    }

    /**
     * Creates the file, and its parent directories first.
     */
    public static boolean createFile(String path) {
        if (isEmpty(path)) return false;
        File file = new File(path);
        File parent = file.getParentFile();
        // A failed mkdirs shows up as the IOException from createNewFile, which gives false.
        if (parent != null && !parent.exists()) parent.mkdirs();
        try {
            // A path that already exists counts as success.
            return file.exists() || file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean deleteFile(String path) {
        if (isEmpty(path)) return false;
        File file = new File(path);
        // A missing file gives false.
        return file.exists() && file.delete();
    }

    /**
     * MIME type from the file extension, "application/octet-stream" when unknown.
     */
    public static String getMimeType(String path) {
        String type = null;
        String name = isEmpty(path) ? "" : new File(path).getName();
        int dot = name.lastIndexOf('.');
        if (dot >= 0) {
            // The extension is taken after the last dot of the file name only, so dots in folder
            // names are ignored; "/a/Cover.PNG" is looked up as "png".
            type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(dot + 1).toLowerCase());
        }
        return type == null ? "application/octet-stream" : type;
    }

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) return;
        try {
            // Any Throwable from close is dropped, so it never reaches the caller.
            closeable.close();
        } catch (Throwable ignored) {
        }
    }
}
