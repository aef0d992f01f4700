/*
 * Lifecycle callbacks that ShellService forwards to a plugin delegate. onCreate receives the
 * hosting Service, and the return values of onBind, onStartCommand and onUnbind go back to the
 * system unchanged.
 */
package com.selmero.reader.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

public interface IShellService {

    IBinder onBind(Intent intent);

    void onConfigurationChanged(Configuration newConfig);

    void onCreate(Service service);

    void onDestroy();

    void onLowMemory();

    void onRebind(Intent intent);

    int onStartCommand(Intent intent, int flags, int startId);

    void onTaskRemoved(Intent rootIntent);

    void onTrimMemory(int level);

    boolean onUnbind(Intent intent);
}
