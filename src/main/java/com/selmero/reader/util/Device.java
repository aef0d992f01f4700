/*
 * Collects device facts into static fields and formats them as request parameters and screen,
 * network and navigation-bar answers. The facts are build details, screen size and an estimated
 * diagonal in inches, telephony identifiers, the SIM operator and network codes. init(Context)
 * fills most of the caches in a fixed order: initBrand sets mSDKVersion before initTelepone reads
 * it, and initDisplayMetrics derives inch, screen type and LCD class before initRealMetrics runs.
 * The screen getters call initDisplayMetrics themselves while a cached size is still zero.
 * getNetAndApnType packs a network type, a network class and a connection/APN code into one
 * integer, which parserNetType unpacks into the NET_* constants.
 */
package com.selmero.reader.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import androidx.collection.ArrayMap;

import app.identity.DeviceIdHelper;
import prefs.SpManager;

import com.selmero.reader.app.APP;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.URLEncoder;
import java.util.Enumeration;

/**
 * 设备公用信息获取类
 */
public class Device {
    /**
     * Sent as "p4" by getBaseParams.
     */
    public static final String PLATFORM_ID = "100";

    public static String mAppId;
    public static String mAppSecret;

    /**
     * Stays 0 until initBrand runs, so initTelepone's "below Q" branch depends on init calling
     * initBrand first.
     */
    public static int mSDKVersion;
    public static String mModelNumber;
    public static String mAndroidVersion;
    private static String mBuildNumber;
    /**
     * Written only by initTelepone, and only on SDK levels below Q; getDeviceId prefers it over
     * every other identifier.
     */
    private static String mIMEI;
    private static String mIMSI;
    public static String mDeviceToken;

    /**
     * Filled from Settings.Secure.ANDROID_ID in initTelepone; getDeviceId uses it only when mIMEI
     * is empty.
     */
    private static String mAndroidId;
    /**
     * Holds "2" by default (the SIM_INVALID value), "0", "1" or "3" for known operator codes, or
     * the raw operator code otherwise; null before initTelepone runs.
     */
    private static String mSimType;
    private static String mOaid;

    /**
     * Starts as "" and stays "" unless initRomId reads the system property; sent as "p12".
     */
    private static String mRomId = "";

    /**
     * Short and long side of the screen in pixels, so the values do not depend on orientation; 0
     * means "not measured yet" and makes the getters measure.
     */
    private static int mScreenHeight;
    private static int mScreenWidth;

    /**
     * Taken from Display.getRealMetrics in the current orientation, without the min/max swap used
     * for mScreenWidth and mScreenHeight.
     */
    private static int mScreenRealHeight;
    private static int mScreenRealWidth;

    private static String mICCID;
    private static String mSerialNum;
    private static int mMobileNetworkType;
    /**
     * These numbers match the strings that initTelepone stores in mSimType.
     */
    public final static int SIM_MOBILE = 0;
    public final static int SIM_UNICOM = 1;
    public final static int SIM_INVALID = 2;
    public final static int SIM_TELECOM = 3;
    /**
     * initDisplayMetrics chooses it, and falls back to densityDpi when ydpi is more than 20% away
     * from it.
     */
    private static float mScreenDensityDpiY ;//实际的DensityDpi，Y get it
    private static int mScreenInch;//屏幕的寸数
    private static float mScreenInchF;//屏幕的寸数
    private static String mPackageName;
    /**
     * Null until initDisplayMetrics has run at least once.
     */
    public static ScreenType mScreenType;//屏幕类型
    public static String mSchoolId ;

    /**
     * Evaluated once at class load; getChannel returns "" on every path, so this starts empty.
     */
    public static String CUSTOMER_ID = getChannel();
    /**
     * Same number that getAppVersionCode returns; sent as "p3".
     */
    public static String APP_UPDATE_VERSION = String.valueOf(10000604);
    public static String PLATFORM = "";
    public static String APP_NAME = "";

    /**
     * Returns the cached query string from getURL.
     */
    public static String getUrlParam(Context context) {
        return getURL(context);

    }

    public enum ScreenType {
        PHONE,// 手机
        PAD,// 平板
        TV;// 电视机
        /**
         * Uses the rounded inch value: 1 to 6 gives PHONE, 7 to 14 gives PAD, and anything else
         * gives TV, including 0 before measurement. Example: a 6.39-inch diagonal rounds to 6 and
         * gives PHONE.
         */
        public static ScreenType getScreenType(int size){
            if(size > 0 && size <=6){
                return PHONE;
            }else if(size > 6 && size < 15) {
                return PAD;
            }
            return TV;
        }
    }
    /**
     * Buckets returned by getScreenInch; TEN covers every diagonal of 8 inches or more.
     */
    public enum ScreenInch {
        THREE,FOUR, FIVE, SIX, SEVEN, TEN;
    }

    /**
     * 网络类型
     */
    public final static int NET_3G = 3, NET_WIFI = 1, NET_2G = 2, NET_UNKNOW = -1, NET_4G = 4 ;
    /**
     * Cached by setNetType during init and read back by getLastNetType; stays -1 until then.
     */
    private static int mNetWorkType = -1;
    /**
     * Cached result of getURL; initURL fills it through setURL only while it is empty.
     */
    private static String mURL;
    /**
     * 判断网络类型及APN类型时，用来做判断的系数，类型值=网络类型*100+APN类型
     */
    private static final int NET_TYPE_COEFFICIENT = 100;
    /**
     * Computed once by getLCDType and never cleared, so a later re-measure keeps the first class.
     */
    private static String mLCDType;

    /**
     * 用来表示网络类型未知的值
     */
    private static final int NET_TYPE_UNKNOW = 99;

    /**
     * 提供给getNetType、getAPNType做网络类型计算的基准值
     */
    private static final int NET_WORK_TYPE_UNKNOW = 0;

    /**
     * Every member is static; an instance carries no state.
     */
    public Device() {
    }

    /**
     * The serial and getDeviceId values feed only the log line below; the returned id comes from
     * APP.getDeviceIdSafe.
     */
    public static String getSerialNo() {
        final String serialNo2 = getSerialNo(null);
        final String deviceId = getDeviceId();
        Log.e("测试设备Id", "1=" + serialNo2 + ",2=" + deviceId);

        return APP.getDeviceIdSafe();
    }

    public static String mBrand;

