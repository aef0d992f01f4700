/*
 * Routes messages posted on the constructing thread's looper to an owner callback, then the update
 * manager, then its own cases for toasts, app-update results, loading dialogs and import progress.
 * The activity, callback and model are held through weak references, so a queued message never
 * keeps them alive; once the activity or callback has been collected, messages are swallowed. An
 * update result can lead to installApk, which either installs the package or shows a dialog that
 * sends the user to this app's settings page. Calling release when the owner goes away drops every
 * pending message.
 */
package com.selmero.reader.app;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Spanned;
import android.text.TextUtils;

import app.plugin.ApkUpdateManager;
import app.plugin.UpdateDialogs;

import com.selmero.reader.data.external.ExternalImportManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.mvp.IBaseActivity;
import com.selmero.reader.ui.dialog.CenterCommentDialog;
import com.selmero.reader.util.ApkUtil;

import toast.ToastHelper;

import java.lang.ref.WeakReference;

// 本类用于处理Activity的异步消息
public class ActivityMessageHandler<T> implements Handler.Callback {
    public static final int MSG_TOAST = 2;
    public boolean isWebMode = false;

    public static final int MSG_APP_UPDATE = 5;
    public static final int MSG_MANUAL_TOAST = 20;//可以支持HTML字体显示
    public static final int MSG_MANUAL_TOAST_RES = 21;//根据资源显示
    public static final int MSG_LOADING_SHOW = 22;
    public static final int MSG_LOADING_HIDE = 23;

    /**
     * Bound to Looper.myLooper() at construction, so every message is handled on that thread; it
     * is null after release.
     */
    public Handler handler;
    public WeakReference<Activity> activityRef = null;
    public WeakReference<Handler.Callback> callbackRef = null;
    public WeakReference<T> dataRef;

    public int pendingCode;

    public ActivityMessageHandler(Activity activity, Handler.Callback callback, T model) {
        pendingCode = -1;
        activityRef = new WeakReference<>(activity);
        callbackRef = new WeakReference<>(callback);
        dataRef = new WeakReference<>(model);
        // The handler is given this object as its callback, which is how handleMessage receives
        // each message, so the constructing thread must have a looper.
        handler = new Handler(Looper.myLooper(), this);
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        return;
    }

