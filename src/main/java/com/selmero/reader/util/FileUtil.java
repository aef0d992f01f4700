/*
 * Path-based helpers for checking, creating, deleting, renaming, reading, writing and copying
 * files. Most of them create missing parent directories first through createDirWithFile. Reads and
 * writes use UTF-8, methods that take a stream close it before returning, and errors are logged
 * through Logger.
 */
package com.selmero.reader.util;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

/**
 * 文件辅助类，出错时返回 false/null，不抛出
 */
public class FileUtil {

    public static boolean isExist(String path) {
        return path != null && path.length() > 0 && new File(path).exists();
    }

    public static boolean isDirExist(String path) {
        return path != null && path.length() > 0 && new File(path).isDirectory();
    }

    public static boolean createDir(String path) {
        if (path == null) return false;
        File dir = new File(path);
        // Succeeds when the directory already exists or all missing levels could be made.
        return dir.isDirectory() || dir.mkdirs();
    }

    /**
     * 创建路径中最后一个 '/' 之前的目录（文件路径建其父目录，以 '/' 结尾的目录路径建其自身）
     */
    public static boolean createDirWithFile(String path) {
        if (path == null) return false;
        int index = path.lastIndexOf('/');
        // No slash, or only a leading one, leaves nothing to create: "name.txt" and "/x" both
        // return true, while "a/b/c.txt" creates "a/b".
        if (index <= 0) return true;
        return createDir(path.substring(0, index));
    }

    public static boolean createEmptyFile(String path) {
        if (path == null) return false;
        File file = new File(path);
        if (file.exists()) return true;
        // The result is ignored; if the parent is still missing, createNewFile throws and false is
        // returned.
        createDirWithFile(path);
        try {
            return file.createNewFile();
        } catch (IOException e) {
            Logger.e(e);
            return false;
        }
    }

    public static String getName(String path) {
        if (path == null) return null;
        int index = path.lastIndexOf('/');
        // Example: "a/b.txt" gives "b.txt"; a path with no slash is returned whole.
        return index < 0 ? path : path.substring(index + 1);
    }

    /**
     * 扩展名，不含点；url 的查询部分不算
     */
    public static String getExt(String path) {
        if (path == null) return "";
        int query = path.indexOf('?');
        // Strips a query, so "dir/x.mp3?v=1" gives "mp3". Only the last dot counts, so "a.tar.gz"
        // gives "gz", and a trailing dot gives "".
        if (query >= 0) path = path.substring(0, query);
        String name = getName(path);
        int dot = name.lastIndexOf('.');
        return dot < 0 ? "" : name.substring(dot + 1);
    }

    public static boolean isApk(String path) {
        return path != null && path.toLowerCase().endsWith(".apk");
    }

    public static long getSize(String path) {
        if (path == null) return 0;
        File file = new File(path);
        // Directories and missing paths both give 0.
        return file.isFile() ? file.length() : 0;
    }

    public static boolean delete(String path) {
        if (path == null) return false;
        File file = new File(path);
        return file.exists() && file.delete();
    }

    public static boolean deleteFileSafe(File file) {
        if (file == null || !file.exists()) return false;
        // 先改名再删，删后同名文件可立即重建
        File tmp = new File(file.getAbsolutePath() + System.currentTimeMillis());
        if (file.renameTo(tmp)) return tmp.delete();
        // If the rename fails, falls back to deleting under the original name.
        return file.delete();
    }

    public static boolean deleteDirectory(File dir) {
        if (dir == null || !dir.exists()) return false;
        File[] children = dir.listFiles();
        if (children != null) {
            for (File child : children) {
                // Children are emptied first because a directory must be empty to be deleted.
                // Failures on children are ignored, and only the final delete of dir decides the
                // result.
                if (child.isDirectory()) deleteDirectory(child);
                else child.delete();
            }
        }
        return dir.delete();
    }

    public static boolean rename(String from, String to) {
        if (from == null || to == null) return false;
        File src = new File(from);
        if (!src.exists()) return false;
        File dst = new File(to);
        // An existing destination is deleted first so the rename can replace it.
        if (dst.exists()) dst.delete();
        createDirWithFile(to);
        return src.renameTo(dst);
    }

    public static void close(Closeable closeable) {
        if (closeable == null) return;
        try {
            closeable.close();
        } catch (Throwable ignored) {
        }
    }

    /**
     * Takes ownership of the stream: it is closed on success and on failure. The whole content is
     * buffered in memory before UTF-8 decoding.
     */
    public static String read(InputStream in) {
        if (in == null) return null;
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) out.write(buf, 0, len);
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            Logger.e(e);
            return null;
        } finally {
            close(in);
        }
    }

    public static String read(File file) {
        if (file == null || !file.isFile()) return null;
        try {
            // A missing or unreadable file throws FileNotFoundException, which lands in the catch
            // below.
            return read(new FileInputStream(file));
        } catch (IOException e) {
            Logger.e(e);
            return null;
        }
    }

    public static String read(String path) {
        return path == null ? null : read(new File(path));
    }

    public static String readPathContent(String path) {
        return read(path);
    }

    public static boolean writePathContent(String path, String content) {
        if (path == null || content == null) return false;
        createDirWithFile(path);
        OutputStream out = null;
        try {
            // Truncates any existing file, so the content replaces it rather than being appended.
            out = new FileOutputStream(path);
            out.write(content.getBytes(StandardCharsets.UTF_8));
            return true;
        } catch (IOException e) {
            Logger.e(e);
            return false;
        } finally {
            close(out);
        }
    }

    public static boolean copy(InputStream in, String to) {
        if (in == null || to == null) return false;
        createDirWithFile(to);
        OutputStream out = null;
        try {
            out = new FileOutputStream(to);
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) out.write(buf, 0, len);
            return true;
        } catch (IOException e) {
            Logger.e(e);
            return false;
        } finally {
            // Both streams are closed here, including the caller's input stream.
            close(in);
            close(out);
        }
    }

    public static boolean copy(String from, String to) {
        if (from == null) return false;
        try {
            return copy(new FileInputStream(from), to);
        } catch (IOException e) {
            Logger.e(e);
            return false;
        }
    }

    /**
     * chmod mode path，例如 chmod("644", path)
     */
    public static boolean chmod(String mode, String path) {
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"chmod", mode, path});
            // Blocks until the chmod process exits; only exit status 0 counts as success.
            return process.waitFor() == 0;
        } catch (Exception e) {
            Logger.e(e);
            return false;
        }
    }
}