    /**
     * Reads the hidden SystemProperties.get("ro.serialno") by reflection. Any reflection failure
     * is logged and swallowed, and an empty result falls back to Build.SERIAL.
     */
    public static String getSerialNo(Context context) {
        String serialNo = null;
        try {
            Class<?> systemClass = Class.forName("android.os.SystemProperties");
            Method method = systemClass.getMethod("get", String.class);
            serialNo = (String) method.invoke(null, "ro.serialno");
        } catch (Throwable t) {
            Logger.e(t);
        }
        if (!TextUtils.isEmpty(serialNo)) {
            return serialNo;
        }
        return Build.SERIAL;
    }

    /**
     * mSerialNum is set only by initSerialNum; before that, string concatenation yields
     * "sdk-null".
     */
    public static String getSerialNum() {
        return "sdk-" + mSerialNum;
    }

    /**
     * 获取设备ID并做简单编码
     *
     * @return imei
     */
    public static String getIMEI() {
        try {
            return simpleEncode(getDeviceId());
        } catch (Exception e) {
            e.printStackTrace();
            return "ffffffffffffffffffffffff";
        }
    }

    /**
     * getDeviceId
     *
     * @return
     */
    public static String getDeviceId() {

        // Order of preference: cached IMEI, then Android ID, then the DeviceIdHelper value
        // URL-encoded through Util. Before init both caches are empty, so the helper path is
        // taken.
        if (!TextUtils.isEmpty(mIMEI)) {
            return mIMEI;
        }

        if (!TextUtils.isEmpty(mAndroidId)) {
            return mAndroidId;
        }
        try {
            Context context = APP.getContext();

            return Util.urlEncode(DeviceIdHelper.getUniqueIdOrDefault(context));
        } catch (Throwable e) {
            // Any Throwable, including one from a missing application context, yields the same
            // fixed fallback as getIMEI.
            return "ffffffffffffffffffffffff";
        }
    }

    /**
     * 获取原始IMEI
     *
     * @return String
     */
    public static String getOriginIMEI() {
        // Returns the same value as getDeviceId, without simpleEncode.
        return getDeviceId();
    }

    /**
     * 获取SIM卡类型（移动，联通和电信）
     *
     * @return String
     */
    public static String getSimType() {
        // Null until init has run initTelepone with a non-null context.
        return mSimType;
    }

    public static String getICCID() {
        return mICCID;
    }

    /**
     * get initialized systemProperty
     *
     * @return {@link String}
     */
    public static String getRomId() {
        return mRomId;
    }

    /**
     * simpleEncode
     *
     * @param str
     * @return
     */
    private static String simpleEncode(String str) {
        // Null gives "". Each digit is shifted by 17 code points onto 'A' to 'J', and other
        // characters are kept. Example: "35-81" becomes "DF-IB". The final trim strips leading and
        // trailing whitespace.
        if (str == null)
            return "";
        else {
            int length = str.length();
            StringBuilder sb = new StringBuilder(length);
            for (int i = 0; i < length; i++) {
                char c = str.charAt(i);
                if ((c >= '0') && (c <= '9')) {
                    c = (char) (c + 17);
                }
                sb.append(c);
            }
            return sb.toString().trim();
        }
    }

    /**
     * urlEncode
     *
     * @param p
     * @return
     */
    public static String urlEncode(String p) {
        // URLEncoder uses form encoding, so "Pixel 7" becomes "Pixel+7". A null input raises
        // NullPointerException, which is caught, so null comes back unchanged.
        try {
            p = URLEncoder.encode(p, "utf-8");
        } catch (UnsupportedEncodingException e) {
        } catch (NullPointerException e) {
        }
        return p;
    }

    /**
     * 获取手机屏幕宽度像素<br>
     * 在未获取到相关值时，进行初始化获取
     *
     * @return 宽
     */
    public static int DisplayWidth() {
        // Measures only while the cached width is still 0. This width is the short side even in
        // landscape.
        if (mScreenWidth == 0) {
            initDisplayMetrics();
        }
        return mScreenWidth;
    }

    /**
     * Passing true re-measures, for example after a configuration change. The re-run also
     * recomputes inch and screen type, but not mLCDType, because getLCDType returns its cached
     * value.
     */
    public static int DisplayWidth(boolean refresh) {
        if (mScreenWidth == 0 || refresh) {
            initDisplayMetrics();
        }
        return mScreenWidth;
    }



    /**
     * 获取手机屏幕高度像素<br>
     * 在未获取到相关值时，进行初始化获取
     *
     * @return 高
     */
    public static int DisplayHeight() {
        // The long side, measured lazily the same way as DisplayWidth.
        if (mScreenHeight == 0) {
            initDisplayMetrics();
        }
        return mScreenHeight;
    }

    public static int DisplayHeight(boolean refresh) {
        if (mScreenHeight == 0 || refresh) {
            initDisplayMetrics();
        }
        return mScreenHeight;
    }

    /**
     * Real sizes are filled by initRealMetrics at the end of initDisplayMetrics, so either
     * condition triggers the full re-measure.
     */
    public static int DisplayRealHeight(boolean refresh) {
        if (mScreenRealHeight == 0 || refresh) {
            initDisplayMetrics();
        }
        return mScreenRealHeight;
    }

    public static int DisplayRealHeight() {
        if (mScreenRealHeight == 0) {
            initDisplayMetrics();
        }
        return mScreenRealHeight;
    }

    public static int DisplayRealWidth(boolean refresh) {
        if (mScreenRealWidth == 0 || refresh) {
            initDisplayMetrics();
        }
        return mScreenRealWidth;
    }

    public static int DisplayRealWidth() {
        if (mScreenRealWidth == 0) {
            initDisplayMetrics();
        }
        return mScreenRealWidth;
    }

