/*
 * Central static state and helpers for the app. initApplication runs start-up in a fixed order: it
 * stores the Application, sets up device basics and stored small data, then runs initSdk and
 * initFramework, each guarded by a flag so a repeat after success does nothing, and finally calls
 * PluginRegistry2.preload. Messages for the UI go through getActiveHandler, which uses the current
 * activity's handler when that activity is an IBaseActivity and the application handler otherwise.
 * Native calls first load the yr-main library once and turn a load or call failure into a fallback
 * value such as -1, an empty string or false.
 */
package com.selmero.reader.app;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.ViewConfiguration;

import app.web.WebFragment;
import app.plugin.ApkUpdateManager;
import app.plugin.PluginRegistry2;
import app.plugin.stub.JumpRouter;

import com.selmero.reader.account.Account;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.BookRes;
import com.selmero.reader.dao.bean.Tenant;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.data.SmallDataManager;
import com.selmero.reader.data.action.BuryingPointAPI;
import com.selmero.reader.data.action.JsonObject;
import com.selmero.reader.global.net.NetConfig;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.interfaces.ISDKParam;
import com.selmero.reader.mvp.IBaseActivity;
import com.selmero.reader.ui.dialog.BaseDialog;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.Logger;

import java.security.KeyFactory;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

import sdk.SdkInitializer;
import tracking.Tracker;

public class APP {
    public static volatile boolean ready = false;
    public static int darkMode = 0;
    public static StringBuffer logBuffer = new StringBuffer();
    public static boolean started = false;
    public static boolean enabled = false;
    public static boolean paused = true;
    public static boolean foreground = false;
    public static boolean debugMode = false;
    public static boolean allowLog = false;
    /**
     * Starts at 2, which isPrivacyAgreed treats as not agreed; only 1 counts, and onPrivacyAgreed
     * reloads the value from the stored key "hjv".
     */
    public static int privacyState = 2;
    public static boolean sdkReady = false;
    public static boolean appInited = false;
    public static boolean frameworkInited = false;
    public static boolean nativeLoaded = false;
    /** whether pages may be closed by swiping (set by web pages) */
    public static boolean gestureEnabled = true;
    /** whether the screen's own gestures (paging) are on (set by web pages) */
    public static boolean screenGestureEnabled = true;
    /**
     * Null until the first initSdk call creates it.
     */
    public static JumpRouter statsHelper;
    public static BaseDialog currentDialog;
    @SuppressLint({"StaticFieldLeak"})
    public static Activity topActivity;
    /**
     * Written by setCurrentActivity and read by getActiveHandler under the class lock; startIntent
     * copies it to a local first, so its null check and its call see the same activity.
     */
    @SuppressLint({"StaticFieldLeak"})
    public static Activity currentActivity;
    /**
     * Set by setApplication and read by initSdk, initDevice, initFramework and initViewConfig, so
     * it must be set before any of them runs.
     */
    public static Application application;
    public static ISDKParam sdkParams;
    public static Bitmap cachedBitmap;

    /**
     * Runs Tracker.prepare on the given app, then the hook, default and view-config steps;
     * initViewConfig reads the static application field, not this argument.
     */
    public static void initAppComponents(Application app) {
        Tracker.prepare(app);
        initHooks();
        initDefaults();
        initViewConfig();
    }

    /**
     * Third-party SDKs are set up with the stored application before the login request is made.
     */
    public static void startLogin(Object obj) {
        AppInitializer.initThirdPartySdks(application);
        requireLogin(obj);
    }

    /**
     * Only UnsatisfiedLinkError is caught, so other exceptions propagate; when it is caught, the
     * caller gets an empty string.
     */
    public static String getDeviceIdSafe() {
        try {
            loadNativeLibrary();
            return getDeviceId();
        } catch (UnsatisfiedLinkError e) {
            Log.e("nativeEx", "deviceId=" + e.getMessage());
            return "";
        }
    }

    /**
     * Device and network config are set up first, then the privacy state is read from "hjv"
     * (default 2), then an update check runs and an event is logged.
     */
    public static void onPrivacyAgreed() {
        initDevice();
        privacyState = SmallDataManager.getInstance().getInt("hjv", 2);
        syncConfig();
        BuryingPointAPI.trackLog(new JsonObject().put("action", "同意隐私协议"));
    }

