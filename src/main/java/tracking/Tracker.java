package tracking;

import android.app.Application;
import android.os.SystemClock;

import com.selmero.reader.util.Logger;

/**
 * Times the app: the start-up (from the SDK set-up to the application being ready) and the
 * stretches of use between start() and stop(), written to the log.
 */
public class Tracker {
    private static long initTime;
    private static long startTime;
    private static long usedTime;

    public static void init(Application app) {
        initTime = SystemClock.elapsedRealtime();
    }

    public static void prepare(Application app) {
        // Measured from init. If init never ran, initTime is 0 and the figure is the whole uptime.
        Logger.E("启动测试", "start-up " + (SystemClock.elapsedRealtime() - initTime) + " ms");
    }

    public static void start() {
        startTime = SystemClock.elapsedRealtime();
    }

    public static void stop() {
        // A stop without a start, or a second stop, is ignored. usedTime adds up across stretches.
        if (startTime > 0) {
            usedTime += SystemClock.elapsedRealtime() - startTime;
            startTime = 0;
            Logger.E("启动测试", "in use " + usedTime + " ms");
        }
    }
}
