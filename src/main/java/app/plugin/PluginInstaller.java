/*
 * Installs, checks, registers and removes one named plugin, building on the version checker and
 * loader. installPlugin moves a staged archive into place, checks its info, unpacks it for the
 * device CPU type, and writes a new timestamp version to pathinfo. When no staged archive exists
 * for a name that does not start with meta, it falls back to installBuiltinPlugin, which copies
 * the bundled asset instead. Most failure paths restore version from pathinfo, so the last good
 * install stays current. After success, both paths cache and register the info and call
 * cleanupOldVersions, which removes the files of every other version.
 */
package app.plugin;

import android.text.TextUtils;

import com.selmero.reader.app.MetaApplication;
import com.selmero.reader.util.FileUtil;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.StringUtil;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.Zip;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * 插件安装等相关工具类
 */
public class PluginInstaller extends PluginVersionChecker {
    /**
     * Info of the installed plugin. It is set after a successful install and cleared by
     * clearPlugin, and readPluginInfo returns it instead of a fresh read while it is non-null.
     */
    public volatile PluginInfo cachedInfo;
    /**
     * Set while installPlugin runs. cleanupOldVersions returns early while this flag or
     * installingBuiltin is set, so each install clears its flag before calling cleanup.
     */
    public boolean installing = false;

    public boolean installingBuiltin = false;
    public boolean loaded = false;

    public PluginInstaller(String pkname) {
        super(pkname);
    }

    /**
     * Returns the cached info when present. The install code calls super.readPluginInfo directly
     * so that it reads the newly placed file rather than this cache.
     */
    @Override
    public synchronized PluginInfo readPluginInfo() {
        if (cachedInfo != null) {
            return cachedInfo;
        }
        return super.readPluginInfo();
    }

    /**
     * The plugin must also have an entry in PluginRegistry2's plugin map. The registry lookup runs
     * first, so the inherited check is skipped for unregistered names.
     */
    @Override
    public boolean checkPlugin(double metaVersion, boolean useMetaCheck) {
        return PluginRegistry2.getPlugins().get(name) != null && super.checkPlugin(metaVersion, useMetaCheck);
    }

    /**
     * Reads the entry assets/plugin.meta from inside the archive at getPluginFilePath as a string.
     */
    @Override
    public String readMetaInfo(String pluginName) {
        return Zip.unzipFileStringByRegForPlug(getPluginFilePath(pluginName), "assets/plugin.meta");
    }

    // 插件清理
    @Override
    public boolean clearPlugin() {
        // Unregisters the plugin, deletes its whole directory and drops the cached info.
        // CacheStore.remove runs in finally, so the store entry is removed even when a step
        // throws; in that case the result is false.
        try {
            PluginRegistry2.getPlugins().remove(name);
            File file = new File(PluginPaths.getPluginDir(name));
            PluginPaths.deleteRecursively(file);
            setPluginInfo(null);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            CacheStore.remove(name);
        }
        return true;
    }

    /**
     * Moves the staged archive to getPluginFilePath(name). For names that start with neither meta
     * nor hotfix, the source path is an empty string.
     */
    public boolean renamePluginFile() {
        return FileUtil.rename(PluginPaths.getPluginApkPathOrEmpty(name), getPluginFilePath(name));
    }

    /**
     * Deletes each .jar or .apk in the plugin directory whose base name differs, ignoring case,
     * from the version in pathinfo. It also clears the same-named subdirectory through
     * FileUtil.deleteDirectory and the matching .dex in both the per-plugin and the shared dex
     * cache. For example, with pathinfo holding 200, the files 100.apk and 200.apk leave only
     * 200.apk. It does nothing while an install flag is set or when pathinfo is empty or missing.
     */
    public synchronized void cleanupOldVersions() {
        if (getVersion() == null || installingBuiltin || installing) {
            return;
        }

        File dir = new File(PluginPaths.getPluginDir(name));
        String currentVersion = getCurrentVersion();
        if (TextUtils.isEmpty(currentVersion)) {
            return;
        }

        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files == null) {
                return;
            }

