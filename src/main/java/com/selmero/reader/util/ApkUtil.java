/*
 * Wraps PackageManager and Intent calls for querying, installing, launching and uninstalling apps
 * and APK files. Most lookups handle a missing package by returning a sentinel (-1, 0, "", null or
 * false) instead of throwing. Installing goes through the system installer with an ACTION_VIEW
 * intent and the APK MIME type. On Android N and later the file is shared through a FileProvider
 * content URI, and on older versions through a file URI. A separate path runs pm install as a
 * child process, and loadPackageClass loads classes from a dex or APK with a DexClassLoader.
 */
package com.selmero.reader.util;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;

import androidx.core.content.FileProvider;

import com.selmero.reader.app.MetaApplication;
import com.selmero.reader.global.rely.PluginRely;

import dalvik.system.DexClassLoader;

import java.io.File;
import java.io.IOException;

public class ApkUtil {
    /**
     * Returns this app's own versionCode, or -1 when the lookup fails.
     */
    public static final int getApkVersionCode(Context context) {
        String packageName = getPackageName(context);
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return -1;
    }

    /**
     * Returns "" when the app's own info cannot be found.
     */
    public static final String getApkName(Context context) {
        String fileName = "";
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo aInfo = pm.getApplicationInfo(context.getPackageName(), 0);
            fileName = (String) pm.getApplicationLabel(aInfo);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return fileName;
    }

    public static final String getAppVersionName(
            Context context, String packagename) {
        String appVersionName = "";
        PackageManager packageManager = context.getPackageManager();
        // getPackageInfo(String packageName, int flags)
        // packageName：包的名称，传入自己指定的包名，也可通过getPackageName()获得；
        // flags 属性：0表示获取基本信息；还可设定为GET_ACTIVITIES，
        //GET_CONFIGURATIONS等等来获取与包相关的特定信息。
        try {
            PackageInfo packageInfo = packageManager.getPackageInfo(
                    packagename, 0);
            appVersionName = packageInfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return appVersionName;
    }

    /**
     * Unlike getApkVersionCode, a missing package gives 0 here rather than -1.
     */
    public static final int getAppVersionCode(Context context,
                                              String packagename) {
        int appVersionCode = 0;
        PackageManager pm = context.getPackageManager();
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packagename, 0);
            appVersionCode = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return appVersionCode;
    }

    /**
     * Returns null when the package is not installed.
     */
    public static final PackageInfo getApkPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    /**
     * Returns the info only when the installed versionCode equals the requested one. A missing
     * package gives a null info; the resulting exception is caught, and the method returns null.
     */
    public static final PackageInfo getApkPackageInfo(Context context, String packageName, int versionCode) {
        PackageInfo packageInfo;
        PackageInfo matchedInfo = null;
        try {
            packageInfo = ApkUtil.getApkPackageInfo(context, packageName);
            if (packageInfo.versionCode == versionCode) {
                matchedInfo = packageInfo;
            }
            return matchedInfo;
        } catch (Exception e) {
            return null;

        }
    }

    public static final String getPackageName(Context context) {
        if (context == null) {
            return "";
        }
        return context.getPackageName();
    }

