/*
 * Receives WeChat pay results and confirms them by polling the server. A pay-type response with
 * code 0 starts polling, while -1, -2 and any other code show a toast and close. onResume also
 * starts polling, so it runs on every return to the foreground. Checks send the static orderId,
 * which onDestroy clears, and PayCheckListener and PayStatusFetchListener close the activity on
 * success or when polling finishes.
 */
package com.selmero.reader.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.manager.PayPollingHelper;
import com.selmero.reader.util.Logger;

import wechat.WeChatConfig;

public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

    public IWXAPI wxApi;

    /**
     * Read by PayCheckListener as the order to poll; onDestroy sets it back to null.
     */
    public static String orderId;

    public PayPollingHelper payPollingHelper;

    /**
     * Lets PayStatusFetchListener stop this activity's polling after a successful check.
     */
    public static PayPollingHelper getPayPollingHelper(WXPayEntryActivity activity) {
        return activity.payPollingHelper;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Logger.E("测试微信支付回调页面", "onCreate");
        wxApi = WXAPIFactory.createWXAPI(this, WeChatConfig.appId, false);

        try {
            Intent intent = getIntent();
            wxApi.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }

        // onResume calls startPolling, which needs this helper; onResume runs after onCreate.
        payPollingHelper = new PayPollingHelper();
    }

    @Override
    public void onNewIntent(Intent intent) {
        PushAutoTrackHelper.onNewIntent(this, intent);
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq baseReq) {

    }

    @Override
    public void onResp(BaseResp resp) {
        Logger.E("测试微信支付回调", "支付结果：errCode=" + resp.errCode + ", errMsg=" + resp.errStr + "," + resp.getType());
        // Responses of any other type are ignored.
        if (resp.getType() != ConstantsAPI.COMMAND_PAY_BY_WX) {
            return;
        }

        switch (resp.errCode) {
            case 0:
                startPolling();
                break;
            case -1:
                PluginRely.showToast("支付失败");
                finish();
                break;
            case -2:
                PluginRely.showToast("支付已取消");
                finish();
                break;
            default:
                PluginRely.showToast("支付异常");
                finish();
                break;
        }
    }

    @Override
    public void onResume() {
        Logger.E("测试微信支付回调页面", "onResume");
        super.onResume();
        // Polls on every resume, including the first one after onCreate.
        startPolling();
    }

    public final void startPolling() {
        payPollingHelper.start(new PayCheckListener(this));
    }

    @Override
    public void finish() {
        super.finish();
        Logger.E("测试微信支付回调页面", "finish");
    }

    /**
     * Releases the SDK handle and the polling helper and clears the shared order id.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.E("测试微信支付回调页面", "onDestroy");
        wxApi.detach();
        payPollingHelper.onDestroy();
        orderId = null;
    }

}
