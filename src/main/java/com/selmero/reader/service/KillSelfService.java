/*
 * Restarts the app. Given a non-empty PackageName extra, it waits the Delayed extra (default 2000
 * ms), launches that package's launch activity in a new, cleared task, stops itself and kills its
 * own process.
 */
package com.selmero.reader.service;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.text.TextUtils;
import android.util.Log;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class KillSelfService extends Service {


    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId);
        String packageName = intent.getStringExtra("PackageName");
        Log.e("测试代码", "KillSelfService=" + packageName);
        // A missing or empty PackageName schedules nothing and only returns the default start
        // result.
        if (!TextUtils.isEmpty(packageName)) {
            new Handler().postDelayed(() -> {
                Intent restartApp = getPackageManager().getLaunchIntentForPackage(packageName);
                restartApp.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(restartApp);
                KillSelfService.this.stopSelf();
                // Killing the process comes last, so the launch request has already been handed to
                // the system before this process ends.
                android.os.Process.killProcess(android.os.Process.myPid());
            }, intent.getLongExtra("Delayed",2000));
        }
        return super.onStartCommand(intent, flags, startId);
    }
}