    /**
     * The -i option names this app as the installer. The process is started but not waited on and
     * its output is not read, so the caller never learns whether the install succeeded.
     */
    public static void installApk(String apkPath) {
        String[] command = new String[]{"pm", "install", "-i", MetaApplication.getInstance().getApplicationContext().getPackageName(), apkPath};
        ProcessBuilder processBuilder = new ProcessBuilder(command);
        try {
            processBuilder.start();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void installPackage(String path) {
    }

    /**
     * Checks only for this one component. Any failure, including a missing component, yields
     * false.
     */
    public static boolean hasDefaultBrowser(Context context) {
        try {
            ComponentName componentName = new ComponentName("com.android.browser", "com.android.browser.BrowserActivity");
            ActivityInfo activityInfo = context.getPackageManager().getActivityInfo(componentName, 0);
            if (activityInfo != null) {
                return true;
            }
            return false;
        } catch (Throwable throwable) {
            return false;
        }
    }

    /**
     * True only when the package is installed and older; for example installed 5 against 7 gives
     * true, and not installed gives false.
     */
    public static boolean hasUpdate(Context context, String packageName, int versionCode) {
        PackageInfo packageInfo = ApkUtil.getApkPackageInfo(context, packageName);
        return packageInfo != null && packageInfo.versionCode < versionCode;
    }

    public static boolean install(Context context, Uri uri) {
        if (uri == null) return false;
        Intent intent = new Intent("android.intent.action.VIEW");
        // NEW_TASK lets a non-Activity context start the installer, and the read grant lets it
        // open a content URI.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        String TYPE_APK_STR = "application/vnd.android.package-archive";
        intent.setDataAndType(uri, TYPE_APK_STR);
        context.startActivity(intent);
        return true;

    }

    public static boolean install(Context context, String install) {

        // An empty or null path returns false before the APK extension check is applied.
        return !StringUtil.isEmptyNull(install) && install(context, install, true);
    }

    public static final boolean isApkUpdate(Context context, String packageName, int versionCode) {
        if (StringUtil.isEmptyNull(packageName)) {
            return false;
        }
        try {
            // A missing package makes getApkPackageInfo return null; the dereference then throws,
            // and the catch turns that into false.
            return ApkUtil.getApkPackageInfo(context, packageName).versionCode < versionCode;
        } catch (Exception e) {
            return false;
        }
    }

    public static final boolean isInstalled(Context context, String packageName) {
        try {
            if (getApkPackageInfo(context, packageName) != null) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static final boolean isInstalled(Context context, String packageName, int versionCode) {
        try {
            if (ApkUtil.getApkPackageInfo(context, packageName, versionCode) != null) {
                return true;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    public static boolean isUnknownSourcesEnabled(Context context) {
        // Outside IReader this always reports true. From Android O onward it reflects whether this
        // app may request package installs.
        if (!PluginRely.isIReader()) return true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            return context.getPackageManager().canRequestPackageInstalls();
        } else {
            return true;
        }
    }

    public static boolean install(Context context, String path, boolean checkApk) {
        if (StringUtil.isEmptyNull(path)) return false;
        // Makes the file readable by the installer process as well as this app.
        FileUtil.chmod("644", path);
        String filep = path.toLowerCase();
        // The extension check uses the lowercased path, but the file is opened by its original
        // path.
        if (checkApk && !FileUtil.isApk(filep)) return false;
        File file = new File(path);
        if (!(file.exists() && file.canRead())) return false;
        Intent installIntent = new Intent(Intent.ACTION_VIEW);
        installIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            installIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            // This authority must match a FileProvider declared in the manifest; otherwise
            // getUriForFile throws IllegalArgumentException.
            String target = context.getPackageName() + ".header.provider";

            uri = FileProvider.getUriForFile(context, target, file);
            // 授予所有可处理该 Intent 的应用读取权限
            for (ResolveInfo info : context.getPackageManager().queryIntentActivities(installIntent, PackageManager.MATCH_DEFAULT_ONLY)) {
                // Grants each activity that resolves the intent read access to the content URI.
                context.grantUriPermission(info.activityInfo.packageName, uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        if (uri == null) {
            // Pre-N path: a plain file URI, which the installer reads directly thanks to the chmod
            // above.
            uri = Uri.fromFile(file);
        }
        installIntent.setDataAndType(uri, "application/vnd.android.package-archive");
        context.startActivity(installIntent);
        return true;
    }

    public static final Class<?> loadPackageClass(Context context, String dexPath, String entryClassName) throws ClassNotFoundException {
        // The app data directory serves as the optimized-dex output directory.
        String dexOpt = context.getApplicationInfo().dataDir;
        // With the system class loader as parent, the loaded classes see framework classes but not
        // this app's own classes.
        ClassLoader Loader = ClassLoader.getSystemClassLoader();
        DexClassLoader dexClassLoader = new DexClassLoader(dexPath, dexOpt, null, Loader);
        return dexClassLoader.loadClass(entryClassName);
    }

    public static final PackageInfo loadApkPackageInfo(Context context, String workPath) {
        if (StringUtil.isEmptyNull(workPath)) {
            return null;
        }
        try {
            PackageManager packageManager = context.getPackageManager();

            // Parses the archive without installing it and returns null when it cannot be parsed.
            return packageManager.getPackageArchiveInfo(workPath, PackageManager.GET_ACTIVITIES);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static final void openApk(Context context, String pkg) {
        try {
            PackageManager pm = context.getPackageManager();
            // getLaunchIntentForPackage returns null for packages without a launcher activity; the
            // resulting failure is caught and printed.
            Intent intent = pm.getLaunchIntentForPackage(pkg);
            context.startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static final void openApk(Context context, String pkg, String param) {
        try {
            PackageManager pm = context.getPackageManager();
            Intent intent = pm.getLaunchIntentForPackage(pkg);
            // The target app receives the value under the extra key LaunchParam.
            intent.putExtra("LaunchParam", param);
            context.startActivity(intent);
        } catch (Exception e) {
        }
    }

    public static void openBrower(Context activity, String url) {
        if (StringUtil.isEmptyNull(url)) return;
        Uri uri = Uri.parse(url);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, uri);
        // setFlags replaces any existing flags with NEW_TASK, so a non-Activity context can start
        // the browser.
        browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        activity.startActivity(browserIntent);
    }

    public static final boolean onVerifyApk(Context context, String apkPath) {
        if (StringUtil.isEmptyNull(apkPath)) {
            return false;
        }
        // An APK counts as valid when PackageManager can parse its archive info.
        return ApkUtil.loadApkPackageInfo(context, apkPath) != null;
    }

    public static void uninstall(Context context, String packageName) {
        Uri packageUri = Uri.parse("package:" + packageName);
        //创建意图
        Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageUri);
        //执行卸载
        uninstallIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // ACTION_DELETE with a package: URI asks the system to show its uninstall confirmation for
        // that package.
        context.startActivity(uninstallIntent);
    }

    public static class PackageManagerCompatP {
    }
}
