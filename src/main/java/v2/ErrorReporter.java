package v2;

import com.selmero.reader.app.APP;
import com.selmero.reader.app.PathHelper;

/**
 * 错误上报，保存到 CrashHandler 的崩溃日志
 */
public class ErrorReporter {

    /**
     * Gives CrashHandler its context and log folder without installing it as the thread handler.
     */
    public static void init() {
        CrashHandler handler = CrashHandler.getInstance();
        // An existing context is kept, but the log folder is set again on every call.
        if (handler.context == null) {
            handler.context = APP.getContext();
        }
        CrashLogger.logDirs = PathHelper.getLogDirs();
    }

    public static void report(Throwable throwable) {
        // Unlike ErrorLogger.log, this does not call init first.
        CrashHandler.getInstance().saveCrash(throwable);
    }
}
