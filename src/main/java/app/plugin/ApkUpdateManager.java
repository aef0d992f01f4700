/*
 * Checks for app and plugin updates on a worker thread and drives the flow by posting numbered
 * messages to the attached activity's handler. requestApkUpdate passes server data to
 * handleUpdateInfo, which either prompts the user (message 8, keeping pendingUpdate for
 * applyPendingUpdate) or goes straight to downloadApk or downloadAndUpdatePlugins. Those post
 * progress (3), a dismissal (4) and finally a NetInfo result (5) through sendResult. handleMessage
 * runs on the handler side: it shows the dialogs and, for result codes 1 and 2, starts
 * installation. pendingAction and pendingNetInfo keep state across a trip to system settings, so
 * handlePendingAction can resume afterwards.
 */
package app.plugin;

import android.app.Activity;
import android.net.Uri;
import android.os.Message;
import android.text.TextUtils;

import app.download2.FileData;

import com.selmero.reader.app.MetaApplication;
import com.selmero.reader.app.PathHelper;
import com.selmero.reader.app.PermissionHelper;
import com.selmero.reader.fetcher.APK;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.HttpHandler;
import com.selmero.reader.global.net.callback.OnHttpCallback;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.ApkVersionInfo;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.UpdateApkInfo;
import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.mvp.IBaseActivity;
import com.selmero.reader.router.Router;
import com.selmero.reader.ui.dialog.CenterCommentDialog;
import com.selmero.reader.util.ApkUtil;
import com.selmero.reader.util.FileUtil;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.ThreadUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Future;

/**
 * APP 更新管理器。
 *
 * 核心功能：
 * 1. 检查 App / 插件版本更新
 * 2. Apk 下载 + 安装（含未知来源权限处理）
 * 3. 插件下载 + 安装
 * 4. 通过 Handler 驱动 Dialog 显示状态
 */
public class ApkUpdateManager {

    /**
     * Volatile, so the double-checked locking in getInstance never publishes a half-built instance
     * to another thread.
     */
    public static volatile ApkUpdateManager instance;
    /**
     * Target for every UI message; while it is null, sendActivityMessage and sendResult drop their
     * messages silently, and checkUpdate does nothing.
     */
    public IBaseActivity activity;

    /**
     * Holds what handlePendingAction should do: 0 means nothing, 1 or 2 is the result code of a
     * successful install, and 3 means retry the install stored in pendingNetInfo.
     */
    public int pendingAction = 0;
    public NetInfo<?> pendingNetInfo;

    /**
     * Update held back while the prompt dialog is shown; applyPendingUpdate replays it and then
     * clears it.
     */
    public UpdateApkInfo pendingUpdate;

    public static ApkUpdateManager getInstance() {
        if (instance == null) {
            synchronized (ApkUpdateManager.class) {
                if (instance == null) {
                    instance = new ApkUpdateManager();
                }
            }
        }
        return instance;
    }

    public void setActivity(IBaseActivity activity) {
        this.activity = activity;
    }

    /**
     * 检查更新入口：请求 APK 更新信息
     */
    public void checkUpdate() {
        if (activity == null) return;
        // The network request runs on the start thread pool, so handleUpdateInfo and the downloads
        // after it also run off the main thread.
        ThreadUtils.getStartThreadPool().execute(this::requestApkUpdate);
    }

    // ========== 核心更新流程 ==========