    /**
     * Puts the package name first in the native call; any exception or link error yields -1, so -1
     * also signals failure.
     */
    public static int callOneThere(int mode, String first, String second, String third) {
        try {
            loadNativeLibrary();
            return oneThere(getPackageName(), mode, first, second, third);
        } catch (Exception | UnsatisfiedLinkError e) {
            Log.e("nativeEx", "oneThere=" + e.getMessage());
            return -1;
        }
    }

    /**
     * Forwards the text and mode with the package name; a failure gives an empty string.
     */
    public static String callOneTwo(String text, String extra, int mode) {
        try {
            loadNativeLibrary();
            return oneTwoThere(getPackageName(), text, mode);
        } catch (Exception | UnsatisfiedLinkError e) {
            Log.e("nativeEx", "oneTwo=" + e.getMessage());
            return "";
        }
    }

    /**
     * The native call takes mode last, after both strings; a failure returns -1.
     */
    public static int callOneTwoThere100(int mode, String first, String second) {
        try {
            loadNativeLibrary();
            return oneTwoThere100(getPackageName(), first, second, mode);
        } catch (Exception | UnsatisfiedLinkError e) {
            Log.e("nativeEx", "oneTwoThere=" + e.getMessage());
            return -1;
        }
    }

    public static void startTracking() {
        Tracker.start();
    }

    public static void stopTracking() {
        Tracker.stop();
    }

    /**
     * A null runnable is dropped; any other runnable is queued on the application's handler, not
     * the activity's.
     */
    public static void postToMainThread(Runnable runnable) {
        if (runnable != null) {
            MetaApplication.getInstance().getHandler().post(runnable);
        }
    }

    public static void sendEmptyMessage2(int what) {
        if (getActiveHandler() != null) {
            getActiveHandler().sendEmptyMessage(what);
        }
    }

    /**
     * Logs every message at error level, then builds a message from the active handler carrying
     * what and obj.
     */
    public static void sendMessage3(int what, Object obj) {
        Log.e("测试handler传递", "APP:sendMessage: what=" + what + ",obj=" + obj);
        if (getActiveHandler() != null) {
            Message message = getActiveHandler().obtainMessage();
            message.what = what;
            message.obj = obj;
            getActiveHandler().sendMessage(message);
        }
    }

    /**
     * Sends the caller's message unchanged to whichever handler is active at this moment.
     */
    public static void dispatchMessage(Message message) {
        if (getActiveHandler() != null) {
            getActiveHandler().sendMessage(message);
        }
    }

    public static boolean isDebugBuild() {
        return false;
    }

    public static void setApplication(Application app) {
        application = app;
    }

    public static synchronized void setCurrentActivity(Activity activity) {
        currentActivity = activity;
    }

    public static void setLogEnabled(boolean value) {
    }

    public static void setTrackEnabled(boolean value) {
    }

    public static void setCachedBitmap(Bitmap bitmap) {
        cachedBitmap = bitmap;
    }

    /**
     * Uses message code 22; sendText uses 2, notifyRefresh 23 and requireLogin 16.
     */
    public static void sendNotice(String text) {
        sendMessage3(22, text);
    }

    /**
     * Resolves the string id against this app's resources, not the host's, then sends the text as
     * message 2.
     */
    public static void sendStringResource(int resId) {
        sendText(getString2(resId));
    }

    public static void sendText(String text) {
        sendMessage3(2, text);
    }

    public static void startIntent(Intent intent) {
        Activity activity = currentActivity;
        if (activity != null) {
            activity.startActivity(intent);
        }
    }

    /**
     * On a big screen with no current user, only PluginRely.openLogin(0) runs and the method
     * returns early. Otherwise message 16 is sent and the account loads with type 1, which
     * loadAccount maps to account message 1.
     */
    public static void requireLogin(Object obj) {
        if (PluginRely.isBigScreen() && UserDataManager.getInstance().getCurrentUser() == null) {
            PluginRely.openLogin(0);
            return;
        }
        sendEmptyMessage2(16);
        Account.getInstance().loadAccount(1, obj);
    }

