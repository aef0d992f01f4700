/*
 * Application class that, in the app's main process only, installs multidex, creates a main-looper
 * handler and a context wrapper, and stands in for its own resources, assets, class loader and
 * theme once replacements are set. getResources wraps the shared static resources in
 * ScaledResources and writes them into the base context by reflection, and getTheme clears cached
 * themes whenever that resource object changes. Startup is gated by two flags: the handler sets
 * pluginEnd on message 5 and accountEnd on message 6, and the welcome message goes out only once
 * both are true. Other processes return early from attachBaseContext and onCreate and skip all of
 * this setup.
 */
package com.selmero.reader.app;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.LayoutInflater;

import androidx.annotation.NonNull;
import androidx.multidex.MultiDex;

import app.plugin.AppPaths;
import app.plugin.FallbackResources;

import com.selmero.reader.data.action.BuryingPointAPI;
import com.selmero.reader.data.action.JsonObject;
import com.selmero.reader.main.update.PUManager;
import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.router.Router;
import com.selmero.reader.util.Logger;

import java.util.Iterator;
import java.util.List;

public class MetaApplication extends Application {
    /**
     * Assigned in attachBaseContext, and only when running in the main process.
     */
    protected static MetaApplication instance;
    public static long startTime;
    private PluginContextWrapper mAppContext = null;
    private Thread mUiThread;
    public static Handler mHandler;

    /**
     * Shared replacement resources, read and written only through the synchronized accessors;
     * while non-null, they take over from the application's own resources and assets.
     */
    private static volatile Resources mNowResources;

    /**
     * When non-null, getClassLoader returns this loader instead of the default one.
     */
    public volatile ClassLoader mClassLoader = null;
    public volatile Resources mOrgResources;
    public Resources mHostResources = null;
    public ClassLoader mHostClassLoader = null;
    public String mHostPackageName = null;
    //是否完成插件
    public volatile boolean pluginEnd = false;
    //是否完成账号
    public volatile boolean accountEnd = false;

    private io.noties.markwon.Markwon markwon;

    public static MetaApplication getInstance() {
        return instance;
    }

    public static synchronized Resources getNowResources() {
        return mNowResources;
    }

    public static void startWelcome(MetaApplication application, int type) {
        application.sendWelcomeActivity(type);
    }

    /**
     * Logs both startup flags, then posts message 11 only when plugin and account setup have both
     * finished.
     */
    private void sendWelcomeActivity(int type) {
        BuryingPointAPI.trackLog(new JsonObject().put("action", "启动home=" + permitStart() + ",type=" + type));
        if (permitStart()) {
            //发送打开欢迎页
            APP.sendEmptyMessage2(11);
        }
    }


    public static synchronized void setNowResources(Resources mNowResources) {
        MetaApplication.mNowResources = mNowResources;
    }

    public Context getAppContext() {
        return mAppContext;
    }

    @Override
    public void attachBaseContext(Context context) {
        Logger.E("测试启动问题", "MetaApplication-attachBaseContext==1");

        super.attachBaseContext(context);

        // getProcessName returns "" when no running process matches this pid, so that case is also
        // treated as a non-main process.
        String processName = getProcessName(android.os.Process.myPid());
        if (!getPackageName().equals(processName)) {
            Logger.e("attachBaseContext-不是主进程=" + processName);
            return;
        }
        // Runs after super.attachBaseContext because multidex needs the base context to be
        // attached.
        MultiDex.install(this);

        startTime = System.currentTimeMillis();
        instance = this;
        APP.initApplication(this);

        Logger.E("测试启动问题", "MetaApplication-attachBaseContext==2");
        // Reset so the timing logged in onCreate measures from the end of this method.
        startTime = System.currentTimeMillis();

    }

    public AssetManager getAssets() {
        if (getNowResources() != null) {
            return getNowResources().getAssets();
        }
        return super.getAssets();
    }

    public ClassLoader getClassLoader() {
        if (mClassLoader != null) {
            return mClassLoader;
        }
        return super.getClassLoader();
    }

    public Handler getHandler() {
        return mHandler;
    }