    /**
     * 处理更新结果：按优先级判断更新类型
     */
    public void handleUpdateInfo(UpdateApkInfo updateInfo, boolean fromDialog) {
        // An app version takes priority, and in that case the plugin lists are ignored entirely.
        if (updateInfo.getAppVersion() != null) {
            handleAppUpdate(updateInfo, fromDialog);
            return;
        }

        List<ApkVersionInfo> updatePlugins = updateInfo.getUpdatePlugin();
        List<ApkVersionInfo> addPlugins = updateInfo.getAddPlugin();
        // The updatePlugin list must be non-null because the ArrayList copy constructor rejects
        // null; the addPlugin list may be null.
        List<ApkVersionInfo> allPlugins = new ArrayList<>(updatePlugins);
        if (addPlugins != null) {
            allPlugins.addAll(addPlugins);
        }

        if (allPlugins.size() == 0) {
            // Nothing to update, so a success result with code 0 is sent and handleMessage
            // forwards it to the global handler.
            sendResult(true, 0, null, null);
            return;
        }

        ApkVersionInfo first = allPlugins.get(0);
        // Only the first plugin carries the shared update text, and it is the entry shown in the
        // prompt and progress dialogs.
        first.setUpdateContent(updateInfo.getUpdateContent());

        boolean baseOk = isNotBaseActivity();
        // The user is prompted unless the update is forced and the activity is not a BaseActivity;
        // a call with fromDialog true always skips the prompt.
        if (!first.isForceUpdate() || !baseOk) {
            if (!fromDialog) {
                pendingUpdate = updateInfo;
                first.setTitle("插件更新");
                sendActivityMessage(8, first);
                return;
            }
        }
        downloadAndUpdatePlugins(updatePlugins, addPlugins, allPlugins, first);
    }

    /**
     * 用户确认更新后继续
     */
    public void applyPendingUpdate() {
        if (pendingUpdate == null) return;
        ThreadUtils.getStartThreadPool().execute(() -> {
            // Passing true skips the prompt branch, so the held update goes straight to download;
            // the field is cleared only after processing finishes.
            handleUpdateInfo(pendingUpdate, true);
            pendingUpdate = null;
        });
    }

    /**
     * 取消更新
     */
    public void cancelUpdate() {
        sendResult(false, 4, null, null);
    }

    // ========== App 更新 ==========

    public final void handleAppUpdate(UpdateApkInfo updateInfo, boolean fromDialog) {
        Logger.E("启动测试", "同步管理成功--apkUpdate");
        ApkVersionInfo appVersion = updateInfo.getAppVersion();
        appVersion.setUpdateContent(updateInfo.getUpdateContent());

        boolean baseOk = isNotBaseActivity();
        if (!appVersion.isForceUpdate() || !baseOk) {
            if (!fromDialog) {
                pendingUpdate = updateInfo;
                appVersion.setTitle("版本提醒");
                sendActivityMessage(8, appVersion);
                return;
            }
        }
        // Passing true makes sendResult report code 1; downloadApk reports code 2 only when it is
        // called with false.
        downloadApk(appVersion, true);
    }

    public final void downloadApk(ApkVersionInfo info, boolean isForce) {
        info.setTitle("下载");
        String dir = PathHelper.getApkDownloadPath();
        FileUtil.createDir(dir);
        // The file name is the version string plus ".apk", so an existing download of the same
        // version is found again and reused.
        String path = dir + info.getVersion() + ".apk";
        File file = new File(path);

        // A file whose length matches the expected size is reported at once with its absolute
        // path, and no download is started.
        if (isDownloadComplete(file, info)) {
            sendResult(true, isForce ? 1 : 2, null, file.getAbsolutePath());
            return;
        }

        Logger.E("启动测试", "同步管理成功--下载");
        sendActivityMessage(3, info);

        downloadFile(info.getUrl(), path, (handler, event, data) -> {
            switch (event) {
                case 0:
                    Logger.E("启动测试", "EVENT_ON_ERROR,data=" + data.toString());
                    // The partial file is deleted so that a later check cannot mistake it for a
                    // finished download.
                    file.delete();
                    sendActivityMessage(4, null);
                    sendResult(false, -1, "下载失败", null);
                    break;
                case 8:
                    if (data instanceof FileData) {
                        FileData progress = (FileData) data;
                        // Bytes written over total bytes as a whole percent, for example 512 of
                        // 2048 gives 0.25 times 100, which is 25.
                        int percent = (int) ((double) progress.fileWriteLength / (double) progress.fileSize * 100.0);
                        info.setProgress(percent);
                        Logger.E("启动测试", "下载进度=" + percent);
                        sendActivityMessage(3, info);
                    }
                    break;
                case 7:
                    Logger.E("启动测试", "下载完成,去安装");
                    sendActivityMessage(4, null);
                    // The String path in the result becomes NetInfo's path, which
                    // installDownloaded then prefers over any Uri extra.
                    sendResult(true, isForce ? 1 : 2, null, path);
                    break;
            }
        });
    }

