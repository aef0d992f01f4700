/*
 * Static startup helpers: one opens a link through the shared router using the current activity,
 * and one starts third-party SDKs in three separate try blocks, so a failure in one is only
 * printed and never stops the next. Crash reporting and event tracking start only when
 * APP.isDebugBuild() is false. The map location privacy calls run on every build.
 */
package com.selmero.reader.app;

import android.app.Application;
import android.util.Log;

import com.amap.api.location.AMapLocationClient;
import com.tencent.bugly.crashreport.CrashReport;
import com.selmero.reader.data.action.BuryingPointAPI;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.router.Router;

public class AppInitializer {
    public static void logMessage(String message) {
    }

    /** opens the href as the app opens a link: a web page, plugin:// or page:// route */
    public static void handleHref(String href) {
        // No extra bundle is passed, and the activity is read from APP.getActivity() at the moment
        // of the call.
        Router.startActivityOrFragment(APP.getActivity(), href, null);
    }

    /**
     * 初始化第三方sdk
     */
    public static void initThirdPartySdks(Application application) {
        try {
            // Crash reporting and tracking are turned on only when APP.isDebugBuild() is false.
            if (!APP.isDebugBuild()) {
                Log.e("测试bugly", "初始化");
                // Inside this branch APP.isDebugBuild() is false, so both the development-device
                // flag here and the SDK debug switch below are passed as false.
                CrashReport.setIsDevelopmentDevice(application, APP.isDebugBuild());
                // 配置渠道和延迟上报，启动后20s上报
                CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(application);
                strategy.setAppChannel(PluginRely.getPlatform());
                strategy.setAppReportDelay(20000);
                String appId = "YOUR_BUGLY_APP_ID";
                CrashReport.initCrashReport(application, appId, APP.isDebugBuild(), strategy);// 第三个参数为SDK调试模式开关
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }
        // A separate try, so a failure in tracking init still lets the location privacy calls run.
        try {
            if (!APP.isDebugBuild()) {
                BuryingPointAPI.init(application);
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        try {
            // Unlike the two blocks above, these calls are not gated on the build type.
            AMapLocationClient.updatePrivacyShow(application, true, true);//隐私政策告知用户
            AMapLocationClient.updatePrivacyAgree(application, true);//隐私政策被同意
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }
}