    /**
     * Built lazily on the first call and reused on every later call.
     */
    public io.noties.markwon.Markwon getMarkDown() {
        if (markwon == null)
            markwon = io.noties.markwon.Markwon.create(getApplicationContext());
        return markwon;
    }

    /**
     * Linear scan of the running app processes; returns the first name whose pid matches,
     * otherwise "".
     */
    public String getProcessName(int pID) {
        String processName = "";
        ActivityManager am = (ActivityManager) this.getSystemService(ACTIVITY_SERVICE);
        List l = am.getRunningAppProcesses();
        Iterator i = l.iterator();
        while (i.hasNext()) {
            ActivityManager.RunningAppProcessInfo info = (ActivityManager.RunningAppProcessInfo) (i.next());
            if (info.pid == pID) {
                processName = info.processName;
                return processName;
            }
        }
        return processName;
    }

    @Override
    public Resources getResources() {
        if (getNowResources() != null) {
            // Any current resources that are not a FallbackResources are rewrapped as
            // ScaledResources built from their own assets, display metrics and configuration.
            if (!(getNowResources() instanceof FallbackResources)) {
                setNowResources(new ScaledResources(getNowResources().getAssets(), getNowResources().getDisplayMetrics(), getNowResources().getConfiguration()));
            }
            // Writes the replacement into the base context's mResources field, so lookups made
            // through the base context get the same object.
            if (super.getResources() != getNowResources())
                AppPaths.setField(getBaseContext(), "mResources", getNowResources());


            return getNowResources();
        }
        return super.getResources();
    }

    @Override
    public Object getSystemService(String name) {
        // The inflater's mContext field is pointed at this application, so inflation goes through
        // its overridden resources and class loader.
        if (Context.LAYOUT_INFLATER_SERVICE.equals(name)) {
            LayoutInflater result = (LayoutInflater) super.getSystemService(name);
            result.cloneInContext(this);
            AppPaths.setField(result, "mContext", this);
            return result;
        }
        // If any other service lookup throws, the caller gets null instead of the exception.
        try {
            return super.getSystemService(name);
        } catch (Throwable e) {
            return null;
        }
    }


    @Override
    public Resources.Theme getTheme() {
        // Locks on this so the resource comparison and the field resets happen together.
        synchronized (this) {
            Resources now = getResources();

            // Compared by reference: any new resource object, even with equal content, triggers
            // the reset.
            if (now != null && mMyResources != now) {
                mMyResources = now;
                //资源变化后，替换BaseContext和Application中的资源并清空缓存的主题，使主题按新资源重新创建

                com.selmero.reader.app.PluginContextWrapper.setField(getBaseContext(), "mResources", mMyResources);
                com.selmero.reader.app.PluginContextWrapper.setField(getBaseContext(), "mTheme", null);

                com.selmero.reader.app.PluginContextWrapper.setField(this, "mResources", mMyResources);
                AppPaths.setField(this, "mTheme", null);
            }
            return super.getTheme();
        }
    }

    public ClassLoader getmHostClassLoader() {
        return mHostClassLoader;
    }

    /**
     * Falls back to this app's own package name until setHostInfo supplies one.
     */
    public String getmHostPackageName() {
        if (mHostPackageName == null)
            return getPackageName();
        else
            return mHostPackageName;
    }

    public Resources getmHostResources() {
        return mHostResources;
    }

