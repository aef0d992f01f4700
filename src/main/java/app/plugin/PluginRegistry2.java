package app.plugin;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.text.TextUtils;

import com.selmero.reader.app.MetaApplication;
import com.selmero.reader.app.PathHelper;
import com.selmero.reader.util.FileUtil;
import com.selmero.reader.util.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import dalvik.system.DexClassLoader;

/**
 * Registry and loader of the plug-ins: which ones are installed (verified plugin.meta), which are
 * built in (an asset &lt;name&gt;.apk) and at what version, and which are loaded. Loading gives each
 * plug-in its own class loader, joined into one that MetaApplication hands out, and merges the
 * plug-in APKs' resources with the host's ones.
 */
public class PluginRegistry2 {

    private static final String PREFS = "plugin_versions";

    /** installed plug-ins whose files passed the check, by name */
    private static final ConcurrentHashMap<String, PluginInfo> sPlugins = new ConcurrentHashMap<>();
    /** built-in plug-ins and the least version they must have, by name */
    private static final ConcurrentHashMap<String, Double> sBuiltin = new ConcurrentHashMap<>();
    /** loaded plug-ins, by name */
    private static final ConcurrentHashMap<String, PluginInfo> sLoaded = new ConcurrentHashMap<>();
    /**
     * A plain list guarded by the class lock: loadAll and remove run under it, and
     * JoinedClassLoader reads under it. Its order decides which plug-in wins a class two of them
     * define.
     */
    private static final List<ClassLoader> sLoaders = new ArrayList<>();
    /**
     * Set by init; preload, saveVersion and readCrashTime need it before they run.
     */
    private static Application sApp;

    public static void init(Application app) {
        sApp = app;
        AppHolder.application = app;
    }

    /** registers and loads every installed plug-in that passes its check */
    public static synchronized void start() {
        // Both roots are scanned; a name found in both is registered twice, the later entry
        // replacing the earlier.
        String[] roots = {PathHelper.getInsidePluginPath(), PathHelper.getPluginBaseDir()};
        for (String root : roots) {
            File[] dirs = root == null ? null : new File(root).listFiles();
            if (dirs == null) {
                continue;
            }
            for (File dir : dirs) {
                String name = dir.getName();
                // A directory counts only when a non-empty path info is recorded for its name;
                // that value is the version used when loading.
                if (dir.isDirectory() && !TextUtils.isEmpty(PluginPaths.readPathInfo(name))) {
                    register(name);
                }
            }
        }
        loadAll();
    }

    /** built-in plug-ins: recorded, installed from the assets when missing, then loaded */
    public static synchronized void preload() {
        SharedPreferences prefs = sApp.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String[] assets = null;
        try {
            assets = sApp.getAssets().list("");
        } catch (Exception e) {
            Logger.e(e);
        }
        if (assets != null) {
            for (String file : assets) {
                if (!file.endsWith(".apk")) {
                    continue;
                }
                String name = file.substring(0, file.length() - 4);
                // A missing version reads as 0; a stored value that is not a number makes
                // Double.valueOf throw out of preload.
                sBuiltin.put(name, Double.valueOf(prefs.getString(name, "0")));
                // A plug-in already registered by start is not installed again from the assets.
                if (!sPlugins.containsKey(name)) {
                    PluginBase plugin = PluginRegistry.getPlugin(name);
                    if (plugin instanceof PluginInstaller) {
                        ((PluginInstaller) plugin).installBuiltinPlugin();
                    }
                }
            }
        }
        loadAll();
    }

    /** checks an installed plug-in's files and signature; it counts as installed only then */
    private static void register(String name) {
        PluginBase plugin = PluginRegistry.getPlugin(name);
        if (!(plugin instanceof PluginInstaller)) {
            return;
        }
        PluginInstaller installer = (PluginInstaller) plugin;
        PluginInfo info = installer.readPluginInfo();
        // Checked in this order, and only a plug-in passing all three gets its info set and is
        // registered.
        if (info != null && installer.isVersionCompatible(info) && installer.verifyFiles(info, 0, true)) {
            installer.setPluginInfo(info);
            sPlugins.put(name, info);
        } else {
            Logger.E("插件", "plug-in failed its check: " + name);
        }
    }

    private static void loadAll() {
        boolean newApk = false;
        long crashTime = readCrashTime();
        for (Map.Entry<String, PluginInfo> e : sPlugins.entrySet()) {
            String name = e.getKey();
            // A loaded plug-in keeps its loader; a new version takes effect only after remove.
            if (sLoaded.containsKey(name)) {
                continue;
            }
            String version = PluginPaths.readPathInfo(name);
            // a hot fix installed before the last crash is not loaded again
            if (PluginPaths.isHotfix(name) && parseLong(version) <= crashTime) {
                continue;
            }
            String path = PluginPaths.getPluginFilePath(name);
            if (!FileUtil.isExist(path)) {
                continue;
            }
            try {
                String libDir = PathHelper.getInsidePluginPath() + name + "/" + version + "/"
                        + PluginPaths.getAbiLibDir(PluginPaths.getCpuType());
                ClassLoader loader = new DexClassLoader(path, PluginPaths.getDexCacheDir(name), libDir,
                        PluginRegistry2.class.getClassLoader());
                sLoaders.add(loader);
                CacheStore.cache.put(name, loader);
                sLoaded.put(name, e.getValue());
                // Resources are merged only when an APK was newly loaded in this pass.
                newApk |= path.endsWith(".apk");
            } catch (Throwable t) {
                Logger.e(t);
            }
        }
        MetaApplication app = MetaApplication.getInstance();
        // With no application instance or nothing loaded, neither the joined loader nor the merged
        // resources are set up.
        if (app == null || sLoaders.isEmpty()) {
            return;
        }
        // Made once; it reads sLoaders live, so later loads join it without a new loader.
        if (app.mClassLoader == null) {
            app.mClassLoader = new JoinedClassLoader(PluginRegistry2.class.getClassLoader());
        }
        if (newApk) {
            mergeResources(app);
        }
    }

