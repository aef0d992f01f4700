/*
 * Saves a throwable as a crash log after ErrorReporter.init prepares CrashHandler's context and
 * folder.
 */
package v2;

/**
 * 错误日志，写入崩溃日志目录
 */
public class ErrorLogger {

    public static void log(Throwable throwable) {
        ErrorReporter.init();
        CrashHandler.getInstance().saveCrash(throwable);
    }
}
