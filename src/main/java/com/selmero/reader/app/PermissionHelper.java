/*
 * Checks runtime permissions and runs an asynchronous request flow that ties each system
 * permission request to a caller's callback. requestPermissionAsync filters out permissions
 * already granted, stores the callback in LISTENERS under a fresh request code and asks the top
 * activity to request the rest; that activity's result must then be passed to
 * onRequestPermissionsResult, which removes the callback and reports whether everything was
 * granted. checkPermissionIfNotRequest wraps this flow around a single permission with runnables
 * for grant and denial. Other helpers open system settings pages and query overlay, write-settings
 * and rationale state.
 */
package com.selmero.reader.app;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.SparseArray;

import com.selmero.reader.common.R;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.Util;

import java.util.ArrayList;
import java.util.List;

/***
 *  权限相关基础工具方法
 */
@TargetApi(23)
public class PermissionHelper {
    private static final String TAG = "PermissionUtils";

    public static final String PERMISSION_READ_PHONE_STATE = "android.permission.READ_PHONE_STATE";
    public static final String PERMISSION_CAMERA = "android.permission.CAMERA";
    public static final String PERMISSION_READ_EXTERNAL_STORAGE = "android.permission.READ_EXTERNAL_STORAGE";
    public static final String PERMISSION_WRITE_EXTERNAL_STORAGE = "android.permission.WRITE_EXTERNAL_STORAGE";
    public static final String ACCESS_COARSE_LOCATION = "android.permission.ACCESS_COARSE_LOCATION";
    public static final String PERMISSION_READ_SMS = "android.permission.READ_SMS";
    public static final String PERMISSION_SEND_SMS = "android.permission.SEND_SMS";

    /**
     * Used by the default callback: after a denial, those of these still missing go to
     * alertNecessaryPermisson.
     */
    public static final String[] NECESSARY_PERMISSIONS = { PERMISSION_WRITE_EXTERNAL_STORAGE, PERMISSION_READ_PHONE_STATE};
    /**
     * Shared zero-length result, so the array methods never return null.
     */
    private static final String[] EMPTY = new String[]{};

    /**
     * 申请权限结果回调
     */
    public interface PermissionCallback {
        void onResult(boolean res);
    }

    /**
     * 监听映射表
     */
    private final static SparseArray<PermissionCallback> LISTENERS = new SparseArray<>();
    /**
     * Next request code; post-increment hands out 0, 1, 2 and so on, one per pending request. It
     * and LISTENERS are only touched inside the two synchronized static methods, so the class lock
     * guards them.
     */
    private static int mRequestId;

    /**
     * Used when no callback is given; on denial it re-checks NECESSARY_PERMISSIONS and passes the
     * ones still not granted to alertNecessaryPermisson.
     */
    private static PermissionCallback mNessPermissonListener = new PermissionCallback() {
        @Override
        public void onResult(boolean res) {
            if (!res) { // 必要权限通配弹窗，权限项为当前未决项
                alertNecessaryPermisson(checkPermission(NECESSARY_PERMISSIONS));
            }
        }
    };

    //禁止外部化
    private PermissionHelper() {

    }

