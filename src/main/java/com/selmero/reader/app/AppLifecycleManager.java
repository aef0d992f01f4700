/*
 * Counts started activities to tell when the whole app moves to the background or foreground.
 * Activity callbacks registered once by registerLifecycle drive the counter, and the counter
 * drives the callback built in init. On SDK Q or lower, and outside app-SDK, isIReader and
 * big-screen builds, that callback schedules an exit of the process five minutes after
 * backgrounding and cancels it on return.
 */
package com.selmero.reader.app;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;

import app.download.BookDownloader;

import com.selmero.reader.callback.OnApplicationLifeCallback;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.service.PlayerService;

public class AppLifecycleManager {
    public static AppLifecycleManager instance;
    /**
     * Number of activities between onActivityStarted and onActivityStopped; 0 means no activity is
     * visible.
     */
    public int activityCount = 0;
    /**
     * Set after the first registration so later calls to registerLifecycle do nothing.
     */
    public boolean registered = false;

    public Runnable gcTask = new Runnable() {
        @Override
        public void run() {
            System.gc();
        }
    };

    public static AppLifecycleManager getInstance() {
        if (instance == null) {
            synchronized (AppLifecycleManager.class) {
                instance = new AppLifecycleManager();
            }
        }
        return instance;
    }

    public void init(Application app) {
        registerLifecycle(app, new OnApplicationLifeCallback() {
            @Override
            public void onApplicationBackground() {
                // 5 * 60 * 1000 = 300000 ms delay before the exit task runs.
                if (!PluginRely.isAppSdk() && !PluginRely.isIReader() && !PluginRely.isBigScreen() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    APP.getHandler2().postDelayed(exitTask, 5 * 60 * 1000);
                }
            }

            @Override
            public void onApplicationForeground() {
                if (!PluginRely.isAppSdk() && !PluginRely.isIReader() && !PluginRely.isBigScreen() && Build.VERSION.SDK_INT <= Build.VERSION_CODES.Q) {
                    // Coming back within the delay cancels the pending exit.
                    APP.getHandler2().removeCallbacks(exitTask);
                }
            }

            // 后台超时后退出进程
            public final Runnable exitTask = () -> {
                //检测播放器开启状态
                if (PlayerService.getInstance() != null) {
                    // While audio is playing, the exit is rescheduled for another five minutes
                    // instead of running.
                    if (PlayerService.getInstance().isPlaying()) {//在播放
                        this.onApplicationBackground();
                        return;
                    }
                    PlayerService.getInstance().stopPlayer();//停止
                }
                // An intent with action_id 1 is handed to the downloader before the process goes
                // away.
                Intent intent = new Intent();
                intent.putExtra("action_id", 1);
                BookDownloader.getInstance().handleIntent(intent);

                // Activities are finished before the process is killed by its own pid.
                ActivityStack.getInstance().finishAll();
                int pid = android.os.Process.myPid();
                android.os.Process.killProcess(pid);
                System.exit(0);
            };

        });
    }

    public void registerLifecycle(Application app, final OnApplicationLifeCallback callback) {
        if (registered) {
            return;
        }
        app.registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Log.e("测试activity声明周期", "onActivityStarted=" + activity.getClass().getSimpleName());
                activityCount++;
                // Going from 0 to 1 started activities means the app came to the front; moving
                // between screens keeps the count above 0 because the next activity starts before
                // the previous one stops.
                if (activityCount == 1) {//表明是从后台切换到前台
                    callback.onApplicationForeground();
                }
            }

            @Override
            public void onActivityResumed(Activity activity) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Log.e("测试activity声明周期", "onActivityStopped=" + activity.getClass().getSimpleName());

                activityCount--;
                // Fires whenever a stop leaves no started activity.
                if (activityCount <= 0) {
                    callback.onApplicationBackground();
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle bundle) {
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
            }
        });
        registered = true;
    }
}