    // ========== 插件版本更新 ==========

    public final void requestApkUpdate() {
        APK.updateApk(true, new Fetcher.OnFetchFinishListener<NetInfo<UpdateApkInfo>>() {
            @Override
            public void showView(NetInfo<UpdateApkInfo> info, boolean isCache) {
                if (info.getData() != null) {
                    // Updates are processed with fromDialog false, so non-forced updates always go
                    // through the prompt first.
                    ApkUpdateManager.this.handleUpdateInfo(info.getData(), false);
                } else {
                    reportError(ApkUpdateManager.this, -1, Fetcher.NO_WEB);
                }
            }

            @Override
            public void showError(int code, String msg) {
                reportError(ApkUpdateManager.this, code, msg);
            }
        });
    }

    public final void onPluginStarted(int errorCode, String errorMsg) {
        Router.initApplication(true);
        String url = Router.makePluginUrl("meta_media");
        Router.getPluginView(null, url + "/AudioFrameView");
        Logger.E("启动测试", "插件完成发送消息=" + Thread.currentThread().getName());
        // Every fetch failure ends up here and sends a failure result with code -1 and the server
        // message, after the router setup calls above.
        this.sendResult(false, -1, errorMsg, null);
    }

    public static void reportError(ApkUpdateManager manager, int errorCode, String errorMsg) {
        // Sole path from the fetch callbacks into onPluginStarted.
        manager.onPluginStarted(errorCode, errorMsg);
    }

    // ========== 插件下载 + 安装（多插件流水线） ==========