    public static void syncConfig() {
        ApkUpdateManager.getInstance().checkUpdate();
    }

    public static void initViewConfig() {
        try {
            ViewConfiguration.get(application);
        } catch (Throwable ignored) {
        }
    }

    /**
     * Any exception from doFinal becomes null, so callers must check for null before using the
     * bytes.
     */
    public static byte[] abc(Cipher cipher, byte[] data) {
        try {
            return cipher.doFinal(data);
        } catch (Exception ignored) {
            return null;
        }
    }

    public static Context getContext() {
        return MetaApplication.getInstance();
    }

    /**
     * Works like abc but runs Cipher.update over data[offset, offset+length); a failure also gives
     * null.
     */
    public static byte[] bcd(Cipher cipher, byte[] data, int offset, int length) {
        try {
            return cipher.update(data, offset, length);
        } catch (Exception ignored) {
            return null;
        }
    }

    public static Handler getHandler2() {
        return MetaApplication.getInstance().getHandler();
    }

    public static String getAppId() {
        return "101164";
    }

    @Deprecated
    public static Activity getActivity() {
        return currentActivity;
    }

    /**
     * A current activity that is not an IBaseActivity, or no activity at all, falls back to the
     * application handler.
     */
    public static synchronized Handler getActiveHandler() {
        Activity activity = currentActivity;
        if (activity != null) {
            if (activity instanceof IBaseActivity) {
                return ((IBaseActivity) activity).getHandler();
            }
            return MetaApplication.getInstance().getHandler();
        }
        return MetaApplication.getInstance().getHandler();
    }

    public static int getTargetType() {
        return 3;
    }

    /**
     * Always returns null, so callers need a null check.
     */
    public static BookRes getBookRes() {
        return null;
    }

    public static long getCurrentTime() {
        return 0L;
    }

    public static String getOne() {
        return "";
    }

    public static String getPackageName() {
        return getContext().getPackageName();
    }

    public static ISDKParam getParams() {
        return sdkParams;
    }

    public static Tenant getTenant() {
        return UserDataManager.getInstance().getCurrentTenant();
    }

    /**
     * May return null; requireLogin checks for exactly that case.
     */
    public static User getUser() {
        return UserDataManager.getInstance().getCurrentUser();
    }

    public static Bitmap getCachedBitmap() {
        return cachedBitmap;
    }

    public static int getDefaultState() {
        return 0;
    }

    public static Resources getResources2() {
        return MetaApplication.getInstance().getResources();
    }

    public static void initDefaults() {
    }

    /**
     * Resolves against this app's own resources; getHostResources returns the host's resources
     * instead.
     */
    public static String getString2(int resId) {
        return getResources2().getString(resId);
    }

    public static String getHostPackageName() {
        return MetaApplication.getInstance().getmHostPackageName();
    }

    public static Resources getHostResources() {
        return MetaApplication.getInstance().getmHostResources();
    }

    public static void notifyRefresh() {
        sendEmptyMessage2(23);
    }

    /**
     * The flag is set before any work, so a call made while setup runs, or after a step throws,
     * does not repeat it. The steps run in this order: tracking, lifecycle manager, router, dark
     * mode, logger with debugging off, then the SDK with the app-SDK flag.
     */
    public static void initSdk() {
        if (!appInited) {
            appInited = true;
            Tracker.init(application);
            AppLifecycleManager.getInstance().init(application);
            statsHelper = new JumpRouter();
            // Reads the dark mode from stored small data under key "m_m_i0".
            darkMode = SmallDataManager.getInstance().getInt("m_m_i0");
            Logger.setDebuggable(false);
            SdkInitializer.getInstance().init(application, PluginRely.isAppSdk());
        }
    }

    public static void initDevice() {
        Device.init(application);
        NetConfig.instance().application();
    }

    /**
     * The flag is set only after init and start both return, so if either throws, the next call
     * tries again.
     */
    public static void initFramework() {
        if (!frameworkInited) {
            PluginRegistry2.init(application);
            PluginRegistry2.start();
            frameworkInited = true;
        }
    }

    public static void initHooks() {
    }

