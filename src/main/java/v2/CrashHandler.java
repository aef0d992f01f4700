/*
 * Installs itself as the default uncaught-exception handler and writes each crash through
 * CrashLogger. For each crash it then decides whether the process is killed or the crash is passed
 * to the handler that was installed before. init must run before any crash so that context,
 * previousHandler and CrashLogger's log directories are set. uncaughtException saves the crash,
 * then compares the process name with the package name. A process that is not the main one is
 * killed; the main process notifies Watcher and PluginRegistry2 and then delegates. A crash on a
 * thread with the same name as the previous crash skips all of this and goes straight to
 * delegation or process exit.
 */
package v2;

import android.annotation.SuppressLint;
import android.app.ActivityManager;
import android.content.Context;

import androidx.annotation.NonNull;

import app.plugin.PluginRegistry2;

import com.selmero.reader.app.MetaApplication;
import com.selmero.reader.app.PathHelper;
import com.selmero.reader.global.observer.Watcher;
import com.selmero.reader.util.Logger;

import java.util.ArrayList;
import java.util.List;

/**
 * 异常处理器
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {

    public Context context;

    /**
     * Created lazily by getInstance. reportDebugCrash dereferences it directly, so getInstance
     * must have run first.
     */
    @SuppressLint("StaticFieldLeak")
    public static CrashHandler instance;

    /**
     * A crash on a thread whose id is listed here is saved but gets no further handling.
     */
    public List<Long> threadIds = new ArrayList<Long>();
    /**
     * init sets this only when isDebug is false; while it is null, main-process crashes are saved
     * but not passed on.
     */
    public Thread.UncaughtExceptionHandler previousHandler;

    /**
     * debug模式，捕获异常
     */
    public static void reportDebugCrash(Throwable error) {
        // Wraps the error so the saved log carries the marker message, with the original error as
        // its cause.
        Throwable throwable = new Throwable("DEBUGt_CRASH", error);

        instance.saveCrash(throwable);
    }

    public static CrashHandler getInstance() {
        if (instance == null) {
            synchronized (CrashHandler.class) {
                if (instance == null) {
                    instance = new CrashHandler();
                }
            }
        }
        return instance;
    }

    public String lastThreadName = null;

    /**
     * Compares crashes by thread name, not by thread identity, and records the name on every call.
     * Two successive crashes on threads that share a name therefore count as duplicates.
     */
    public final synchronized boolean isDuplicateCrash(Thread thread) {
        boolean result = false;
        if (lastThreadName != null) {
            if (lastThreadName.equals(thread.getName())) {
                result = true;
            }
        }
        lastThreadName = thread.getName();
        return result;
    }

    public void init(Context context, boolean isDebug) {
        this.context = context;

        if (!isDebug) {
            previousHandler = Thread.getDefaultUncaughtExceptionHandler();
        }
        Thread.setDefaultUncaughtExceptionHandler(this);

        // 设置日志输出路径
        CrashLogger.logDirs = PathHelper.getLogDirs();
    }

    public final void saveCrash(Throwable throwable) {
        if (throwable == null) {
            return;
        }

        try {
            CrashLogger.writeCrash(context, throwable);
        } catch (Exception e) {
            Logger.e(e);
        }
    }

    @Override
    public void uncaughtException(@NonNull Thread thread, @NonNull Throwable ex) {
        if (isDuplicateCrash(thread)) {
            if (previousHandler != null) {
                previousHandler.uncaughtException(thread, ex);
            } else {
                // If there is no previous handler, the process kills itself; System.exit follows
                // in case the kill has not ended the process yet.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(1);
            }

            return;
        }

        // 保存日志
        saveCrash(ex);

        if (!threadIds.contains(thread.getId())) { // 防重复
            // 是否主进程
            boolean mainProcess = true;
            try {
                ActivityManager activityManager = (ActivityManager) MetaApplication.getInstance()
                                                                                   .getSystemService(Context.ACTIVITY_SERVICE);
                List<ActivityManager.RunningAppProcessInfo> processInfos = activityManager.getRunningAppProcesses();
                String packageName = MetaApplication.getInstance().getPackageName();
                int pid = android.os.Process.myPid();
                // If this lookup throws, for example because the process list is null, the catch
                // leaves mainProcess true.
                for (ActivityManager.RunningAppProcessInfo appProcess : processInfos) {
                    if (appProcess.pid == pid) {
                        if (!appProcess.processName.equals(packageName)) {
                            // 子进程崩溃直接退出
                            mainProcess = false;
                        }
                    }
                }
            } catch (Throwable throwable) {
                Logger.e(throwable);
            }

            if (!mainProcess) {
                try {
                    // Kills this process; the main-process branch below is then skipped because
                    // mainProcess is false.
                    android.os.Process.killProcess(android.os.Process.myPid());
                } catch (Throwable throwable) {
                    Logger.e(throwable);
                }
            }

            // 主进程交由原处理器处理
            if (mainProcess && previousHandler != null) {
                // Watchers and plugins are notified before control passes to the previous handler.
                Watcher.getInstance().notifyWatcher(1001, null);

                PluginRegistry2.notifyCrash(context);

                previousHandler.uncaughtException(thread, ex);
            }
        }
    }
}
