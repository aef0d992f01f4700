/*
 * Sends logging to logcat under the debuggable switch, and appends error-level entries to a log
 * file under the separate writeFile switch. Info entries never reach the file. The lowercase e
 * methods use the default tag.
 */
package com.selmero.reader.util;

import android.util.Log;

import com.selmero.reader.app.PathHelper;

import java.io.FileWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 日志，基于 android.util.Log；打开 writeFile 后错误日志同时追加到日志目录下的 log.txt
 */
public class Logger {
    private static final String TAG = "Meta";
    private static boolean debuggable = true;
    private static boolean writeFile = false;

    public static void setDebuggable(boolean enable) {
        debuggable = enable;
    }

    public static void setWriteFile(boolean enable) {
        writeFile = enable;
    }

    public static void E(String tag, String msg) {
        // String.valueOf turns a null message into "null" before it reaches Log.
        if (debuggable) Log.e(tag, String.valueOf(msg));
        write(tag, msg, null);
    }

    public static void E(String tag, String msg, Throwable tr) {
        if (debuggable) Log.e(tag, String.valueOf(msg), tr);
        write(tag, msg, tr);
    }

    public static void I(String tag, String msg) {
        if (debuggable) Log.i(tag, String.valueOf(msg));
    }

    public static void e(String msg) {
        E(TAG, msg);
    }

    public static void e(Throwable tr) {
        E(TAG, tr == null ? "null" : tr.toString(), tr);
    }

    public static void e(String msg, Throwable tr) {
        E(TAG, msg, tr);
    }

    /**
     * Synchronized so that concurrent errors append whole lines without interleaving.
     */
    private static synchronized void write(String tag, String msg, Throwable tr) {
        if (!writeFile) return;
        FileWriter writer = null;
        try {
            String dir = PathHelper.getLogDirs();
            FileUtil.createDir(dir);
            // The file name is joined without a separator, so the log directory path is expected
            // to end with one. The writer opens in append mode on every call.
            writer = new FileWriter(dir + "log.txt", true);
            writer.write(new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US).format(new Date())
                    + " " + tag + ": " + msg + "\n");
            // Failures while writing are swallowed, since reporting them through Logger would call
            // write again.
            if (tr != null) writer.write(Log.getStackTraceString(tr) + "\n");
        } catch (Throwable ignored) {
        } finally {
            FileUtil.close(writer);
        }
    }
}
