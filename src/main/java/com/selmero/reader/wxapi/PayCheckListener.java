/*
 * Performs one payment status check for WXPayEntryActivity. Each check sends the static orderId to
 * the book polling path, parses the reply as NetInfo<Boolean> through PayStatusTypeReference and
 * hands it, with the helper's callback, to PayStatusFetchListener. When polling finishes, it
 * closes the activity and shows a delayed-payment toast.
 */
package com.selmero.reader.wxapi;

import com.alibaba.fastjson.JSON;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.manager.PayPollingHelper;
import com.selmero.reader.model.bean.NetInfo;

public class PayCheckListener implements PayPollingHelper.OnPayCheckListener {

    public final WXPayEntryActivity activity;

    public PayCheckListener(WXPayEntryActivity activity) {
        this.activity = activity;
    }

    /**
     * A fresh request and fetch listener are built on every check, all reading the current
     * orderId.
     */
    @Override
    public void onCheckPayStatus(PayPollingHelper.CheckCallback callback) {
        new Fetcher.Build<NetInfo<Boolean>>()
                .setParams("id", WXPayEntryActivity.orderId)
                .setOnFetchListener(new PayStatusFetchListener(this, callback))
                .build((httpResult) -> (NetInfo<Boolean>) JSON.parseObject(httpResult, new PayStatusTypeReference(this)))
                .fetch(UrlManager.getBasePath() + "/api/front/book/polling");
    }

    @Override
    public void onPollingFinish() {
        activity.finish();
        PluginRely.showToast("支付延迟，稍后重试！");
    }
}
