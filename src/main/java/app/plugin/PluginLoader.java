/*
 * Finds, reads, verifies and removes a plugin's files on disk for the loaders that extend it.
 * readPluginInfo reads the encrypted plugin.meta, decrypts it with an embedded public key, parses
 * it and stores the result in info. checkPlugin passes that result to verifyFiles, which checks
 * the version and then checks each listed file exists, and optionally its digest. Paths come from
 * PluginPaths and PathHelper and are keyed by plugin name.
 */
package app.plugin;

import android.text.TextUtils;

import com.selmero.reader.app.PathHelper;
import com.selmero.reader.util.FileUtil;
import com.selmero.reader.util.Zip;
import com.selmero.reader.util.security.MD5;
import com.selmero.reader.util.security.RSACoder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

public abstract class PluginLoader extends PluginBase {

    //插件的相关信息
    public PluginInfo info;

    public PluginLoader(String name) {
        super(name);
    }

    /**
     * 获得插件实际的路径
     */
    public String getPluginFilePath(String cfgName) {
        // Meta plugins and hotfixes are stored as .apk and all others as .jar, named after this
        // loader's getVersion() whatever cfgName is passed.
        if (PluginPaths.isMetaPlugin(cfgName) || PluginPaths.isHotfix(cfgName)) {
            return PluginPaths.getPluginDir(cfgName) + getVersion() + ".apk";
        } else {
            return PluginPaths.getPluginDir(cfgName) + getVersion() + ".jar";
        }
    }

    /**
     * 获取插件信息文件的路径
     */
    public String getMetaFilePath(String cfgName) {
        return PluginPaths.getPluginDir(cfgName) + "plugin.meta";
    }

    /**
     * 读取插件信息
     */
    public PluginInfo readPluginInfo() {
        PluginInfo pluginInfo = null;
        String info = readMetaInfo(name);
        if (!TextUtils.isEmpty(info)) {
            pluginInfo = parseInfo(info);
        }
        // info is overwritten on every call, including with null when the meta file is missing or
        // can't be read.
        this.info = pluginInfo;
        return pluginInfo;
    }

    public boolean checkPlugin(double currentVersion, boolean checkMD5) {
        return verifyFiles(readPluginInfo(), currentVersion, checkMD5);
    }

    /**
     * 解析插件信息
     */
    public PluginInfo parseInfo(String info) {
        return new PluginInfo(info);
    }