    public Resources mMyResources = null;

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Copies the configuration and metrics of the original resources into the replacement,
        // skipped when both are the same object or either is null.
        if (getNowResources() != null && mOrgResources != null) {
            if (getNowResources() != mOrgResources) {
                getNowResources().updateConfiguration(mOrgResources.getConfiguration(), mOrgResources.getDisplayMetrics());
            }
        }

    }

    @Override
    public void onCreate() {
        super.onCreate();

        String processName = getProcessName(android.os.Process.myPid());
        if (!getPackageName().equals(processName)) {
            Logger.e("onCreate-不是主进程=" + processName);
            return;
        }
        Logger.E("测试时长", "attachBaseContext--onCreate==" + (System.currentTimeMillis() - startTime));

        startTime = System.currentTimeMillis();

        // Bound to the main looper, so runOnUiThread can post to it from any thread.
        mHandler = new MetaHandler(Looper.getMainLooper());


        mAppContext = new PluginContextWrapper(this);
        // onCreate runs on the main thread, so this records the UI thread that runOnUiThread
        // compares against.
        mUiThread = Thread.currentThread();

        APP.initAppComponents(this);
        Logger.E("测试时长", "onCreate==" + (System.currentTimeMillis() - startTime));
        Logger.E("测试启动问题", "MetaApplication-onCreate==");
    }

    public boolean permitStart() {
        return pluginEnd && accountEnd;
    }

    /**
     * Finishes the tracked activities, launches the app's launch activity as a new task, then ends
     * the process with System.exit.
     */
    public void restartApplication() {
        ActivityStack.getInstance().exit();
        final Intent intent = getPackageManager().getLaunchIntentForPackage(getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivity(intent);
        System.exit(0);
    }


    /**
     * 在UI线程执行代码
     */
    public final void runOnUiThread(Runnable action) {
        // Compares against the thread captured in onCreate: the action runs inline on that thread
        // and is posted to mHandler from any other.
        if (Thread.currentThread() != mUiThread) {
            mHandler.post(action);
        } else {
            action.run();
        }
    }

    public void setHostInfo(Resources resources, ClassLoader classLoader, String packageName) {
        mHostResources = resources;
        mHostClassLoader = classLoader;
        mHostPackageName = packageName;
    }

    /**
     * Does nothing when there is no current activity; a current activity whose simple name
     * contains "MainActivity" is reused through onExtNewIntent instead of starting a new one.
     */
    public void startMainActivity() {
        if (APP.getActivity() == null)
            return;
        if (APP.getActivity().getClass().getSimpleName().contains("MainActivity")) {
            ((BaseActivity) APP.getActivity()).onExtNewIntent(null); //到主界面
        } else {
            Intent intent = new Intent();
            intent.setClassName(getPackageName(), "com.selmero.reader.main.MainActivity");
            intent.setAction(getPackageName() + ".main.MainActivity");
            APP.getActivity().startActivity(intent);
        }
    }

    /**
     * pendingData holds the obj of message 10 until message 5 hands it to startLogin and clears
     * it.
     */
    public static class MetaHandler extends Handler {
        public Object pendingData;

        public MetaHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(@NonNull Message msg) {
            Logger.E("启动测试", "MetaHandler收到消息 what:" + msg.what + "," + MetaHandler.this);

            // Any what value other than 5, 6, 10 or 14 is only logged.
            switch (msg.what) {
                case 5:
                    Logger.E("启动测试", "application收到 插件完成的消息=");

                    MetaApplication.getInstance().pluginEnd = true;

                    Router.initPlugin();

                    APP.startLogin(pendingData);

                    BuryingPointAPI.trackLog(new JsonObject().put("action", hashCode() + ",插件完成初始化=" + MetaApplication.getInstance().accountEnd));
                    pendingData = null;
                    break;
                case 6://登录完成
                    // accountEnd is set only while the welcome screen is in front; otherwise the
                    // flag stays unchanged and an update check starts instead.
                    if (APP.getActivity() != null && APP.getActivity().getClass().getSimpleName().contains("WelcomeActivity")) {
                        MetaApplication.getInstance().accountEnd = true;
                        // Sends message 11 only if pluginEnd is already true; if message 6 arrives
                        // before 5, nothing is sent here, and case 5 does not call startWelcome
                        // itself.
                        startWelcome(MetaApplication.getInstance(), 1);

                        Logger.E("启动测试", "application收到 账号完成的消息=");

                        BuryingPointAPI.trackLog(new JsonObject().put("action", hashCode() + "账号初始化完成=" + MetaApplication.getInstance().pluginEnd));

                    } else {
                        PUManager.getInstance().update(null, 0);  //启动更新
                    }

                    break;
                case 10://隐私协议
                    pendingData = msg.obj;
                    APP.onPrivacyAgreed();
                    break;
                case 14:
                    // Same gated welcome request with type 2, so it still needs both flags to be
                    // true.
                    startWelcome(MetaApplication.getInstance(), 2);
                    break;


            }
            Logger.E("启动测试", "MetaHandler收到消息执行完毕 what:" + msg.what + "," + MetaHandler.this);

        }
    }

}
