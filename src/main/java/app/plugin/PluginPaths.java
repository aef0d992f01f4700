/*
 * Static helpers for the on-disk layout of plugins and for deleting it. Names starting with meta
 * or hotfix live under the inside plugin path and use .apk archives; all other names live under
 * the plugin base directory and use .jar. Each plugin directory holds a pathinfo file whose text
 * names the current version, and getPluginFilePath joins the directory, that text and the
 * extension. The class also maps resource ids to plugin names and device ABIs to library folders,
 * and builds Resources over a plugin archive.
 */
package app.plugin;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.selmero.reader.app.MetaApplication;
import com.selmero.reader.app.PathHelper;
import com.selmero.reader.util.FileUtil;
import com.selmero.reader.util.Logger;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

/**
 * 全局插件路径等工具类
 */
public class PluginPaths {

    public static Map<String, Boolean> pluginFlags = new HashMap<>();
    /**
     * -1 means the CPU type has not been detected yet; getCpuType fills it once and returns the
     * stored value afterwards.
     */
    public static int cpuType = -1;

    /**
     * Example: meta_note with pathinfo holding 123 gives <inside plugin path>meta_note/123.apk. A
     * name without either prefix gets a .jar under the base directory.
     */
    public static String getPluginFilePath(String pluginName) {
        if (isMetaPlugin(pluginName) || isHotfix(pluginName)) {
            return getPluginDir(pluginName) + readPathInfo(pluginName) + ".apk";
        } else {
            return getPluginDir(pluginName) + readPathInfo(pluginName) + ".jar";
        }
    }

    /**
     * Uses the same layout, but takes the given version string in place of the pathinfo contents.
     */
    public static String getPluginFilePathWithName(String pluginName, String path) {
        if (isMetaPlugin(pluginName) || isHotfix(pluginName)) {
            return getPluginDir(pluginName) + path + ".apk";
        } else {
            return getPluginDir(pluginName) + path + ".jar";
        }
    }

    /**
     * Prefix tests; a null or empty name matches neither prefix.
     */
    public static boolean isMetaPlugin(String name) {
        return !TextUtils.isEmpty(name) && name.startsWith("meta");
    }

    public static boolean isHotfix(String name) {
        return !TextUtils.isEmpty(name) && name.startsWith("hotfix");
    }

    public static int getCpuType() {
        if (cpuType != -1) {
            return cpuType;
        }
        // The first SUPPORTED_ABIS entry is the device's preferred ABI. The mapping is mips to 5,
        // x86_64 to 4, x86 to 3, arm64-v8a to 2, and armeabi-v7a, armeabi or anything else to 1.
        String cpuName = Build.SUPPORTED_ABIS[0];
        Log.i("cpuType", "1cpuType=" + cpuName);
        switch (cpuName) {
            case "mips":
                cpuType = 5;
                break;
            case "x86_64":
                cpuType = 4;
                break;
            case "x86":
                cpuType = 3;
                break;
            case "arm64-v8a":
                cpuType = 2;
                break;
            default://"armeabi-v7a","armeabi"
                cpuType = 1;
                break;
        }
        return cpuType;
    }

    /**
     * Resolves the plugin name from the id. For a known name, it creates an AssetManager
     * reflectively, adds the plugin archive through addAssetPath, and pairs it with the host's
     * display metrics and configuration. It returns null for an unknown id or when any reflective
     * step throws.
     */
    public static Resources createPluginResources(int id) {
        try {
            String pluginName = getPluginNameById(id);
            if (!TextUtils.isEmpty(pluginName)) {
                AssetManager am = AssetManager.class.newInstance();
                am.getClass().getMethod("addAssetPath", String.class).invoke(am, getPluginFilePath(pluginName));
                Resources hostRes = MetaApplication.getInstance().getResources();
                return new Resources(am, hostRes.getDisplayMetrics(), hostRes.getConfiguration());
            }
        } catch (Exception e) {
            Logger.E("log", e.getMessage());
        }
        return null;
    }

    public static String getPluginNameById(int id) {
        String pluginName;
        // Switches on the top byte of the id: 0x7d012345 >> 24 is 0x7d, which gives meta_reader.
        // The shift keeps the sign, so an id with its highest bit set gives a negative value and
        // null.
        switch (id >> 24) {
            case 0x72:
                pluginName = "meta_note";
                break;
            case 0x71:
                pluginName = "meta_fastSee";
                break;
            case 0x7a:
                pluginName = "meta_bookstore";
                break;
            case 0x77:
                pluginName = "meta_bookDetail";
                break;
            case 0x73:
                pluginName = "meta_media";
                break;
            case 0x79:
                pluginName = "meta_group";
                break;
            case 0x75:
                pluginName = "meta_recycler";
                break;
            case 0x7b:
                pluginName = "meta_bookshelf";
                break;
            case 0x7d:
                pluginName = "meta_reader";
                break;
            case 0x74:
                pluginName = "meta_voice";
                break;
            case 0x76:
                pluginName = "meta_window";
                break;
            case 0x7c:
                pluginName = "meta_router";
                break;
            case 0x7e:
                pluginName = "meta_classify";
                break;
            case 0x78:
                pluginName = "meta_mine";
                break;
            default:
                pluginName = null;
        }
        return pluginName;
    }

