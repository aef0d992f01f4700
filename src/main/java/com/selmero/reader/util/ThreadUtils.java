package com.selmero.reader.util;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 启动及后台任务共用的线程池
 */
public class ThreadUtils {
    /**
     * Volatile, so a thread that skips the lock still sees a fully built pool.
     */
    private static volatile ExecutorService startThreadPool;

    public static ExecutorService getStartThreadPool() {
        if (startThreadPool == null) {
            synchronized (ThreadUtils.class) {
                // The second check inside the lock stops two racing callers from each creating a
                // pool.
                if (startThreadPool == null) {
                    startThreadPool = Executors.newCachedThreadPool();
                }
            }
        }
        return startThreadPool;
    }
}