    /**
     * Loads the library, then calls the native reset; any failure is logged and otherwise ignored.
     */
    public static void resetSafely() {
        try {
            loadNativeLibrary();
            reset();
        } catch (Exception | UnsatisfiedLinkError e) {
            Log.e("nativeEx", "reset=" + e.getMessage());
        }
    }

    /**
     * Only logs the text, prefixed with a label, through Logger.e.
     */
    public static void setOne(String text) {
        Logger.e("证书:" + text);
    }

    public static void setGestureEnabled(boolean enabled) {
        gestureEnabled = enabled;
    }

    public static void setScreenGestureEnabled(boolean enabled) {
        screenGestureEnabled = enabled;
    }

    /** the tenant the requests carry when no tenant is loaded */
    public static String getDefaultTenantId() {
        return NetConfig.instance().getTenantId();
    }

    public static boolean isPrivacyAgreed() {
        return privacyState == 1;
    }

    // Decrypts data with a private key when mode is 0, otherwise with a public key.
    public static String twoOne(int mode, String keyAlgorithm, String transformation, byte[] keyBytes, byte[] data) {
        try {
            Cipher instance = Cipher.getInstance(transformation);
            if (mode == 0) {
                PKCS8EncodedKeySpec pKCS8EncodedKeySpec = new PKCS8EncodedKeySpec(keyBytes);
                // 2 is Cipher.DECRYPT_MODE; in mode 0, keyBytes must hold a PKCS#8-encoded private
                // key.
                instance.init(2, KeyFactory.getInstance(keyAlgorithm).generatePrivate(pKCS8EncodedKeySpec));
            } else {
                X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(keyBytes);
                // Any other mode needs X.509-encoded public key bytes and still decrypts.
                instance.init(2, KeyFactory.getInstance(keyAlgorithm).generatePublic(x509EncodedKeySpec));
            }
            // The decrypted bytes become text in the platform default charset.
            return new String(instance.doFinal(data));
        } catch (Throwable e) {
            e.printStackTrace();
            // Any failure, from a bad key to bad padding, returns the four-letter text "Null"
            // rather than null.
            return "Null";
        }
    }

    /**
     * Compares only the simple class name, so a class called MainActivity in any package matches.
     */
    public static boolean isMainActivity() {
        return getActivity().getClass().getSimpleName().equals("MainActivity");
    }

    /**
     * A native result of 0 means allowed; any other value refuses.
     */
    public static boolean isReadAllowed(String value) {
        try {
            loadNativeLibrary();
            return isRead1(getPackageName(), value) == 0;
        } catch (UnsatisfiedLinkError e) {
            // Without the native library reading is refused.
            return false;
        }
    }

    /**
     * The flag turns later calls into no-ops, and it is set only after loadLibrary returns, so a
     * failed load is retried on the next call.
     */
    public static void loadNativeLibrary() {
        if (!nativeLoaded) {
            System.loadLibrary("yr-main");
            nativeLoaded = true;
        }
    }

    public static boolean isEnabled() {
        return true;
    }

    /**
     * The bundle becomes the fragment's arguments, which Android keeps when the fragment is
     * re-created.
     */
    public static WebFragment newFragment(Bundle bundle) {
        WebFragment fragment = new WebFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    /**
     * Order matters here: the application is stored first because initSdk and initFramework read
     * the static field, and small data is set up before initSdk reads the dark mode from it.
     */
    public static void initApplication(Application app) {
        setApplication(app);
        Device.initFundation();
        SmallDataManager.getInstance().init(app);
        PathHelper.init();
        initSdk();
        initFramework();
        PluginRegistry2.preload();
    }

    private static native String getDeviceId();

    public static native int isRead1(String packageName, String value);

    public static native int oneThere(String packageName, int mode, String first, String second, String third);

    public static native String oneTwoThere(String packageName, String text, int mode);

    public static native int oneTwoThere100(String packageName, String first, String second, int mode);

    public static native void reset();

    public interface Callback {
    }

    /** hears a progress dialog close: event 1 when the user cancelled it, else 0 */
    public interface OnDialogEventListener {
        void onEvent(int event, Object cookie);
    }

    /** an OnDialogEventListener that needs no answer */
    public interface DialogListener extends OnDialogEventListener {
        @Override
        default void onEvent(int event, Object cookie) {
        }
    }
}