    /**
     * 资源释放
     */
    public void release() {
        if (handler != null) {
            // A null token removes every pending message and runnable, so nothing arrives after
            // the owner is gone; getHandler returns null afterwards.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public Handler getHandler() {
        return handler;
    }

    /**
     * Activity 的 Resume 和 Pause 周期回调
     */
    public void onResume() {
    }

    public void onPause() {
    }

    public void onDestroy() {
    }

    public final void showInstallPermissionDialog(final NetInfo<?> netinfo) {
        CenterCommentDialog dialog = new CenterCommentDialog(getActivity());
        dialog.setTitle("开启升级应用").setContent("点击确定后：继续点击->高级->安装未知应用->允许开启")
                .setRight("确定").setLeft("取消").setOnDialogClickListener((dlg, which, v) -> {
                            dlg.dismiss();
                            // Only the right button (which == 1) opens this app's system details
                            // page; any other choice just dismisses the dialog.
                            if (which == 1) {
                                PermissionHelper.showInstalledAppDetails(getActivity(), getActivity().getPackageName());
                            }
        }).show();
    }

    public final void installApk(NetInfo<?> info) {
        // Installs only when unknown sources are allowed: a non-empty path wins over a Uri in
        // getExtra, and with neither the attempt counts as failed and the failure toast shows.
        // Otherwise the settings dialog is shown instead.
        if (ApkUtil.isUnknownSourcesEnabled(getActivity())) {
            boolean succ = true;
            if (!TextUtils.isEmpty(info.getPath())) {
                succ = ApkUpdateManager.installFromPath(info.getPath());
            } else if (info.getExtra() instanceof Uri) {
                succ = ApkUpdateManager.installFromUri((Uri) info.getExtra());
            } else {
                succ = false;
            }
            if (!succ) {
                PluginRely.showToast("安装失败！");
            }
        } else {
            showInstallPermissionDialog(info);
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // If the callback or the activity has been collected, the message is reported as handled
        // (true) and dropped, so nothing below runs against a dead screen.
        if (callbackRef == null || callbackRef.get() == null
                || activityRef == null || activityRef.get() == null) {
            return true;
        }

        Handler.Callback callback = null;
        if (callbackRef != null) {
            callback = callbackRef.get();
        }
        // The owner's callback sees each message first and claims it by returning true; the update
        // manager goes next, then the cases below.
        if (callback != null) {
            if (callback.handleMessage(msg)) {
                return true;
            }
        }

        Activity activity = activityRef.get();
        boolean handled = ApkUpdateManager.getInstance().handleMessage(msg);
        if (handled) {
            return true;
        }
        switch (msg.what) {
            case MSG_TOAST:
                if (msg.obj instanceof String){
                    ToastHelper.showText((String) msg.obj);
                }
                break;
            case MSG_APP_UPDATE: {
                // Assumes the activity is a BaseActivity; its progress dialog is hidden before any
                // outcome is shown.
                BaseActivity ac = (BaseActivity) activity;
                ac.hideProgressDialog();
                NetInfo netinfo = (NetInfo) msg.obj;
                // Codes 1 and 2 install, 0 toasts only when the activity allows update toasts, 4
                // toasts the cancel text, 3 shows the restart dialog, and any other code shows
                // getErrorMsg under the same toast flag.
                switch (netinfo.getCode()) {
                    case 1:
                    case 2: {
                        installApk(netinfo);
                        break;
                    }
                    case 0: {
                        if (ac.isShowAppUpdateToast()) {
                            ToastHelper.showText("暂无更新");
                        }
                        break;
                    }
                    case 4: {
                        ToastHelper.showText("取消更新");
                        break;
                    }
                    case 3: {
                        UpdateDialogs.showRestartDialog((IBaseActivity) activity);
                        break;
                    }
                    default: {
                        if (ac.isShowAppUpdateToast()) {
                            ToastHelper.showText(netinfo.getErrorMsg());
                        }
                        break;
                    }
                }
                break;
            }
            case MSG_MANUAL_TOAST:
                // obj must be a Spanned here and an Integer resource id in the next case; any
                // other type throws on the cast.
                ToastHelper.showSpanned((Spanned) msg.obj);
                break;
            case MSG_MANUAL_TOAST_RES:
                ToastHelper.showTextRes((Integer) msg.obj);
                break;
            case MSG_LOADING_SHOW:
                // Activities that are not a BaseActivity ignore the loading messages; a non-String
                // obj shows the loading view with no text.
                if (activityRef.get() != null && activityRef.get() instanceof BaseActivity) {
                    ((BaseActivity) activityRef.get()).realShowLoading(msg.obj instanceof String ? (String) msg.obj : null);
                }
                break;
            case MSG_LOADING_HIDE:
                if (activityRef.get() != null && activityRef.get() instanceof BaseActivity) {
                    ((BaseActivity) activityRef.get()).cancelProgressDialog();
                }
                break;

            // obj is passed to the import manager unchanged, together with the current activity.
            case ExternalImportManager.IMPORT_PROGRESS:
                // 外部导入进度弹窗
                ExternalImportManager.getInstance().showProgressDialog(activityRef.get(), msg.obj);
                break;
            default:
                // Unclaimed codes return false so the Handler knows the message was not handled
                // here.
                return false;
        }
        return true;
    }

    public Activity getActivity() {
        // Null when the reference was never set or the activity has been collected; callers such
        // as installApk pass the result straight on.
        if (null != activityRef && null != activityRef.get()) {
            return activityRef.get();
        }
        return null;
    }
}
