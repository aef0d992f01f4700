/*
 * Host Service that hands its lifecycle to a plugin-supplied IShellService. A start command with a
 * url extra resolves the url through Router to a PluginInfo, which creates the delegate. After
 * that, each callback forwards to the delegate when one exists and otherwise falls back to the
 * Service defaults. onDestroy forwards and then drops the delegate.
 */
package com.selmero.reader.service;

import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.IBinder;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.selmero.reader.router.Router;

import e4.PluginInfo;

public class ShellService extends Service {

    public IShellService delegate;

    /**
     * The delegate is only created in onStartCommand, so a bind before any start command returns
     * null.
     */
    @Override
    public IBinder onBind(Intent intent) {
        if (delegate != null) {
            return delegate.onBind(intent);
        }
        return null;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (delegate != null) {
            delegate.onConfigurationChanged(newConfig);
        }
    }

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (delegate != null) {
            delegate.onDestroy();
        }
        delegate = null;
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
        if (delegate != null) {
            delegate.onLowMemory();
        }
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        if (delegate != null) {
            delegate.onRebind(intent);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushAutoTrackHelper.onServiceStartCommand(this,intent,flags,startId);
        // Commands without a url extra bypass the delegate entirely, even one that already exists.
        if (intent == null || !intent.hasExtra("url")) {
            return super.onStartCommand(intent, flags, startId);
        }
        // The delegate is resolved once; urls in later commands are ignored while it is set.
        if (delegate == null) {
            String url = intent.getStringExtra("url");
            PluginInfo enterFrom = Router.queryEnterFromUrlInner(url, new Bundle());
            if (enterFrom != null) {
                delegate = enterFrom.newShellService();
            }

        }
        if (delegate != null) {
            // delegate.onCreate runs on every forwarded start command, not once, so a delegate
            // must tolerate repeated calls.
            delegate.onCreate(this);
            return delegate.onStartCommand(intent, flags, startId);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onTaskRemoved(Intent rootIntent) {
        super.onTaskRemoved(rootIntent);
        if (delegate != null) {
            delegate.onTaskRemoved(rootIntent);
        }
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
        if (delegate != null) {
            delegate.onTrimMemory(level);
        }
    }

    @Override
    public boolean onUnbind(Intent intent) {
        if (delegate != null) {
            return delegate.onUnbind(intent);
        }
        return super.onUnbind(intent);
    }
}