    /** one resource table of the host APK and every loaded plug-in APK */
    private static void mergeResources(MetaApplication app) {
        try {
            // The first merge keeps the host's own resources, so every later merge starts from
            // them rather than from an earlier merged table.
            if (app.mOrgResources == null) {
                app.mOrgResources = app.getResources();
                app.setHostInfo(app.mOrgResources, PluginRegistry2.class.getClassLoader(), app.getPackageName());
            }
            // The AssetManager constructor and addAssetPath are hidden API, hence reflection; any
            // failure is logged and the current resources stay.
            AssetManager am = AssetManager.class.newInstance();
            AssetManager.class.getMethod("addAssetPath", String.class).invoke(am, app.getPackageResourcePath());
            // Every loaded plug-in APK is added again, not only the new ones, as the table is
            // built from scratch.
            for (String name : sLoaded.keySet()) {
                String path = PluginPaths.getPluginFilePath(name);
                if (path.endsWith(".apk")) {
                    AssetManager.class.getMethod("addAssetPath", String.class).invoke(am, path);
                }
            }
            Resources org = app.mOrgResources;
            Resources merged = new FallbackResources(am, org.getDisplayMetrics(), org.getConfiguration());
            // drawables name their classes (framework ones too): they load as the host's resources load them
            AppPaths.setField(merged, "mClassLoader", org.getClassLoader());
            MetaApplication.setNowResources(merged);
        } catch (Throwable t) {
            Logger.e(t);
        }
    }

    public static boolean isInstalled(String name) {
        return name != null && sPlugins.containsKey(name);
    }

    public static double getInstalledVersion(String name) {
        PluginInfo info = name == null ? null : sPlugins.get(name);
        return info == null ? 0 : info.getVersionNumber();
    }

    public static boolean isLoaded(String name) {
        return name != null && sLoaded.containsKey(name);
    }

    /** installed plug-ins by name */
    public static ConcurrentHashMap<String, PluginInfo> getPlugins() {
        // The live map, not a copy: callers see later registrations.
        return sPlugins;
    }

    /** loaded plug-ins by name */
    public static Map<String, PluginInfo> getInfos() {
        return sLoaded;
    }

    /** built-in plug-ins and their versions */
    public static Map<String, Double> getLoaded() {
        return sBuiltin;
    }

    /** a plug-in installed at this version from the server; kept for the next starts */
    public static void saveVersion(String name, double version) {
        // Memory is updated at once; apply writes the preference in the background.
        sBuiltin.put(name, version);
        sApp.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(name, String.valueOf(version)).apply();
    }

    /** unloads a plug-in (its class loader goes); the next load takes its files afresh */
    public static synchronized void remove(String name) {
        // Only a loaded plug-in is unloaded; it stays registered, so the next loadAll loads it
        // again.
        if (name == null || sLoaded.remove(name) == null) {
            return;
        }
        Object loader = CacheStore.cache.remove(name);
        // The joined loader stops asking this loader; the merged resources are not rebuilt here.
        sLoaders.remove(loader);
    }

    /** the time of a crash of the main process, read by the next start for the hot fixes */
    public static void notifyCrash(Context context) {
        FileOutputStream out = null;
        try {
            File file = new File(PluginPaths.getHotfixCrashTimePath(context));
            FileUtil.createDirWithFile(file.getAbsolutePath());
            out = new FileOutputStream(file, false);
            // Overwrites the file with the current time in milliseconds; a failure is only logged.
            out.write(String.valueOf(System.currentTimeMillis()).getBytes());
        } catch (Throwable t) {
            Logger.e(t);
        } finally {
            FileUtil.close(out);
        }
    }

    private static long readCrashTime() {
        try {
            // A missing or unreadable file gives 0, so any hot fix with a positive version loads.
            return parseLong(FileUtil.readPathContent(PluginPaths.getHotfixCrashTimePath(sApp)));
        } catch (Throwable t) {
            return 0;
        }
    }

    /**
     * Surrounding white space is trimmed; null, blank or non-numeric text gives 0.
     */
    private static long parseLong(String s) {
        try {
            return Long.parseLong(s.trim());
        } catch (Exception e) {
            return 0;
        }
    }

    /** the host's class loader first, then each plug-in's */
    private static class JoinedClassLoader extends ClassLoader {
        JoinedClassLoader(ClassLoader parent) {
            super(parent);
        }

        @Override
        protected Class<?> findClass(String name) throws ClassNotFoundException {
            // Reached only after the host loader failed; the first plug-in loader that has the
            // class wins, in load order.
            synchronized (PluginRegistry2.class) {
                for (ClassLoader loader : sLoaders) {
                    try {
                        return loader.loadClass(name);
                    } catch (ClassNotFoundException ignored) {
                    }
                }
            }
            throw new ClassNotFoundException(name);
        }
    }
}
