/*
 * Handles one polling reply. Every reply, error or not, first calls callback.onFinish. A true data
 * value stops the activity's polling helper, shows a success toast, posts payCompleted and clear
 * on the pay page manager to the main thread, and closes the activity; false does nothing further.
 */
package com.selmero.reader.wxapi;

import com.selmero.reader.app.APP;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.manager.PayPollingHelper;
import com.selmero.reader.manager.ReaderPayPageManager;
import com.selmero.reader.model.bean.NetInfo;

public class PayStatusFetchListener extends Fetcher.OnFetchFinishListener<NetInfo<Boolean>> {

    public final PayCheckListener listener;
    public final PayPollingHelper.CheckCallback callback;

    public PayStatusFetchListener(PayCheckListener listener, PayPollingHelper.CheckCallback callback) {
        this.listener = listener;
        this.callback = callback;
    }

    @Override
    public void showError(int errorCode, String errorInfo) {
        callback.onFinish();
    }

    @Override
    public void showView(NetInfo<Boolean> success, boolean b) {
        callback.onFinish();
        // data must be non-null here, since it is unboxed to a boolean.
        if (success.getData()) {
            WXPayEntryActivity.getPayPollingHelper(listener.activity).stop();
            PluginRely.showToast("支付成功！");
            APP.postToMainThread(() -> {
                ReaderPayPageManager.getInstance().payCompleted();
                ReaderPayPageManager.getInstance().clear();
            });
            listener.activity.finish();
        }
    }

}