    /**
     * 初始化屏幕宽和高
     */
    private static void initDisplayMetrics() {

        // Width and height are stored as min and max of the resource metrics, which fixes
        // portrait-style values whatever the current rotation is.
        DisplayMetrics dm = APP.getResources2().getDisplayMetrics();

        // 屏幕宽度
        mScreenWidth = Math.min(dm.widthPixels, dm.heightPixels);

        // 屏幕高度
        mScreenHeight = Math.max(dm.widthPixels, dm.heightPixels);

        float ydpi = dm.ydpi;
        int dpi = dm.densityDpi;

        // Accepts ydpi only strictly inside 80% to 120% of densityDpi. Example: densityDpi 480
        // gives a window of 384 to 576, so ydpi 403.4 is kept, while a reported 160 falls back to
        // 480.
        if (ydpi > 4 * dpi / 5.0f && ydpi < 6 * dpi / 5.0f) {
            mScreenDensityDpiY = ydpi;
        } else {
            mScreenDensityDpiY = dpi;
        }

        // Diagonal in pixels divided by dots per inch gives inches. Example: 1080x2340 at 403.4
        // dpi gives sqrt(1166400+5475600) = 2577.2 px, which is about 6.39 inches and rounds to 6.
        double x = Math.pow(mScreenWidth, 2);
        double y = Math.pow(mScreenHeight, 2);
        //屏幕英寸
        mScreenInchF = (float) (Math.sqrt(x + y) / getDensityDpiY());
        mScreenInch = (int) Math.round(mScreenInchF);//这里强转下int

        Logger.E("LOG", "initDisplayMetrics ScreenInch:" + mScreenInch + "," + mScreenInchF  + " mScreenWidth:" + mScreenWidth + " mScreenHeight:" + mScreenHeight);

        // Must follow the inch calculation, because getScreenType reads the rounded value.
        mScreenType = ScreenType.getScreenType(mScreenInch);
        // Computes the class on the first run only; later runs get the cached string.
        mLCDType = getLCDType();
        // Runs last and reads the window manager, unlike the resource metrics used above.
        initRealMetrics();
    }

    /**
     * Returns 0 until initDisplayMetrics has run.
     */
    public static float getDensityDpiY(){
        return  mScreenDensityDpiY ;
    }

    /**
     * 获取屏幕的英寸
     * @return
     */
    public static ScreenInch getScreenInch(){

        // The two lower buckets test the rounded inch and the upper ones test the exact value.
        // Example: 4.6 inches rounds to 5, fails "< 5", then passes "mScreenInchF < 6" and gives
        // FIVE. 3.6 rounds to 4 and gives FOUR. Before measurement every value is 0, which gives
        // THREE.
        if(mScreenInch <4){
            return  ScreenInch.THREE;
        }else if(mScreenInch < 5){
            return  ScreenInch.FOUR;
        }else if(mScreenInchF < 6){
            return  ScreenInch.FIVE;
        }else if(mScreenInchF < 7){
            return  ScreenInch.SIX;
        }else if(mScreenInchF < 8){
            return  ScreenInch.SEVEN;
        }else{
            return  ScreenInch.TEN;
        }
    }

    /**
     * Unrounded diagonal; 0 before measurement.
     */
    public static float getScreenInchF(){
        return  mScreenInchF;
    }

    /**
     * initRealMetrics
     */
    private static void initRealMetrics() {
        // Calls getRealMetrics by reflection on the default display of the application context. On
        // any failure it falls back to resource metrics, whose sizes are not min/max-swapped here.
        WindowManager windowManager = (WindowManager) APP.getContext()
                .getSystemService(Context.WINDOW_SERVICE);
        Display display = windowManager.getDefaultDisplay();

        DisplayMetrics outMetrics = new DisplayMetrics();
        try {
            Class c = Class.forName("android.view.Display");
            Method method = c.getMethod("getRealMetrics", DisplayMetrics.class);
            method.invoke(display, outMetrics);
        } catch (Exception e) {
            outMetrics = APP.getResources2().getDisplayMetrics();
        }

        mScreenRealWidth = outMetrics.widthPixels;
        mScreenRealHeight = outMetrics.heightPixels;
    }

    /**
     * Classifies by pixel area, measuring first if either side is still 0. Up to 307200 gives
     * "10", up to 518400 gives "12", up to 1024000 gives "16", and larger gives "19". Example:
     * 720x1280 = 921600 gives "16"; 1080x2340 = 2527200 gives "19".
     */
    public static String getLCDType() {
        if (mLCDType == null) {
            // 获取长宽像素
            if (mScreenWidth == 0 || mScreenHeight == 0) {
                DisplayMetrics dm2 = APP.getResources2().getDisplayMetrics();
                int w = dm2.widthPixels;
                int h = dm2.heightPixels;
                // Same short/long ordering as initDisplayMetrics, so the area does not depend on
                // rotation.
                mScreenWidth = w < h ? w : h;
                mScreenHeight = w > h ? w : h;
            }

            // 按屏幕面积划分
            int a = mScreenWidth * mScreenHeight;
            if (a <= 640 * 480) {
                mLCDType = "10";
            } else if (a <= 960 * 540) {
                mLCDType = "12";
            } else if (a <= 1280 * 800) {
                mLCDType = "16";
            } else {
                mLCDType = "19";
            }
        }
        return mLCDType;
    }

    /**
     * 获取手机是不是tablet
     *
     * @return boolen
     */
    public static boolean isTabletDevice() {
        // Masks the size bits of screenLayout. LARGE and XLARGE both count as tablet.
        int size = APP.getResources2().getConfiguration().screenLayout
                & Configuration.SCREENLAYOUT_SIZE_MASK;
        return size >= Configuration.SCREENLAYOUT_SIZE_LARGE;
    }

    /**
     * 获取上次记录的网络类型
     *
     * @return 网络类型，context为空时返回-1
     */
    public static int getLastNetType(Context context) {
        // Returns the value cached during init, not a live reading, so it is -1 before init as
        // well as for a null context.
        if (context == null) {
            return -1;
        }
        return mNetWorkType;
    }

    public static int getNetType() {
        return getNetType(APP.getContext());
    }

    /**
     * 获取当前网络类型
     *
     * @return 网络类型，context为空时返回-1
     */
    public static int getNetType(Context context) {
        if (context == null) {
            return -1;
        }
        // The result is a connection/APN code from getNetTypeImmediately, not a NET_* constant.
        // Wi-Fi yields 3, the same number as NET_3G.
        return getNetTypeImmediately(context);

    }

    /**
     * 立即获取网络类型
     *
     * @param context context
     * @return 网络类型
     */
    public static int getNetTypeImmediately(Context context) {
        // A null NetworkInfo makes the callee ask ConnectivityManager for the active network.
        return getNetTypeImmediately(context, null);
    }