            for (File file : files) {
                String fileName = file.getName();
                if (fileName.endsWith(".jar") || fileName.endsWith(".apk")) {
                    // The base name is the file name up to its last dot, so "100.apk" gives "100".
                    String temp = fileName.substring(0, fileName.lastIndexOf("."));
                    if (!temp.equalsIgnoreCase(currentVersion)) { // 不是当前使用的缓存版本
                        file.delete(); // 删除插件

                        File pathInfo = new File(file.getParent() + "/" + temp);
                        FileUtil.deleteDirectory(pathInfo);

                        File dex = new File(PluginPaths.getDexFilePath(name, temp));
                        if (dex.exists()) {
                            dex.delete();
                        }
                        // An empty plugin name makes getDexCacheDir return the shared parent dex
                        // directory.
                        File dex2 = new File(PluginPaths.getDexFilePath("", temp));
                        if (dex2.exists()) {
                            dex2.delete();
                        }

                    }
                }
            }
        }
    }

    /**
     * Reads pathinfo on each call, so it reflects the last saved version, unlike the cached
     * version field.
     */
    public synchronized String getCurrentVersion() {
        return PluginPaths.readPathInfo(name);
    }

    public synchronized boolean installPlugin() {
        // installing stays true until one of the returns below resets it; each of them does.
        installing = true;
        PluginPaths.ensureDir(PluginPaths.getPluginDir(name));
        // A fresh millisecond timestamp becomes the new version. pathinfo keeps the old one until
        // savePathInfo succeeds at the end.
        version = String.valueOf(System.currentTimeMillis());
        // No staged archive: meta plugins fail here, and any other name falls back to the bundled
        // asset.
        if (!FileUtil.isExist(PluginPaths.getPluginApkPathOrEmpty(name))) {
            if (PluginPaths.isMetaPlugin(name)) {
                installing = false;
                version = getCurrentVersion();
                return false;
            }
            installing = false;
            return installBuiltinPlugin();
        }

        if (!renamePluginFile()) {
            installing = false;
            version = getCurrentVersion();
            return false;
        }

        // Makes the installed file readable by everyone and writable by no one.
        File pluginFile = new File(getPluginFilePath(name));
        pluginFile.setReadable(true, false);
        pluginFile.setWritable(false, false);

        // A null info means the file is unusable, so the file is deleted and the previous version
        // is kept.
        PluginInfo info = super.readPluginInfo();
        if (info == null) {
            FileUtil.deleteFileSafe(pluginFile);
            version = getCurrentVersion();
            installing = false;
            return false;
        }

        // Only names starting with meta are checked here. Such a plugin is rejected when it lists
        // package names that exclude the host's own, or when its version range does not admit the
        // host. An empty package list passes the first test.
        if (info.name.startsWith("meta") && (!info.getPackageNames().isEmpty() && !info.getPackageNames().contains(MetaApplication.getInstance().getPackageName())
                || !isVersionCompatible(info))) {
            FileUtil.deleteFileSafe(new File(getPluginFilePath(name)));
            installing = false;
            v2.ErrorReporter.init();
            v2.ErrorReporter.report(new Throwable("Plugin configuration error, the plugin does not belong to this project!!!"));
            version = getCurrentVersion();
            return false;
        }

        if (!unzipPlugin(version, PluginPaths.getCpuType())) {
            installing = false;
            version = getCurrentVersion();
            return false;
        }

        // Writing pathinfo commits the install; a failure at any earlier step leaves the previous
        // version current.
        if (!savePathInfo(version)) {
            installing = false;
            version = getCurrentVersion();
            return false;
        }

        // Registration and caching happen only after the commit. installing is cleared first
        // because cleanupOldVersions returns early while it is set.
        PluginRegistry2.getPlugins().put(name, info);
        installing = false;

        setPluginInfo(info);

        cleanupOldVersions();
        return true;
    }

    public synchronized void setPluginInfo(PluginInfo info) {
        this.cachedInfo = info;
    }

    /**
     * 允许线程在此处检查
     * 安装从apk的内置插件。该插件应该保存在assets中以插件命名的apk中
     */
    public boolean installBuiltinPlugin() {
        // Nothing is installed unless PluginRegistry2's loaded map has an entry for this name;
        // that value is passed to checkPlugin below.
        if (PluginRegistry2.getLoaded().get(name) == null) {
            return false;
        }

        PluginInfo info;
        // The install steps run under this object's lock, while registration and cleanup at the
        // end run outside it.
        synchronized (this) {
            // Keeps cleanupOldVersions from running until the copied file is committed.
            installingBuiltin = true;

            // An already-valid install returns early. installingBuiltin is cleared on this path
            // and on every failure path below.
            if (checkPlugin(PluginRegistry2.getLoaded().get(name), false)) {
                installing = false;
                installingBuiltin = false;
                Logger.E("插件测试", "内置插件以安装：" + name);
                return true;
            }

            PluginPaths.ensureDir(PluginPaths.getPluginDir(name));
            version = String.valueOf(System.currentTimeMillis());

            FileOutputStream fos = null;
            InputStream inputStream = null;
            try {
                // Copies the asset <name>.apk in 2 KB chunks, overwriting any file at the target
                // path. The file is then made readable by all and writable by none.
                inputStream = MetaApplication.getInstance().getAssets().open(name + ".apk");
                FileUtil.createDirWithFile(getPluginFilePath(name));
                fos = new FileOutputStream(getPluginFilePath(name), false);
                byte[] b = new byte[2048];
                int n;
                while ((n = inputStream.read(b)) > 0) {
                    fos.write(b, 0, n);
                }
                File file = new File(getPluginFilePath(name));
                file.setReadable(true, false);
                file.setWritable(false, false);
            } catch (Exception e) {
                e.printStackTrace();
                version = getCurrentVersion();
                installing = false;
                installingBuiltin = false;
                Logger.E("插件测试", "installInitPlugins2==" + name);
                return false;
            } finally {
                // Both streams are closed in finally, on success and on failure.
                Util.close(inputStream);
                Util.close(fos);
            }

            // meta_bookDetail and meta_router are never unpacked; for them the condition
            // short-circuits before unzipPlugin.
            if (!"meta_bookDetail".equals(name) && !"meta_router".equals(name) && !unzipPlugin(version, PluginPaths.getCpuType())) {
                installing = false;
                installingBuiltin = false;
                version = getCurrentVersion();
                Logger.E("插件测试", "installInitPlugins3==" + name);
                return false;
            }

            info = super.readPluginInfo();
            if (info == null) {
                FileUtil.deleteFileSafe(new File(getPluginFilePath(name)));
                installingBuiltin = false;
                version = getCurrentVersion();
                Logger.E("插件测试", "installInitPlugins4==" + name);
                return false;
            }

            // As in installPlugin, saving the timestamp to pathinfo commits the new copy.
            if (!savePathInfo(version)) {
                installingBuiltin = false;
                version = getCurrentVersion();
                Logger.E("插件测试", "installInitPlugins5==" + name);
                return false;
            }

            installingBuiltin = false;
        }
        // Runs after the lock is released and installingBuiltin is cleared, so cleanupOldVersions
        // is not stopped by its flag check.
        PluginRegistry2.getPlugins().put(name, info);
        setPluginInfo(info);
        cleanupOldVersions();
        return true;
    }

    /**
     * Returns false for an empty name or version, or when writing pathinfo fails.
     */
    public final synchronized boolean savePathInfo(String newVersion) {
        if (!StringUtil.isEmpty(name) && !StringUtil.isEmpty(newVersion)) {
            if (PluginPaths.writePathInfo(name, newVersion)) {
                return true;
            }
            return false;
        }
        return false;
    }

}