    public final void downloadAndUpdatePlugins(List<ApkVersionInfo> updatePlugins,
                                           List<ApkVersionInfo> addPlugins,
                                           List<ApkVersionInfo> allPlugins,
                                           ApkVersionInfo titleInfo) {
        // A caller that passes null for allPlugins gets it rebuilt here; in that case addPlugins
        // must be non-null, because addAll rejects null.
        if (allPlugins == null) {
            allPlugins = new ArrayList<>(updatePlugins);
            allPlugins.addAll(addPlugins);
        }
        if (titleInfo == null) {
            titleInfo = allPlugins.get(0);
        }
        titleInfo.setTitle("插件下载");
        sendActivityMessage(3, titleInfo);

        // 并发下载所有插件
        List<Future<?>> futures = new ArrayList<>();
        for (ApkVersionInfo service : allPlugins) {
            ApkUpdateManager self = this;
            // Each plugin is fetched in its own pool task; a file that already has the expected
            // size is skipped, and a failed download is deleted.
            Future<?> task = ThreadUtils.getStartThreadPool().submit(() -> {
                String key = service.getUniqueKey();
                PluginPaths.ensureDir(PluginPaths.getPluginDir(key));
                String apkPath = PluginPaths.getPluginApkPathOrEmpty(key);
                File apkFile = new File(apkPath);
                if (self.isDownloadComplete(apkFile, service)) {
                    return;
                }
                self.downloadFile(service.getUrl(), apkPath, (handler, event, data) -> {
                    if (event == 0) {
                        apkFile.delete();
                    }
                });
            });
            futures.add(task);
        }

        double total = futures.size();
        for (int i = 0; i < total; i++) {
            try {
                // Waits for each task in order; an exception from one task is only logged, so
                // installation still runs for every plugin.
                futures.get(i).get();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Progress uses the index before it is incremented, so four plugins report 0, 25, 50
            // and 75.
            titleInfo.setProgress((int) ((double) i / total * 100.0));
            sendActivityMessage(3, titleInfo);
        }

        // 安装待更新插件
        titleInfo.setTitle("插件更新");
        double totalUpdate = updatePlugins.size();
        for (int i = 0; i < totalUpdate; i++) {
            try {
                ApkVersionInfo service = updatePlugins.get(i);
                String key = service.getUniqueKey();
                ((PluginInstaller) PluginRegistry.getPlugin(key)).installPlugin();
                // The stored version comes from parsing the version string as a double, so a
                // version such as "1.2.3" throws, is logged, and the loop goes on.
                PluginRegistry2.saveVersion(key, Double.parseDouble(service.getVersion()));
            } catch (Exception e) {
                e.printStackTrace();
            }
            titleInfo.setProgress((int) ((double) i / totalUpdate * 100.0));
            sendActivityMessage(3, titleInfo);
        }

        // 加载新插件
        titleInfo.setTitle("插件加载");
        // A null addPlugins list counts as zero, so the loading loop is skipped.
        total = addPlugins != null ? addPlugins.size() : 0;
        for (int i = 0; i < total; i++) {
            try {
                String key = addPlugins.get(i).getUniqueKey();
                ((PluginInstaller) PluginRegistry.getPlugin(key)).installPlugin();
            } catch (Exception e) {
                e.printStackTrace();
            }
            titleInfo.setProgress((int) ((double) i / total * 100.0));
            sendActivityMessage(3, titleInfo);
        }

        sendActivityMessage(4, null);
        // Code 3 marks finished plugin work; it is not 1 or 2, so handleInstallResult only
        // forwards it to the global handler.
        sendResult(true, 3, null, null);
    }

    // ========== 安装流程 ==========

    public final void installDownloaded(NetInfo<?> info) {
        boolean unknownSourcesAllowed = ApkUtil.isUnknownSourcesEnabled(activity.getActivity());
        if (unknownSourcesAllowed) {
            boolean installed = false;
            // A file path takes priority; a Uri in the extra field is used only when no path is
            // set.
            if (!TextUtils.isEmpty(info.getPath())) {
                installed = installFromPath(info.getPath());
            } else if (info.getExtra() instanceof Uri) {
                installed = installFromUri((Uri) info.getExtra());
            }
            if (installed) {
                // The result code is kept so that handlePendingAction can act on it after the
                // installer returns, for example code 1 exits the app.
                pendingAction = info.getCode();
            } else {
                PluginRely.getGlobalHandler().sendEmptyMessage(5);
            }
        } else {
            // Without permission to install from unknown sources, the dialog asks the user to
            // grant it and the install is retried later.
            showUnknownSourcesDialog(info);
        }
    }

    /**
     * 安装/检查/提醒 结果处理
     */
    public final void handleInstallResult(int resultType, NetInfo<?> info) {
        int code = info.getCode();
        // Only the app download codes 1 and 2 lead to installation; codes 0, 3, 4 and -1 are
        // forwarded as the given message type.
        if (code == 1 || code == 2) {
            installDownloaded(info);
        } else {
            PluginRely.getGlobalHandler().sendEmptyMessage(resultType);
        }
    }

    /**
     * 核心安装方法
     */
    public static boolean installFromUri(Uri uri) {
        return ApkUtil.install(MetaApplication.getInstance(), uri);
    }

    public static boolean installFromPath(String path) {
        final boolean isIReader = PluginRely.isIReader();
        return ApkUtil.install(MetaApplication.getInstance(), path);
    }

    /**
     * 用户从设置返回后，处理待操作
     */
    public void handlePendingAction() {
        // Case 3 retries the install with the stored info, and clears it so that a second return
        // from settings does not install again.
        switch (pendingAction) {
            case 1:
                exitApp(activity.getActivity());
                break;
            case 2:
                PluginRely.getGlobalHandler().sendEmptyMessage(5);
                break;
            case 3:
                if (pendingNetInfo != null) {
                    installDownloaded(pendingNetInfo);
                    pendingNetInfo = null;
                }
                break;
        }
    }

    public boolean hasPendingUpdate() {
        return pendingUpdate != null;
    }

    // ========== 工具方法 ==========

    public final void downloadFile(String url, String path, OnHttpCallback callback) {
        HttpHandler h = new HttpHandler();
        // The sync flag is set on the handler before the request, and the callback receives events
        // 0 (error), 7 (complete) and 8 (progress).
        h.sync = true;
        h.setOnHttpCallback(callback);
        h.sendRequestForFile(url, path);
    }

    public final boolean isDownloadComplete(File file, ApkVersionInfo info) {
        // A missing file means not downloaded; a file of the wrong size is deleted so the next
        // download starts clean.
        if (file.exists()) {
            if (file.length() == info.getFileSize()) {
                return true;
            }
            file.delete();
        }
        return false;
    }

    public final void sendActivityMessage(int what, Object obj) {
        if (activity == null) return;
        // The message is taken from the activity's own handler so that handleMessage processes it
        // on that handler's thread.
        final Message message = activity.getHandler().obtainMessage(what, obj);
        activity.getHandler().sendMessage(message);
    }

    public final void sendResult(boolean success, int code, String errorMsg, Object obj) {
        NetInfo info = new NetInfo<>();
        info.setSuccess(success);
        info.setCode(code);
        // A String result becomes the file path; any other object, such as a Uri, goes into the
        // extra field.
        if (obj instanceof String) {
            info.setPath((String) obj);
        } else {
            info.setExtra(obj);
        }
        info.setErrorMsg(errorMsg);
        boolean immediate = isBaseActivityAttached();
        // The timestamp field is used as a flag: 1 when the activity's getActivity() is a
        // BaseActivity, and 0 otherwise. handleMessage acts on the result only when it is 0.
        info.setTimestamp(immediate ? 1L : 0L);
        sendActivityMessage(5, info);
    }

    public final boolean isNotBaseActivity() {
        if (activity == null) return false;
        // The check is on the IBaseActivity object itself; isBaseActivityAttached below checks the
        // object returned by getActivity() instead.
        return !(activity instanceof BaseActivity);
    }

    public final boolean isBaseActivityAttached() {
        return activity != null && activity.getActivity() instanceof BaseActivity;
    }

    public final void hideProgress() {
        // Called from handleMessage before each dialog is shown, so activity must be set by then.
        activity.hideProgressDialog();
    }

    public final void showUnknownSourcesDialog(final NetInfo<?> info) {
        new CenterCommentDialog(activity.getActivity())
                .setTitle("开启升级应用")
                .setContent("点击确定后：继续点击->高级->安装未知应用->允许开启")
                .setRight("确定")
                .setLeft("取消")
                .setOnDialogClickListener((dialog, value, param) -> {
                    dialog.dismiss();
                    // A value of 0 sends message 5 to the global handler; any other value records
                    // action 3 and opens the app details screen, so the install can resume on
                    // return.
                    if (value == 0) {
                        PluginRely.getGlobalHandler().sendEmptyMessage(5);
                    } else {
                        pendingAction = 3;
                        pendingNetInfo = info;
                        PermissionHelper.showInstalledAppDetails(activity.getActivity(), activity.getActivity().getPackageName());
                    }
                })
                .show();
    }

    /**
     * 退出 App 进程
     */
    public static void exitApp(Activity activity) {
        if (activity == null) return;
        activity.finish();
        // After the activity is finished, the process is killed and the JVM is told to exit.
        android.os.Process.killProcess(android.os.Process.myPid());
        System.exit(0);
    }

    /**
     * 处理进度、更新提醒与更新结果消息
     *
     * @return true if handled
     */
    public boolean handleMessage(Message msg) {
        switch (msg.what) {
            case 3:
                // Any generic progress dialog is hidden first so that it cannot overlap the update
                // dialog.
                hideProgress();
                UpdateDialogs.showDownloadProgress(activity, (ApkVersionInfo) msg.obj);
                return true;

            case 4:
                UpdateDialogs.dismissProgress();
                return true;

            case 8:
                hideProgress();
                UpdateDialogs.showUpdateDialog(activity, (ApkVersionInfo) msg.obj);
                return true;

            case 5:
                final NetInfo<?> netInfo = (NetInfo<?>) msg.obj;
                // Results flagged 1 (the activity's getActivity() is a BaseActivity) return false
                // here, which leaves the message to other handling.
                final boolean immediate = netInfo.getTimestamp() == 0;
                if (immediate) {
                    handleInstallResult(msg.what, netInfo);
                    return true;
                }
                return false;

            default:
                return false;
        }
    }
}