    /**
     * 读取插件信息
     */
    public String readMetaInfo(String cfgName) {
        String metaFilePath = getMetaFilePath(cfgName);
        File file = new File(metaFilePath);
        if (file.exists()) {
            try {
                InputStream is = new FileInputStream(file);
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                byte[] buffer = new byte[512];
                int len;
                int outSize = 0;
                // The whole file is read in 512-byte chunks; outSize stays 0 for an empty file,
                // which then returns null.
                while ((len = is.read(buffer, 0, buffer.length)) > 0) {
                    baos.write(buffer, 0, len);
                    outSize += len;
                }

                if (outSize > 0) {
                    // The file bytes are read as UTF-8 text and decrypted with this embedded
                    // public key; any exception yields null.
                    String content = RSACoder.decryptLongStringByPublicKey(new String(baos.toByteArray(), "UTF-8"),
                            "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQDNf/Rpgdfom9qA+gxTKiYyKNw6BXjUAtIs9K6sFInwUw7lz+CHpFpRIfaJk4UbhpvkrGPAdqVxw9F2IFARMhbMQAgRf4Qt0h0QuozFzSEIuT2NZ7XtAVnJSKBk+VAUnHSgdZ1RGp7x3YdhW8PF2els9vn+uJ7iFlMlpfzT7r1TXQIDAQAB");
                    is.close();
                    baos.close();
                    return content;
                }
                is.close();
                baos.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }

    /**
     * 解压插件
     */
    public boolean unzipPlugin(String dirName, int cpuType) {
        // Extracts into the inside plugin path under name and dirName, and passes the ABI library
        // prefix for cpuType and dirName to Zip.unzipFileByRegForPlug, whose result is returned.
        String unzipDir = PathHelper.getInsidePluginPath() + name + "/" + dirName + "/";
        FileUtil.createDir(unzipDir);   //创建文件夹
        String specifceAbiDirPrefix = PluginPaths.getAbiLibDir(cpuType);
        return Zip.unzipFileByRegForPlug(getPluginFilePath(name), unzipDir, specifceAbiDirPrefix, dirName);
    }

    /**
     * 校验插件的版本和文件
     */
    public final boolean verifyFiles(PluginInfo info, double currentVersion, boolean checkMD5) {
        if (info == null) {
            return false;
        }
        // A zero currentVersion skips this check; otherwise an older plugin fails. currentVersion
        // 2.0 against version "1.5" returns false, and a version that can't be parsed counts as 0.
        if (currentVersion != 0 && currentVersion > info.getVersionNumber()) {
            return false;
        }
        String specifceAbiPrefix = PluginPaths.getAbiLibDir(PluginPaths.getCpuType());
        // Extracted files sit under the inside plugin path, then cfgName, then the subdirectory
        // that PluginPaths.readPathInfo returns for it.
        String unzipDir = PathHelper.getInsidePluginPath() + info.cfgName + "/" + PluginPaths.readPathInfo(info.cfgName) + "/";
        String insidePlugDir = PluginPaths.getPluginDir(info.cfgName);
        if (info.fileList != null) {
            for (PluginInfo.FileEntry entry : info.fileList) {
                File targetFile = null;
                // Native libraries for the current CPU's ABI are looked up in the extracted tree
                // first, then under the name PluginPaths.getLibPath gives for this version.
                if (entry.fileName.endsWith(".so") && entry.fileName.startsWith(specifceAbiPrefix)) {
                    if (FileUtil.isExist(unzipDir + entry.fileName)) {
                        targetFile = new File(unzipDir + entry.fileName);
                    } else {
                        targetFile = new File(unzipDir + PluginPaths.getLibPath(entry.fileName, getVersion()));
                    }
                } else {
                    if (entry.fileName.endsWith(".apk")) {            //获取后缀名是.apk的路径
                        // Any .apk entry maps to this loader's own plugin file, whatever its
                        // listed name.
                        targetFile = new File(getPluginFilePath(name));
                    } else {
                        targetFile = new File(insidePlugDir + entry.fileName);
                    }
                }
                if (checkMD5) {             //校验MD5文件
                    if (!targetFile.exists()) {     //如果不存在
                        return false;
                    } else {
                        // The listed digest is turned into bytes and decrypted with a second
                        // embedded public key; if decryption fails, the plugin is rejected.
                        byte[] bytes = MD5.getByte(entry.fileMD5);
                        byte[] key = null;
                        try {
                            key = RSACoder.decryptByPublicKey(bytes,
                                    "MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC43ybfty3yUYJylo3daJTH9CCqHp0jQBCoyb81qgo2Pkuczv0xrrn74/vml6w8l1xsU5T2CMPZvuijIA84Rkfp1bD8+8vZLRprCSSwtn+cdObkx45uIBWZj5p/JpTErwXFTNZNhi7MxoxwzpNnBK51tTOyycAeCO421FQXq4C/2wIDAQAB");
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        if (key == null) {
                            return false;
                        }

                        byte[] md5Buffer = MD5.md5(targetFile); //校验Md5值
                        if (md5Buffer == null) {
                            return false;
                        }
                        // Both digests are compared as MD5.getString strings, so a single
                        // mismatched file fails the whole check.
                        if (!MD5.getString(md5Buffer).equals(MD5.getString(key))) { //校验Md5值
                            return false;
                        }
                    }
                } else {
                    // Without checkMD5, the files only have to exist.
                    if (!targetFile.exists()) {
                        return false;
                    }
                }
            }
        }
        // A null or empty file list passes once the version check has passed.
        return true;
    }

    @Override
    public boolean clearPlugin() {
        try {
            // Deletes the plugin file, the extracted tree and the plugin directory; the finally
            // block removes the cache entry for name whether or not a delete throws.
            FileUtil.delete(PluginPaths.getPluginApkPathOrEmpty(name));

            String unzipDir = PathHelper.getInsidePluginPath() + name + "/";
            PluginPaths.deleteRecursively(new File(unzipDir));
            PluginPaths.deleteRecursively(new File(PluginPaths.getPluginDir(name)));
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } finally {
            CacheStore.remove(name);
        }
        return true;
    }

}