    /**
     * Reverses getCpuType's codes; 1 gives armeabi-v7a. Any code outside 1 to 5 gives
     * lib/armeabi/, but getCpuType never returns such a code.
     */
    public static String getAbiLibDir(int type) {
        Log.i("cpuType", "2cpuType=" + type);
        String cpuName;
        switch (type) {
            case 5:
                cpuName = "lib/mips/";
                break;
            case 4:
                cpuName = "lib/x86_64/";
                break;
            case 3:
                cpuName = "lib/x86/";
                break;
            case 2:
                cpuName = "lib/arm64-v8a";
                break;
            case 1:
                cpuName = "lib/armeabi-v7a";
                break;
            default:
                cpuName = "lib/armeabi/";
                break;
        }
        return cpuName;
    }

    public static String getInsidePluginLibDir(String pluginName) {
        // For example, <inside plugin path>meta_note/123/lib/x86/ on an x86 device whose pathinfo
        // holds 123.
        return PathHelper.getInsidePluginPath() + pluginName + "/" + readPathInfo(pluginName) + "/" + getAbiLibDir(getCpuType());
    }

    /**
     * An empty name selects the shared parent dex directory; any other name selects a per-plugin
     * subfolder. A missing folder is created, so even a path lookup creates directories.
     */
    public static String getDexCacheDir(String pluginName) {
        String pluginRoot;
        if (TextUtils.isEmpty(pluginName)) {
            pluginRoot = PathHelper.getDexCacheParentDirectPath();
        } else {
            pluginRoot = PathHelper.getDexCacheParentDirectPath() + pluginName + "/";
        }
        if (!FileUtil.isDirExist(pluginRoot)) {
            FileUtil.createDirWithFile(pluginRoot);
        }
        return pluginRoot;
    }

    public static String getDexFilePath(String pluginName, String fileName) {
        return getDexCacheDir(pluginName) + fileName + ".dex";
    }

    public static String getLibPath(String pluginPath, String fileName) {
        return AppPaths.insertBeforeExtension(pluginPath, fileName);
    }

    public static void ensureDir(String path) {
        FileUtil.createDir(path);
    }

    /**
     * Creates pathinfo if needed and overwrites it with the version text. It returns true only if
     * no step threw. getBytes uses the platform default charset, which is UTF-8 on Android and
     * matches readPathInfo.
     */
    public static boolean writePathInfo(String pluginName, String infoPath) {
        boolean result;
        String filePath = getPluginDir(pluginName) + "pathinfo";
        File file = new File(filePath);

        FileOutputStream fos = null;
        try {
            if (!file.exists()) {
                file.createNewFile();
            }

            fos = new FileOutputStream(file);
            fos.write(infoPath.getBytes());
            result = true;
        } catch (Exception e) {
            e.printStackTrace();
            result = false;
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

        return result;
    }

    /**
     * Returns the full contents of pathinfo decoded as UTF-8, with nothing trimmed. It returns
     * null when the file is missing or reading throws.
     */
    public static String readPathInfo(String name) {
        String filePath = getPluginDir(name) + "pathinfo";
        String pathInfo = null;

        BufferedInputStream fis = null;
        ByteArrayOutputStream bsin = null;
        try {
            if (FileUtil.isExist(filePath)) {
                fis = new BufferedInputStream(new FileInputStream(filePath));
                bsin = new ByteArrayOutputStream();
                byte[] buff = new byte[4096];
                int count = 0;
                // read returns -1 at end of file, which ends the loop.
                while ((count = fis.read(buff, 0, 4096)) > -1) {
                    bsin.write(buff, 0, count);
                }
                pathInfo = new String(bsin.toByteArray(), "UTF-8");
                bsin.close();
                return pathInfo;
            } else {
                return pathInfo;
            }
        } catch (Exception e) {
        } finally {
            FileUtil.close(fis);
            FileUtil.close(bsin);
        }
        return pathInfo;
    }

    @SuppressLint("SdCardPath")
    public static String getHotfixCrashTimePath(Context context) {
        // getExternalCacheDir can return null when external storage is unavailable; the resulting
        // exception selects the fallback path built from the package name.
        try {
            return context.getExternalCacheDir().getAbsolutePath() + File.separator + "hotfix_crash_time";
        } catch (Throwable e) {
            return "/sdcard/Android/data/" + context.getPackageName() + "/cache" + "/hotfix_crash_time";
        }
    }

    /**
     * The result ends with a slash, so callers append file names directly.
     */
    public static String getPluginDir(String name) {
        if (isMetaPlugin(name) || isHotfix(name)) {
            return PathHelper.getInsidePluginPath() + name + "/";
        } else {
            return PathHelper.getPluginBaseDir() + name + "/";
        }
    }

    /**
     * The staged download location, <plugin dir><name>.apk, applies only to meta and hotfix names;
     * all other names get an empty string.
     */
    public static String getPluginApkPathOrEmpty(String name) {
        if (isMetaPlugin(name) || isHotfix(name)) {
            return getPluginDir(name) + name + ".apk";
        } else {
            return "";
        }
    }

    /**
     * Renames the file to its path plus the current millisecond time, then deletes it under the
     * new name.
     */
    public static void deleteQuietly(File file) {
        File tmpFile = new File(file.getAbsolutePath() + System.currentTimeMillis());
        file.renameTo(tmpFile);
        tmpFile.delete();
    }

    /**
     * Works depth-first, deleting files and subfolders before the folder itself. A path that is
     * not a directory is left untouched.
     */
    public static void deleteRecursively(File file) {
        if (!file.isDirectory()) {
            return;
        }
        File[] listFiles = file.listFiles();
        for (File children : listFiles) {
            if (children.isDirectory()) {
                deleteRecursively(children);
            } else {
                deleteQuietly(children);
            }
        }
        deleteQuietly(file);
    }
}
