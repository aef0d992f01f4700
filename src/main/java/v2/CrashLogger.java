/*
 * Writes a crash report file. The stack trace is captured as text, device and app details are
 * gathered into a CrashInfo, and both go into a new file under logDirs, which must be set
 * beforehand.
 */
package v2;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;

import java.io.File;
import java.io.FileOutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

/**
 * 崩溃日志写入
 */
public class CrashLogger {

    /**
     * 日志目录，由 CrashHandler.init 设置
     */
    public static String logDirs;

    /**
     * Writes one file per crash into logDirs: the CrashInfo JSON line, then the stack trace.
     */
    public static void writeCrash(Context context, Throwable throwable) throws Exception {
        // Renders the full stack trace, causes included, into a string for errorMsg.
        StringWriter trace = new StringWriter();
        PrintWriter printWriter = new PrintWriter(trace);
        throwable.printStackTrace(printWriter);
        printWriter.flush();

        // One timestamp serves both crashTime and the file name, so the two match.
        Date now = new Date();
        CrashInfo info = new CrashInfo();
        info.crashId = UUID.randomUUID().toString();
        info.errorMsg = trace.toString();
        info.crashTime = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(now);
        info.systemVersion = Build.VERSION.RELEASE;
        info.phoneModel = Build.MODEL;
        info.romName = Build.DISPLAY;
        if (context != null) {
            info.packageName = context.getPackageName();
            // A failed package lookup leaves the version fields unset but still writes the file.
            try {
                PackageInfo packageInfo = context.getPackageManager().getPackageInfo(info.packageName, 0);
                info.versionName = packageInfo.versionName;
                info.versionCode = String.valueOf(packageInfo.versionCode);
                info.clientVersion = packageInfo.versionName;
            } catch (Exception ignored) {
            }
        }

        File dir = new File(logDirs);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        // Milliseconds in the name keep two crashes within the same second from sharing a file.
        String name = "crash_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(now) + ".log";
        FileOutputStream out = new FileOutputStream(new File(dir, name));
        try {
            out.write((info.toJson() + "\n" + info.errorMsg).getBytes("UTF-8"));
        } finally {
            // Closes the file even when the write throws.
            out.close();
        }
    }
}