    /**
     * 立即获取网络类型
     *
     * @param context  context
     * @param netInfos netInfos
     * @return 网络类型
     */
    public static int getNetTypeImmediately(Context context,
                                            NetworkInfo netInfos) {
        if (context == null) {
            return -1;
        }
        ConnectivityManager connManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = null;
        try {
            // A caller-supplied NetworkInfo takes priority. A Throwable while querying returns 1
            // rather than -1.
            info = netInfos;
            if (info == null) {
                info = connManager.getActiveNetworkInfo();
            }
        } catch (Throwable e) {
            e.printStackTrace();
            return 1;
        }
        if (info == null) {
            return -1;
        }

        // A connected mobile network is mapped by lower-cased APN name. cmwap gives 0, cmnet 1,
        // uniwap 2, 3gwap 4, 3gnet 5, uninet 8, ctwap 9, ctnet or #777 10 and ctlte 11. An empty
        // or unlisted APN gives 1, Wi-Fi gives 3, and any other connected type gives 1.
        if (info.getState() == NetworkInfo.State.CONNECTED) {
            // 移动网络按APN区分
            if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
                String apn = info.getExtraInfo();
                if (TextUtils.isEmpty(apn)) {
                    return 1;
                }
                String mApn = apn.toLowerCase();
                if (mApn.equals("cmwap")) {
                    return 0;
                }
                if (mApn.equals("cmnet")) {
                    return 1;
                }
                if (mApn.equals("3gwap")) {
                    return 4;
                }
                if (mApn.equals("3gnet")) {
                    return 5;
                }
                if (mApn.equals("uniwap")) {
                    return 2;
                }

                if (mApn.equals("uninet")) {
                    return 8;
                }
                if (mApn.equals("ctwap")) {
                    return 9;
                }
                if (mApn.equals("ctnet") || mApn.equals("#777")) {
                    return 10;
                }
                if (mApn.equals("ctlte")) {
                    return 11;
                }
                return 1;
            } else if (info.getType() == ConnectivityManager.TYPE_WIFI) {
                return 3;
            } else {
                return 1;
            }
        } else {
            // When the active network is not connected, every network is scanned, and the first
            // connected mobile entry decides the code. Connected non-mobile entries are passed
            // over. This table has no ctlte branch, so that name yields 1. Nothing connected gives
            // -1.
            NetworkInfo[] infos = connManager.getAllNetworkInfo();
            if (infos == null) {
                return -1;
            }
            for (int i = 0; i < infos.length; i++) {
                if (infos[i].getState() == NetworkInfo.State.CONNECTED) {
                    if (infos[i].getType() == ConnectivityManager.TYPE_MOBILE) {
                        String apn = infos[i].getExtraInfo();
                        if (TextUtils.isEmpty(apn)) {
                            return 1;
                        }
                        String mApn = apn.toLowerCase();
                        if (mApn.equals("cmwap")) {
                            return 0;
                        }
                        if (mApn.equals("cmnet")) {
                            return 1;
                        }
                        if (mApn.equals("3gwap")) {
                            return 4;
                        }
                        if (mApn.equals("3gnet")) {
                            return 5;
                        }
                        if (mApn.equals("uniwap")) {
                            return 2;
                        }

                        if (mApn.equals("uninet")) {
                            return 8;
                        }
                        if (mApn.equals("ctwap")) {
                            return 9;
                        }
                        if (mApn.equals("ctnet") || mApn.equals("#777")) {
                            return 10;
                        }
                        return 1;
                    }
                }

            }

            return -1;
        }
    }

    /**
     * initTelepone
     *
     * @param context
     */
    private static void initTelepone(Context context) {

        // Fills mSimType, mAndroidId and, below Q, mIMEI. A null context leaves all three
        // untouched.
        if (context == null) {
            return;
        }

        // Default kept when the SIM is not ready or the operator code is empty.
        mSimType = "2";

        try {
            // Failures reading the Android ID are swallowed, leaving mAndroidId as it was.
            mAndroidId = android.provider.Settings.Secure.getString(
                    context.getContentResolver(),
                    android.provider.Settings.Secure.ANDROID_ID);

        } catch (Throwable e) {

        }

        TelephonyManager telephonyManager;
        try {
            telephonyManager = (TelephonyManager) context
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (telephonyManager == null) {
                return;
            }
        } catch (Exception e) {
            return;
        }
        // The operator code is read only when the SIM is ready. Listed codes map to "0", "1" or
        // "3", matching SIM_MOBILE, SIM_UNICOM and SIM_TELECOM; any other non-empty code is stored
        // as is.
        if (telephonyManager.getSimState() == TelephonyManager.SIM_STATE_READY) {
            String operatorString = telephonyManager.getSimOperator();
            if (operatorString.length() > 0) {
                if (operatorString.equals("46000")
                        || operatorString.equals("46002")
                        || operatorString.equals("46007")) {
                    mSimType = "0";
                } else if (operatorString.equals("46001")) {
                    mSimType = "1";
                } else if (operatorString.equals("46003")
                        || operatorString.equals("46005") || operatorString.equals("46011")) {
                    mSimType = "3";
                } else {
                    mSimType = operatorString;
                }
            }
        }

        // Requires mSDKVersion from initBrand; while it is still 0 this branch also runs. Up to
        // three reflective lookups are tried in turn, and each later one runs only while mIMEI is
        // still empty. Every failure is printed and the next attempt continues.
        if (mSDKVersion < Build.VERSION_CODES.Q) {
            try {
                Class c = telephonyManager.getClass();
                // Looks up a one-argument getDeviceId overload and invokes it with slot 1; a
                // missing method or failed invoke drops to the next attempt.
                Method m = c.getMethod("getDeviceId", Intent.class);
                int slotId = 1;
                mIMEI = (String) m.invoke(telephonyManager, slotId);
            } catch (Throwable e) {
                e.printStackTrace();
            }

            try {
                if (TextUtils.isEmpty(mIMEI)) {
                    Class c = telephonyManager.getClass();
                    Method m = c.getMethod("getImei");
                    mIMEI = (String) m.invoke(telephonyManager);
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }

            try {
                // The third attempt, a one-argument getImei with slot 1, is made only on M or
                // later.
                if (TextUtils.isEmpty(mIMEI) && mSDKVersion >= Build.VERSION_CODES.M) {
                    int slotId = 1;
                    if (TextUtils.isEmpty(mIMEI)) {
                        Class c = telephonyManager.getClass();
                        Method m = c.getMethod("getImei", Intent.class);
                        mIMEI = (String) m.invoke(telephonyManager, slotId);
                    }
                }
            } catch (Throwable e) {
                e.printStackTrace();
            }
        }

        Logger.E("开始初始化", "设备手机等-mIMEI=" + mIMEI + ",mIMSI=" + mIMSI
                + ",mICCID=" + mICCID + ",网络信息=" + mSimType + ",mAndroidId="
                + mAndroidId);

    }

    /**
     * 初始化设备信息
     * <p>
     * 当取不到必要参数时，尝试再次多次去去数据
     *
     * @param context context
     */
    public static synchronized void init(Context context) {
        // Runs the body on the first call, or later whenever either screen side is still 0.
        // mInited is set even after an exception, such as the NullPointerException a null context
        // causes at getPackageName, so later calls skip the work unless the screen is unmeasured.
        // Order matters: initBrand must precede initTelepone.
        try {
            if (!mInited || mScreenWidth == 0 || mScreenHeight == 0) {
                Logger.E("开始初始化", "设备信息");
                mPackageName = context.getPackageName();
                if (TextUtils.isEmpty(mPackageName)) {
                    mPackageName = "";
                }
                initBrand();
                initDisplayMetrics();
                initTelepone(context);
                // Stores the current connection code so getLastNetType can return it without
                // querying again.
                setNetType(getNetType(context));
            }


        } catch (Exception e) {
            e.printStackTrace();
        }
        mInited = true;
    }

    private static boolean mInited;

    /**
     * Reads manifest meta-data for PLATFORM (an int, default 10) and APP_NAME. If the package
     * lookup fails, both fields keep their "" defaults.
     */
    public static void initFundation(){
        ApplicationInfo appInfo = null;
        try {
            appInfo = APP.getContext().getPackageManager()
                    .getApplicationInfo(APP.getContext().getPackageName(), PackageManager.GET_META_DATA);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        if(null != appInfo) {
            PLATFORM = String.valueOf(appInfo.metaData.getInt("PLATFORM", 10));
            APP_NAME = appInfo.metaData.getString("APP_NAME", "元阅读");
        }
    }

    /**
     * 初始化brand信息
     */
    private static void initBrand() {
        // Captures build constants; the display build string is cut to at most 32 characters.
        mBrand = Build.BRAND;
        mModelNumber = Build.MODEL;
        mAndroidVersion = Build.VERSION.RELEASE;
        mBuildNumber = Build.DISPLAY;
        if (mBuildNumber != null && mBuildNumber.length() > 32) {
            mBuildNumber = mBuildNumber.substring(0, 32);
        }

        mSDKVersion = Build.VERSION.SDK_INT;// 整型型的android版本

        Logger.E("开始初始化", "android 版本信息等-mAndroidVersion="
                + mAndroidVersion + ",mSDKVersion=" + mSDKVersion);

    }

    /**
     * Fills mSerialNum, which getSerialNum prefixes with "sdk-".
     */
    private static void initSerialNum(Context context) {
        mSerialNum = getSerialNo(context);
        Logger.E("开始初始化", "设备序列号等信息=" + mSerialNum);
    }

    /**
     * initRomId
     */
    private static void initRomId() {
        // Reads the "ro.reader.channel" system property by reflection; the receiver argument is
        // ignored because get is static. Any failure stores "".
        try {
            Class<?> systemPropertiesClass = Class
                    .forName("android.os.SystemProperties");
            Method getMethod = systemPropertiesClass.getDeclaredMethod("get",
                    String.class);
            mRomId = (String) getMethod.invoke(systemPropertiesClass,
                    "ro.reader.channel");
        } catch (Exception e) {
            mRomId = "";
        }
    }

    /**
     * 获取本机非回环的IPv4地址
     *
     * @return 地址，取不到时为null
     */
    public static InetAddress getLocalInetAddress() {
        // Returns the first non-loopback address whose text has no ':' (IPv4 form), or null if
        // none is found.
        InetAddress address = null;
        try {
            Enumeration<NetworkInterface> interfaces = NetworkInterface.getNetworkInterfaces();
            while (interfaces.hasMoreElements()) {
                Enumeration<InetAddress> addresses = interfaces.nextElement().getInetAddresses();
                while (addresses.hasMoreElements()) {
                    // The inner break leaves address set; otherwise it is reset to null, so an
                    // interface with no match leaves null and the outer loop moves on.
                    address = addresses.nextElement();
                    if (!address.isLoopbackAddress() && address.getHostAddress().indexOf(":") == -1) {
                        break;
                    }
                    address = null;
                }
                if (address != null) {
                    return address;
                }
            }
        } catch (SocketException e) {
            e.printStackTrace();
        }
        return address;
    }

    /**
     * 获取本机MAC地址
     *
     * @return 大写冒号分隔的MAC地址，取不到时为空串
     */
    public static String getLocalMacAddress() {
        // Finds the interface that owns getLocalInetAddress and prints its hardware address as
        // upper-case two-digit hex joined by ':'. Example: bytes 0x0a, 0x1b give "0A:1B". Any
        // Throwable, including one from a null address or a null byte array, gives "".
        String mac = "";
        try {
            byte[] hardwareAddress = NetworkInterface.getByInetAddress(getLocalInetAddress()).getHardwareAddress();
            StringBuffer buffer = new StringBuffer();
            for (int i = 0; i < hardwareAddress.length; i++) {
                if (i != 0) {
                    buffer.append(':');
                }
                // Masking with 0xff turns negative bytes into 0 to 255; the single-digit case is
                // zero-padded below.
                String hex = Integer.toHexString(hardwareAddress[i] & 0xff);
                if (hex.length() == 1) {
                    hex = "0" + hex;
                }
                buffer.append(hex);
            }
            mac = buffer.toString().toUpperCase();
        } catch (Throwable e) {
        }
        TextUtils.isEmpty(mac);
        return mac;
    }


    /**
     * getNavigationBarHeight
     *
     * @return
     */
    public static int getNavigationBarHeight(Activity act) {
        // A null activity gives 0. In the foreground the framework dimension is returned directly.
        // Otherwise, on the vendor path, the bar height is returned only if the settings flag says
        // the bar is shown. On other devices an enabled gesture setting gives 0, and if not, the
        // difference between the real and reported display sizes is used.
        if(act==null){
            return 0;
        }
        if (APP.foreground) {
            return getNavigationBarHeightNew(act);
        } else {
            if (Util.isEMUI() || ScreenUtil.isDiffScreenHuaWei()) {
                if (!hasHWNavigationBar(act)) {
                    return 0;
                }
                final Resources res = act.getResources();
                return getInternalDimensionSize(res, "navigation_bar_height");
            }
            // custom rom gesture check
            if (navigationGestureEnabled(act)) {
                return 0;
            }

            Display display = act.getWindowManager().getDefaultDisplay();
            if (display == null) {
                return 0;
            }
            int rawHeight = display.getHeight();
            int rawWidth = display.getWidth();
            DisplayMetrics dmReal = new DisplayMetrics();

            try {

                final Class<?> displayClass = Class.forName("android.view.Display");
                final Method getRealMetricsMethod = displayClass.getMethod(
                        "getRealMetrics", new Class[]{DisplayMetrics.class});
                getRealMetricsMethod.invoke(display, dmReal);

                // Measures along the long axis. Example in portrait: real height 2400 minus
                // reported height 2256 gives 144 px.
                return rawHeight > rawWidth ? dmReal.heightPixels - rawHeight :
                        dmReal.widthPixels - rawWidth;
            } catch (Exception e) {
                Logger.E("log", e.getMessage());
            }
            return 0;
        }
    }

    /**
     * Returns true when there is no display or when reflection fails. In landscape it returns
     * false. In portrait it returns true if the real height differs from the reported one, or if a
     * navigation-bar background view exists now or was seen before.
     */
    public static boolean isCanImmersive(Context context) {
        Display display = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (display == null) {
            return true;
        }
        int rawHeight = display.getHeight();
        int rawWidth = display.getWidth();
        Point point = new Point();
        try {
            final Class<?> displayClass = Class.forName("android.view.Display");
            final Method getRealSizeMethod = displayClass.getMethod(
                    "getRealSize", new Class[]{Point.class});
            getRealSizeMethod.setAccessible(true);
            getRealSizeMethod.invoke(display, point);
            if (rawHeight > rawWidth) {
                // 通过判断是否存在navigationBar确认导航栏存在
                boolean exist = false;
                try {
                    // The preference acts as a sticky flag: once stored as true it is never reset
                    // here, so later calls skip the view lookup.
                    exist = SpManager.getInstance().getBoolean("HAS_NAVIGATIONBAR", false);
                    if (!exist) {
                        // Exceptions here, for example when no current activity is available, are
                        // caught and leave exist as false.
                        View navigationBarBackground = APP.getActivity().getWindow().getDecorView().findViewById(android.R.id.navigationBarBackground);
                        exist = navigationBarBackground != null;
                        if (exist) {
                            SpManager.getInstance().putBoolean("HAS_NAVIGATIONBAR", true);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (point.y != rawHeight || exist) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Orientation is judged by the display's reported sizes: portrait reads the framework
     * "navigation_bar_height" dimension, and landscape reads "navigation_bar_width".
     */
    public static int getNavigationBarHeightNew(Activity context) {
        Display display = context.getWindowManager().getDefaultDisplay();
        if (display.getHeight() > display.getWidth()) { // 竖屏
            int resourceId = context.getResources().getIdentifier("navigation_bar_height", "dimen", "android");
            return context.getResources().getDimensionPixelSize(resourceId);
        } else { // 横屏
            int resourceId = context.getResources().getIdentifier("navigation_bar_width", "dimen", "android");
            return context.getResources().getDimensionPixelSize(resourceId);
        }

    }

    /**
     * Returns 0 when the framework has no dimension with that name, instead of looking up resource
     * id 0.
     */
    private static int getInternalDimensionSize(Resources res, String key) {
        int result = 0;
        int resourceId = res.getIdentifier(key, "dimen", "android");
        if (resourceId > 0) {
            result = res.getDimensionPixelSize(resourceId);
        }
        return result;
    }

    private static final String NAV_BAR_HEIGHT_RES_NAME = "navigation_bar_height";

    /**
     * hasHWNavigationBar
     *
     * @param context
     * @return
     */
    public static boolean hasHWNavigationBar(Context context) {
        // A null context gives true. Otherwise the bar is treated as shown when the global setting
        // is 0, which is also the default when the setting is absent.
        if (context == null) {
            return true;
        }

        return 0 == Settings.Global.getInt(context.getContentResolver(),
                NAVIGATIONBAR_IS_MIN, NAVIGATIONBAR_IS_MIN_DEFAULT);
    }


    // get the intent switch name for custom rom
    public static String getDeviceInfo() {
        // Maps Build.BRAND, ignoring case, to the name of a settings key that flags gesture
        // navigation. An empty or unlisted brand gets NAVIGATIONBAR_IS_MIN.
        String brand = Build.BRAND;
        if (TextUtils.isEmpty(brand))
            return NAVIGATIONBAR_IS_MIN;
        if (brand.equalsIgnoreCase(CUSTOMER_TYPE_HUAWEI)) {
            return NAVIGATIONBAR_IS_MIN; // 这个最特殊，靠它知道是不是被禁用了，如果没有显示也不是被禁用，是此设置不生效
        }
        if (brand.equalsIgnoreCase(CUSTOMER_TYPE_XIAOMI)) {
            return NAV_FULL_FINGERPRINT;
        }
        if (brand.equalsIgnoreCase(CUSTOMER_TYPE_MEITU)) {
            return NAV_FULL_FINGERPRINT;
        }
        if (brand.equalsIgnoreCase(CUSTOMER_TYPE_VIVO)) {
            return NAV_GESTURE_ON;
        }
        if (brand.equalsIgnoreCase(CUSTOMER_TYPE_OPPO)) {
            return NAV_GESTURE_ON;
        }
        if (brand.equalsIgnoreCase(CUSTOMER_TYPE_GIONEE)) {
            return NAV_REPLACE_BAR;
        }
        if (brand.equalsIgnoreCase(CUSTOMER_TYPE_ONEPLUS)) {
            return NAV_FULL_ONEPLUS;
        }
        return NAVIGATIONBAR_IS_MIN;
    }

    /**
     * Checks the key in Settings.Global first, then in Settings.System only when the global value
     * is 0. A key that is absent from both reads as 0, which means false.
     */
    public static boolean navigationGestureEnabled(Context context) {
        int val = Settings.Global.getInt(context.getContentResolver(),
                getDeviceInfo(), 0);
        if (val == 0) {
            val = android.provider.Settings.System.getInt(context.getContentResolver(), getDeviceInfo(), 0);
        }
        return val != 0;
    }

    private static final String CUSTOMER_TYPE_HUAWEI = "HUAWEI";
    private static final String CUSTOMER_TYPE_XIAOMI = "XIAOMI";
    private static final String CUSTOMER_TYPE_MEITU = "Meitu";
    private static final String CUSTOMER_TYPE_VIVO = "VIVO";
    private static final String CUSTOMER_TYPE_OPPO = "OPPO";
    private static final String CUSTOMER_TYPE_GIONEE = "GIONEE";
    private static final String CUSTOMER_TYPE_ONEPLUS = "OnePlus";
    /**
     * Settings key names returned by getDeviceInfo and read by navigationGestureEnabled and
     * hasHWNavigationBar.
     */
    public static final String NAVIGATIONBAR_IS_MIN = "navigationbar_is_min"; // huawei
    private static final String NAV_FULL_FINGERPRINT = "force_fsg_nav_bar"; // xiaomi
    private static final String NAV_GESTURE_ON = "navigation_gesture_on"; // vivo, oppo
    private static final String NAV_REPLACE_BAR = "gesture_replace_navigation_bar"; // gionee
    private static final String NAV_FULL_ONEPLUS = "oneplus_fullscreen_gesture_type"; // oneplus
    private static final int NAVIGATIONBAR_IS_MIN_DEFAULT = 0;

    /**
     * Returns the density scale factor, for example 2.75 at 440 dpi; a null context gives 0.
     */
    public static final float displayDensity(Context context) {
        if (context == null) {
            return 0;
        }
        DisplayMetrics mDisplayMetrics = context.getResources()
                .getDisplayMetrics();
        return mDisplayMetrics.density;
    }

    /**
     * 如果未获取到，默认返回NET_TYPE_UNKNOW
     *
     * @param context context
     * @return 信息
     * @hide
     */
    private static int getAPNType(Context context) {
        // Turns the -1 "no connection" result into 99. This keeps the low two digits of
        // getNetAndApnType meaningful, and parserNetType reads 99 as unknown.
        if (context == null) {
            return NET_TYPE_UNKNOW;
        }
        int apnType = getNetTypeImmediately(context);

        if (apnType == -1) {
            return NET_TYPE_UNKNOW;
        }
        return apnType;

    }

    /**
     * Builds a new map on every call from the cached fields, so values read before init may be
     * null or empty. p5 is the only one that triggers a measurement, through getLCDType.
     */
    public static ArrayMap<String, String> getBaseParams(Context context) {

        ArrayMap<String, String> params = new ArrayMap<>();

        params.put("p2", CUSTOMER_ID);             //渠道id
        params.put("p3", APP_UPDATE_VERSION);      //版本号
        params.put("p4", PLATFORM_ID);             //平台id
        params.put("p5", TextUtils.isEmpty(mLCDType) ? getLCDType() : mLCDType);       //分辨率
        // ICCID and IMEI pass through simpleEncode, so a null cache becomes "" and digits become
        // letters.
        params.put("p6", simpleEncode(mICCID));    //p6 iccid
        params.put("p7", simpleEncode(mIMEI));     //p7 imei
        params.put("p9", mSimType);
        params.put("p12", mRomId);
        params.put("p16", Device.urlEncode(mModelNumber));  //p16 手机型号
        // Packed network/APN code; see getNetAndApnType.
        params.put("p21", String.valueOf(getNetAndApnType(context)));
        params.put("p22", Device.urlEncode(mAndroidVersion)); //p22 系统版本
        params.put("p25", String.valueOf(getAppVersionCode(context)));
        params.put("p26", String.valueOf(mSDKVersion));//p26 API的版本号
        return params;
    }


    /**
     * 判断网络类型及APN类型
     *
     * @param context context
     * @return NET_TYPE 网络类型
     */
    public static int getNetAndApnType(Context context) {
        // Result = (networkType + 100*networkClass)*100 + apnCode. Example: LTE type 13 with class
        // 3 gives 313, times 100 is 31300, plus Wi-Fi code 3 gives 31303. Any Throwable returns 99
        // alone.
        int type = NET_TYPE_UNKNOW;
        try {
            int netType = getNetWorkType(context) * NET_TYPE_COEFFICIENT;
            int apnType = getAPNType(context);
            type = netType + apnType;
        } catch (Throwable e) {
            return NET_TYPE_UNKNOW;
        }
        return type;
    }

    /**
     * 获取网络类型和APN类型 目前获取APN的方法逻辑保持老版本就行
     * <p>
     * 内部方法，每次从TelephonyManager获取，无本地缓存
     *
     * @param context context上下文
     * @return 当前的网络类型@link android.telephony.TelephonyManager ->NETWORK_TYPE_*
     * @hide
     */
    @SuppressWarnings({})
    private static int getNetWorkType(Context context) {
        // Returns the telephony network type plus 100 times the class from the hidden
        // getNetworkClass. A null context, a missing manager or an unknown type (0) gives 0.
        if (context == null) {
            return NET_WORK_TYPE_UNKNOW;
        }
        TelephonyManager mTelephonyManager = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);

        if (mTelephonyManager == null) {
            return NET_WORK_TYPE_UNKNOW;
        }

        int netType = mTelephonyManager.getNetworkType();
        if (netType == NET_WORK_TYPE_UNKNOW) {
            return NET_WORK_TYPE_UNKNOW;
        }
        //通过反射方法获取网络类型，老版本保持原方式
        Class cl = mTelephonyManager.getClass();
        Class[] parameter = new Class[1];
        Object[] obj = new Object[1];
        parameter[0] = Integer.TYPE;

        try {
            // getDeclaredMethod searches only the manager's exact runtime class. On any failure
            // the class counts as 0 and the bare network type is returned.
            Method getNetworkClass = cl.getDeclaredMethod("getNetworkClass", parameter);
            obj[0] = netType;
            int netClass = (int) getNetworkClass.invoke(mTelephonyManager, obj);

            return netType + NET_TYPE_COEFFICIENT * netClass;
        } catch (Exception e) {
            return netType + NET_TYPE_COEFFICIENT * 0;
        }
    }

    /**
     * Overwrites the cache read by getLastNetType with any value, unchecked.
     */
    public static void setNetType(int type) {
        mNetWorkType = type;
    }

    public static String getP2() {
        return CUSTOMER_ID;
    }

    public static String getP3() {
        return APP_UPDATE_VERSION;
    }

    /**
     * Synchronized so that filling the empty cache happens for one caller at a time.
     */
    public synchronized static String getURL(Context context) {
        return initURL(context);
    }

    /**
     * Fills mURL through setURL only while it is empty, then returns whatever mURL holds.
     */
    private static String initURL(Context context) {
        if (TextUtils.isEmpty(mURL)) {
            setURL(context);
        }
        return mURL;
    }

    public static void setURL(Context context) {
    }

    public static String getUrlParam() {
        return getURL(APP.getContext());
    }

    /**
     * parser cp measure net type parser to reader net type
     *
     * @return $nettype
     */
    public static int parserNetType() {

        // Unpacks the digits: the low two are the APN code, the middle two the network type, and
        // the next two the network class. Checks run in order: unknown APN, Wi-Fi, class, raw
        // type, then APN. Example: 31303 gives APN 3, so NET_WIFI. 31301 gives class 3, so NET_4G.
        // 1505 gives class 0 and type 15, so NET_3G.
        int netTypeCode = Device.getNetAndApnType(APP.getContext());

        // 先判断apnType
        int apnType = netTypeCode % 100;
        int netType = (netTypeCode / 100) % 100;
        int monType = (netTypeCode / 10000) % 100;

        if (apnType == 99) {
            return NET_UNKNOW;
        } else if (apnType == 3) {
            return NET_WIFI;
        } else if (monType == 3) {
            return NET_4G;
        } else if (monType == 2) {
            return NET_3G;
        } else if (monType == 1) {
            return NET_2G;
        } else {
            switch (netType) {
                case 1:// GPRS
                case 2:// EDGE
                case 4:// CDMA
                case 7:// 1xRTT
                case 11:// iDEN
                    // 2g
                    return NET_2G;
                case 3:// UMTS
                case 5:// EVDO
                case 6:// EVDO
                case 8:// HSDPA
                case 9:// HSUPA
                case 10:// HSPA
                case 12:// EVDO
                case 14:// eHRPD
                case 15:// HSPA+
                    // 3g
                    return NET_3G;
                case 13:// LTE
                    // 4g
                    return NET_4G;
                // Reached when the class is not 1 to 3 and the type is not listed; the APN code is
                // used instead.
                default:
                    switch (apnType) {
                        // 然后判断apnType
                        case 0:// cmwap
                        case 1:// cmnet
                        case 2:// uniwap
                            return NET_2G;
                        case 4:// 3gwap
                        case 5:// 3gnet
                            return NET_3G;

                        case 8:// uninet
                        case 9:// ctwap
                        case 10:// ctnet
                            return NET_2G;
                        default:
                            // Reached for an unlisted APN such as 11. The result is NET_3G only
                            // when both class and type are non-zero, otherwise NET_UNKNOW.
                            if (monType != 0 && netType != 0) {
                                return NET_3G;
                            }
                            return NET_UNKNOW;
                    }
            }

        }
    }

    /**
     * Only SIM_STATE_READY counts as ready; a missing telephony manager gives false.
     */
    public static boolean isSimReady(Context context) {
        TelephonyManager tm = (TelephonyManager) context
                .getSystemService(Context.TELEPHONY_SERVICE);
        if (tm != null) {
            if (tm.getSimState() == TelephonyManager.SIM_STATE_READY) {
                return true;
            } else {
                return false;
            }
        } else {
            return false;
        }
    }

    /**
     * Compares the reflected real size with the reported size. In portrait only the height is
     * compared; in landscape either side may differ. No display gives false, and a reflection
     * failure gives true.
     */
    public static boolean hasNavigationBar(Context context) {
        Display d = ((WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        if (d == null) {
            return false;
        }
        int rawHeight = d.getHeight();
        int rawWidth = d.getWidth();
        int realHeight = rawHeight;
        int realWidth = rawWidth;
        try {
            Method method = Display.class.getMethod("getRealSize",
                    Point.class);
            Point info = new Point();
            method.setAccessible(true);
            method.invoke(d, info);

            realHeight = info.y;
            realWidth = info.x;
            if (rawHeight > rawWidth) {
                return realHeight != rawHeight;
            } else {
                return realWidth != rawWidth || realHeight != rawHeight;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }

    /**
     * Compares width*height*28 with half the maximum heap. Example: 1080x2340 gives 70,761,600
     * bytes, and with a 268,435,456-byte heap the limit is 134,217,728, so the result is false.
     */
    public static boolean isLowMemory(Context context) {

        long max = Runtime.getRuntime().maxMemory();

        WindowManager wm = (WindowManager) context
                .getSystemService(Context.WINDOW_SERVICE);
        long screen = wm.getDefaultDisplay().getWidth()
                * wm.getDefaultDisplay().getHeight() * 4 * 7;

        return screen > max / 2;
    }

    /**
     * True when total RAM divided by 4 is at most 1 GiB, that is at most 4 GiB of RAM. Example:
     * exactly 4 GiB gives 1073741824, which is not above the limit, so true; 6 GiB gives false.
     */
    public static boolean isLowMemoryDevice(Context context) {
        ActivityManager activityManager = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);
        ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
        activityManager.getMemoryInfo(memoryInfo);
        return memoryInfo.totalMem / 4 <= 1024 * 1024 * 1024;
    }

    public static String getApkPackage() {
        return getApkPackageName();
    }

    public static String getApkPackageName() {
        // Null before init; "" when the context reported an empty package name.
        return mPackageName;
    }

    /**
     * Every path ends with the empty string.
     */
    public static String getChannel() {
        String channelType = "";
        if (TextUtils.isEmpty(channelType)) {
            channelType = "";
        }
        return channelType;
    }

    /**
     * get apk version code
     *
     * @param context
     * @return $version_code
     */
    public static int getAppVersionCode(Context context) {
        // Ignores the context and returns the same fixed number as APP_UPDATE_VERSION.
        return 10000604;
    }
}
