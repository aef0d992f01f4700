/*
 * Works out where the app keeps its plugin files, and offers two small helpers: setting a field by
 * reflection and inserting text before a file extension. getPluginDir works out its path once and
 * caches it in pluginsDir, and getDalvikCacheDir builds on that path, so both need MetaApplication
 * and AppHolder to be ready on the first call.
 */
package app.plugin;

import android.content.Context;
import android.text.TextUtils;

import com.selmero.reader.app.MetaApplication;

import java.io.File;
import java.lang.reflect.Field;

public class AppPaths {

    public static String pluginsDir;

    public static String getPluginDir() {
        // The path is worked out only while pluginsDir is null; later calls return the cached
        // value even if the directory changes.
        if (pluginsDir == null) {
            File tmpDir = new File(getAppDataDir() + "plugins/");
            if ((tmpDir.exists() || tmpDir.mkdirs()) && tmpDir.canRead() && tmpDir.canWrite() && tmpDir.canExecute()) {
                pluginsDir = getAppDataDir() + "plugins/";
            } else {
                // If the data-dir folder can't be created or used, this falls back to the
                // context's private plugins directory, and to the data-dir path again if that call
                // throws.
                try {
                    pluginsDir = AppHolder.getApplication().getDir("plugins", Context.MODE_PRIVATE).getAbsolutePath() + "/";
                } catch (Throwable e) {
                    pluginsDir = getAppDataDir() + "plugins/";
                }
            }
        }
        return pluginsDir;
    }

    public static void setField(Object obj, String fieldName, Object value) {
        if (obj == null || TextUtils.isEmpty(fieldName)) {
            return;
        }
        Field f = null;
        Class cls = obj.getClass();
        // The walk starts at the runtime class and moves up, so the most derived declaration of
        // the name wins; a failed lookup moves on to the superclass.
        while (f == null && cls != null) {
            try {
                f = cls.getDeclaredField(fieldName);
                if (f != null) {
                    f.setAccessible(true);
                }
            } catch (Throwable e) {

            }
            if (f == null) {
                cls = cls.getSuperclass();
            }
        }
        if (f != null) {
            try {
                f.set(obj, value);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            System.err.print(fieldName + " is not found in " + obj.getClass().getName());
        }
    }

    public static String insertBeforeExtension(String path, String insert) {
        if (TextUtils.isEmpty(insert)) {
            return path;
        }
        try {
            // The path is split at the last dot anywhere in it: "a/b.jar" with "_x" gives
            // "a/b_x.jar". With no dot, substring(0, -1) throws and the path comes back unchanged.
            return path.substring(0, path.lastIndexOf(".")) + insert + path.substring(path.lastIndexOf("."));
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return path;
    }

    public static String getDalvikCacheDir() {
        return getPluginDir() + "dalvik-cache/";
    }

    public static String getAppDataDir() {
        return "/data/data/" + MetaApplication.getInstance().getPackageName() + "/";
    }

}
