/*
 * Shows the app-update dialogs: a restart prompt, an update confirmation and a download progress
 * dialog. The progress dialog lives in the static progressDialog. showDownloadProgress creates it
 * once and then updates it, and dismissProgress closes it and clears the field.
 */
package app.plugin;

import android.view.View;

import com.selmero.reader.app.MetaApplication;
import com.selmero.reader.model.bean.ApkVersionInfo;
import com.selmero.reader.mvp.IBaseActivity;
import com.selmero.reader.ui.dialog.CenterCommentDialog;
import com.selmero.reader.ui.dialog.ProgressDialog;
import com.selmero.reader.util.Logger;

public class UpdateDialogs {
    public static ProgressDialog progressDialog;

    public static void dismissProgress() {
        // The field is cleared only while the dialog is showing; a hidden dialog stays referenced
        // and the next progress call reuses it.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public static void showRestartDialog(IBaseActivity activity) {
        CenterCommentDialog dialog = new CenterCommentDialog(activity.getActivity());
        // The left button is hidden, so the only action is restart, whose click dismisses the
        // dialog and restarts the app.
        dialog.setTitle("更新")
                .setContent("重要更新，需要重启应用才能生效！")
                .setOutside(false)
                .left(view -> view.setVisibility(View.GONE))
                .setRight("重启")
                .setOnDialogClickListener((dialog1, index, view) -> {
                    dialog1.dismiss();
                    MetaApplication.getInstance().restartApplication();
                }).show();
    }

    public static void showUpdateDialog(IBaseActivity activity, ApkVersionInfo info) {
        CenterCommentDialog dialog = new CenterCommentDialog(activity.getActivity());
        dialog.setTitle(info.getTitle())
                .setContent(info.getUpdateContent())
                .setOutside(false)
                .setLeft("取消")
                .setRight("确定")
                .setOnDialogClickListener((dialog1, index, view) -> {
                    dialog1.dismiss();
                    // Index 0 cancels the pending update; any other index applies it.
                    if (index == 0) {
                        ApkUpdateManager.getInstance().cancelUpdate();
                    } else {
                        ApkUpdateManager.getInstance().applyPendingUpdate();
                    }
                }).show();
    }

    public static void showDownloadProgress(IBaseActivity activity, ApkVersionInfo info) {
        //显示下载进度
        if (progressDialog == null) {
            // The dialog is built only on the first call, with a max of 100. Later calls only move
            // the bar, so the title from the first info stays.
            progressDialog = new ProgressDialog(activity.getActivity());
            progressDialog.setTitle(info.getTitle());
            progressDialog.setMax(100);
            progressDialog.show();
        }
        Logger.e("下载更新包进度=" + info.getProgress());
        progressDialog.setProgress(info.getProgress());
    }
}
