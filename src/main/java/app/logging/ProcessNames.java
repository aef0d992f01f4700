/*
 * Resolves the name of the current Android process from three sources: Application.getProcessName,
 * a reflective call into ActivityThread, and a pid lookup in ActivityManager's running-process
 * list. getProcessName tries them in that order and keeps the first non-empty result in the shared
 * cachedName, so later calls return it without another lookup. Each source signals that it has no
 * answer by returning an empty string.
 */
package app.logging;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import java.lang.reflect.Method;
import java.util.List;

public class ProcessNames {

    /**
     * Empty means not yet resolved. An empty result is stored as it is, so a failed lookup is
     * tried again on the next call.
     */
    public static String cachedName = "";

    @NonNull
    public static String fromApplication() {
        // Application.getProcessName exists only from API 28 (P); older versions fall through to
        // the next source.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return Application.getProcessName();
        }
        return "";
    }

    @NonNull
    public static String fromActivityThread() {
        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method method = activityThread.getDeclaredMethod("currentProcessName", new Class[0]);
            method.setAccessible(true);
            // currentProcessName is static, so invoke gets a null receiver. Any failure, including
            // a missing method, is printed and yields an empty string.
            Object ret = method.invoke(null, new Object[0]);
            if (ret instanceof String) {
                return (String) ret;
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return "";
    }

    public static String fromActivityManager(@NonNull Context context) {
        int pid = android.os.Process.myPid();
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);

        if (manager != null) {
            List<ActivityManager.RunningAppProcessInfo> processes  = manager.getRunningAppProcesses();
            if (processes != null) {
                for (ActivityManager.RunningAppProcessInfo process  : processes) {
                    // Finds this process's entry by comparing its pid with the current process id.
                    if (process.pid == pid) {
                        return process.processName;
                    }
                }
            }
        }
        return "";
    }

    public static String getProcessName(@NonNull Context context) {
        if (!TextUtils.isEmpty(cachedName)) {
            return cachedName;
        }

        cachedName = fromApplication();

        if (!TextUtils.isEmpty(cachedName)) {
            return cachedName;
        }

        cachedName = fromActivityThread();

        if (!TextUtils.isEmpty(cachedName)) {
            return cachedName;
        }

        cachedName = fromActivityManager(context);

        return cachedName;
    }
}