    public static boolean isEmpty(String[] permission) {
        // True for null, an empty array, or entries that are all null or empty, so {null, ""}
        // counts as empty while {"", CAMERA} does not.
        if (permission == null || permission.length == 0) {
            return true;
        }
        for (String p : permission) {
            if (p != null && !"".equals(p)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 始终视为6.0或6.0以上
     *
     * @return true
     */
    public static boolean isMNC() {
        return true;
    }

    /**
     * 在系统中查找某一权限的授予情况
     *
     * @param strPermission 需要查询的权限
     * @return 权限为空或已授予时为 true
     */
    public static boolean checkPermission(String strPermission) {
        if (!isMNC()) {
            return true;
        }
        // An empty name counts as granted; otherwise the application context is asked, so the
        // answer does not depend on any activity.
        if (TextUtils.isEmpty(strPermission)) {
            return true;
        }
        return APP.getContext().checkSelfPermission(strPermission) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * 在系统中遍历请求权限并筛选未授予的权限
     *
     * @param strPermissions 需要请求的权限集合
     * @return 未被赋予权限的子集合
     */
    public static String[] checkPermission(String[] strPermissions) {
        if (!isMNC()) {
            return EMPTY;
        }
        if (isEmpty(strPermissions)) {
            return EMPTY;//请求的权限集为空
        }
        List<String> notGranted = new ArrayList<>();
        // Keeps input order and drops empty entries as granted, so {CAMERA, ""} with camera denied
        // gives {CAMERA}.
        for (String permission : strPermissions) {
            if (!checkPermission(permission)) {
                notGranted.add(permission);
            }
        }
        return notGranted.toArray(new String[notGranted.size()]);
    }

    /**
     * 需要时检查是否应向用户解释权限
     */
    private static void explainIfNeed(Activity act, String[] strPermissions, int explainFlag) {
        boolean needExplain = explainFlag != 0;
        if (!needExplain) {
            return;
        }
        if (needExplain) {
            for (String permission : strPermissions) {
                if (act.shouldShowRequestPermissionRationale(permission)) {
                    return;
                }
            }
            return;
        }
    }

    /**
     * 系统提供申请权限的方法
     *
     * @param act            申请权限的Activity
     * @param strPermission  需要申请的权限
     * @param requestPin     申请权限的标志数值 在onRequestPermissionsResult中系统会原封不动的返回,开发者可以根据这个值来判断对应的权限请求结果
     * @param needExplain 当第一次权限被禁止的时候是否需要做权限说明
     * @return 是否发起了申请
     */
    public static boolean requestPermissionIfNeed(Activity act, String[] strPermission, int requestPin, int needExplain) {
        // Returns false without requesting when the activity is null; otherwise it requests
        // whenever the array has a non-empty entry, and the system hands requestPin back as the
        // result's request code.
        if (isMNC() && act != null) {
            boolean permissionGranted = isEmpty(strPermission);
            boolean permissionded = !permissionGranted;
            if (permissionded) {
                explainIfNeed(act, strPermission, needExplain);
                act.requestPermissions(strPermission, requestPin);
            }
            return permissionded;
        }

        return false;
    }

    /**
     * 请求权限异步方法回调
     * @param strPermissions  当前业务所需要申请的权限
     * @param needExplain     当第一次权限被禁止的时候是否需要做权限说明
     * @param callBack        权限回调，为空时使用必要权限回调
     */
    public static synchronized void requestPermissionAsync(String[] strPermissions, int needExplain, final PermissionCallback callBack) {
        // A null callback falls back to the necessary-permission listener. In the already-granted
        // cases the callback runs synchronously on the caller's thread before this method returns.
        PermissionCallback cb = callBack == null ? mNessPermissonListener : callBack;
        if (!isMNC() || isEmpty(strPermissions)) { // 非M或者为空状态默认赋予
            callback(cb, true);
            return;
        }
        strPermissions = checkPermission(strPermissions);
        if (isEmpty(strPermissions)) {
            callback(cb, true);
            return;
        }
        // The callback is stored before requesting so the result can find it by request code; if
        // no request is made, for example with no top activity, it is removed again and gets false
        // at once.
        final int key = mRequestId++;
        LISTENERS.put(key, cb);
        if (!requestPermissionIfNeed(APP.getActivity(), strPermissions, key, needExplain)) {
            LISTENERS.remove(key);
            callback(cb, false);
        }
    }

    /**
     * 回调用户实现的权限回调
     */
    private static void callback(PermissionCallback callback, boolean res) {
        // A null callback is skipped, so results for unknown request codes are ignored.
        if (callback != null) {
            callback.onResult(res);
        }
    }

    private static String getEventPos(String key) {
        return "";
    }

    /**
     * 必要权限通配 {@link #NECESSARY_PERMISSIONS}
     * 权限处理提示弹窗
     */
    public static void alertNecessaryPermisson(String[] necessary) {
        alertNecessaryPermisson(necessary, null);
    }

    public static void alertNecessaryPermisson(final String[] necessary, final Runnable act) {
        if (necessary == null || necessary.length == 0) {
            return;
        }
        Activity topActivity = APP.getActivity();
        if (topActivity == null) {
            return;
        }
    }

    /**
     * 检查相机权限，并在必要时候申请权限
     * @param whenGranted 当允许后的任务操作,不使用可设置为空
     * @return 权限是否打开
     */
    public static boolean checkCameraPermissionIfNotRequest(Runnable whenGranted) {
        return checkCameraPermissionIfNotRequest("", whenGranted);
    }

    public static boolean checkCameraPermissionIfNotRequest(String addTag, Runnable whenGranted) {
        // The prompt is the camera string resource formatted with the app name and is passed on as
        // permissionName.
        String tip = String.format(APP.getString2(R.string.zz_tip_msg_permission_request_camera), Util.getAppName(APP.getContext()));
        return checkPermissionIfNotRequest(addTag, PERMISSION_CAMERA, tip, whenGranted);
    }

    public static boolean checkPermissionIfNotRequest(String permission, String permissionName, Runnable whenGranted) {
        return checkPermissionIfNotRequest("", permission, permissionName, whenGranted);
    }

    /**
     * Delegates with whenDeniedRun set to null, so nothing runs when the request is denied.
     */
    public static boolean checkPermissionIfNotRequest(String addTag, String permission, String permissionName, Runnable whenGranted) {
        return checkPermissionIfNotRequest(addTag, permission, permissionName, whenGranted, null, new Runnable() {
            @Override
            public void run() {
                PermissionHelper.showInstalledAppDetails(APP.getActivity(), APP.getPackageName());
            }
        }, new Runnable() {
            @Override
            public void run() {
            }
        });
    }

    /**
     * @param addTag 自定义字段
     * @param permission 权限
     * @param permissionName 权限提示语
     * @param whenGrantedRun 当已允许的动作Runnable
     * @param whenDeniedRun  当不允许后的任务操作,不使用可设置为空
     * @return 权限是否打开
     */
    public static boolean checkPermissionIfNotRequest(String addTag, String permission, final String permissionName, final Runnable whenGrantedRun,
                                                      final Runnable whenDeniedRun, final Runnable whenPermanentDeniedRun, final Runnable whenNotPromptRun) {
        // When already granted, whenGrantedRun runs at once and true is returned; otherwise false
        // is returned immediately and the granted or denied runnable runs later, once the result
        // reaches onRequestPermissionsResult.
        if (!checkPermission(permission)) {
            PermissionHelper.requestPermissionAsync(new String[] {permission}, 0, new PermissionHelper.PermissionCallback() {
                @Override
                public void onResult(boolean res) {
                    if (res) {//granted
                        if (whenGrantedRun != null) {
                            whenGrantedRun.run();
                        }
                    } else {//deny
                        if (whenDeniedRun != null) {
                            whenDeniedRun.run();
                        }
                    }
                }
            });
            return false;
        }
        if (whenGrantedRun != null) {
            whenGrantedRun.run();
        }
        return true;
    }

    /**
     * 打开系统修改设置权限页面
     */
    public static void manageWriteSetting() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_MANAGE_WRITE_SETTINGS);
            // The package: Uri points the settings screen at this app; failures to start it are
            // printed and ignored.
            intent.setData(Uri.parse("package:" + APP.getPackageName()));
            APP.startIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 授权情况传递
     */
    public static synchronized void onRequestPermissionsResult(int requestCode, int[] grantResults) {
        // The callback is fetched and removed under the class lock, so each request code is
        // answered at most once.
        boolean pass = verifyPermissions(grantResults);
        PermissionCallback cb = LISTENERS.get(requestCode);
        LISTENERS.remove(requestCode);
        callback(cb, pass);
    }

    /**
     * 接口结果校验
     * @return false/true
     */
    public static boolean verifyPermissions(int[] grantResults) {
        // Null fails, an empty array passes because the loop rejects nothing, and any single
        // non-granted entry fails the whole request.
        if (grantResults == null) {
            return false;
        }
        for (int res : grantResults) {
            if (res != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 检查是否可覆盖其他页面
     *
     * @return true 可覆盖其他页面；false 不可覆盖其他页面
     */
    public static boolean canDrawOverLay() {
        if (!isMNC()) {
            return true;
        }
        // False when there is no top activity to check with.
        return APP.getActivity() != null && Settings.canDrawOverlays(APP.getActivity());
    }

    public static boolean canWrite(Context context) {
        if (!isMNC()) {
            return true;
        }
        // A null context counts as not allowed.
        return context != null && Settings.System.canWrite(context);
    }

    /**
     * 检查是否支持悬浮窗口
     *
     * @return true 可提供支持；false 不可提供支持
     */
    public static boolean checkPermissionOverLay(Context context, final Runnable mHidePluginRunnable, final Runnable flow) {
        // A null context gives false; otherwise the result is whatever canDrawOverLay returns.
        if (context == null) {
            return false;
        }
        boolean canDrawOverLay = canDrawOverLay();
        if (canDrawOverLay) {
            return true;
        }
        return false;
    }

    /**
     * 打开悬浮窗权限设置页面
     */
    public static void manageOverLay() {
        try {
            Intent intent = new Intent();
            intent.setAction(Settings.ACTION_MANAGE_OVERLAY_PERMISSION);
            intent.setData(Uri.parse("package:" + APP.getPackageName()));
            APP.startIntent(intent);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    /**
     * 直接指定应用的详情页面
     *
     * @param context 上下文
     * @param applicationPackage 应用包名
     */
    public static void showInstalledAppDetails(Context context, String applicationPackage) {
        Intent intent = new Intent();
        intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", applicationPackage, null));
        // NEW_TASK lets a context that is not an activity start the settings screen.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 根据权限组找到被禁用的权限
     *
     * @param permissionList 要获取权限的列表
     * @return 被禁用的权限
     */
    public static String[] findDeniedPermissions(Activity activity, String[] permissionList) {
        if (isMNC() && !isEmpty(permissionList) && activity != null) {
            List<String> deniedPermissionList = new ArrayList<String>();
            for (String permission : permissionList) {
                Logger.I("findDeniedPermissions", "findDeniedPermissions permission:" + activity.checkSelfPermission(permission) +
                        " shouldShowRequestPermissionRationale:" + activity.shouldShowRequestPermissionRationale(permission));
                // A permission is reported only when it is not granted and the system says a
                // rationale should be shown; denied permissions without a rationale are left out.
                if (activity.checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                    if (activity.shouldShowRequestPermissionRationale(permission)) {
                        deniedPermissionList.add(permission);
                    }
                }
            }
            return deniedPermissionList.toArray(new String[deniedPermissionList.size()]);
        }
        return EMPTY;
    }

    /**
     * 根据list判断是否需要SHOW提示框
     * @param permissions 权限列表
     * @return true只要一个需要
     */
    public static boolean shouldShowRequestPermissionRationale(Activity activity,String... permissions){
        // Returns true as soon as one permission needs a rationale; an empty list gives false.
        for(String p:permissions){
            if(activity.shouldShowRequestPermissionRationale(p)){
                return true;
            }
        }
        return false;
    }
}
