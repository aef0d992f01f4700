/*
 * Receives WeChat SDK callbacks for login. onCreate and onNewIntent hand the intent to the SDK,
 * which calls onResp or onReq, and both close the activity. An auth response passes its code to
 * PagerNotifyManager under id 0. A separate chain driven by authStep requests an access token,
 * checks it and fetches user info, with showViews advancing the step and nextAuthStep issuing the
 * next request.
 */
package com.selmero.reader.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.ShowMessageFromWX;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.selmero.reader.callback.OnFetchFinishEventListener;
import com.selmero.reader.callback.PagerNotifyManager;
import com.selmero.reader.common.R;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.rely.PluginRely;

import java.util.HashMap;
import java.util.Map;

import wechat.WeChatConfig;

/**
 * 从服务器端请求access_token
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler, OnFetchFinishEventListener<JSONObject> {

    public IWXAPI wxApi;

    /**
     * Chain position: 1 awaits the token reply, 2 the auth check, 3 the user info; at 0
     * nextAuthStep issues nothing. showError resets it to 0.
     */
    public int authStep = 0;

    public String authCode;
    /**
     * The token reply; checkAuth and requestUserInfo read access_token and openid from it.
     */
    public JSONObject accessTokenResult;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        wxApi = WXAPIFactory.createWXAPI(this, WeChatConfig.appId, false);
        try {
            Intent intent = getIntent();
            // The SDK parses the intent and calls onReq or onResp on this activity.
            wxApi.handleIntent(intent, this);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    // 在手机微信登录授权要求跳转回第三方应用时被回调，对登录授权结果进行处理
    @Override
    public void onResp(BaseResp resp) {
        Log.e("测试微信回调", "type=" + resp.getType() + ",errCode=" + resp.errCode);

        int result = 0;
        // Maps the SDK error code to a toast string; any code not listed gets errcode_unknown.
        switch (resp.errCode) {
            case BaseResp.ErrCode.ERR_OK:
                result = R.string.errcode_success;
                break;
            case BaseResp.ErrCode.ERR_USER_CANCEL:
                result = R.string.errcode_cancel;
                break;
            case BaseResp.ErrCode.ERR_AUTH_DENIED:
                result = R.string.errcode_deny;
                break;
            case BaseResp.ErrCode.ERR_UNSUPPORT:
                result = R.string.errcode_unsupported;
                break;
            default:
                result = R.string.errcode_unknown;
                break;
        }
        PluginRely.showToast(getString(result));

        // Only an auth response carries a code; other response types just show the toast.
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            SendAuth.Resp authResp = (SendAuth.Resp) resp;
            authCode = authResp.code;

            Log.e("测试微信回调1", "code=" + (authCode == null ? null : "***") + "," + "state=" + authResp.state + ",lang=" + authResp.lang + ",url=" + authResp.url);

            // Passes the code, which may be null, to PagerNotifyManager under id 0.
            PagerNotifyManager.getInstance().call(0, authCode);
        }
        // Closed after every response, whatever its type or result.
        finish();
    }

    @Override
    public void onNewIntent(Intent intent) {
        // When the activity is reused, the new intent replaces the stored one and is parsed again.
        PushAutoTrackHelper.onNewIntent(this, intent);
        super.onNewIntent(intent);
        setIntent(intent);
        wxApi.handleIntent(intent, this);
    }

    // 微信终端向第三方程序发起的请求
    @Override
    public void onReq(BaseReq req) {
        // Both handled request types go to empty handlers; every request ends by closing the
        // activity.
        switch (req.getType()) {
            case ConstantsAPI.COMMAND_GETMESSAGE_FROM_WX:
                // 从微信启动
                handleWxLaunch();
                break;
            case ConstantsAPI.COMMAND_SHOWMESSAGE_FROM_WX:
                handleShowMessage((ShowMessageFromWX.Req) req);
                break;
            default:
                break;
        }

        finish();
    }

    public final void handleShowMessage(ShowMessageFromWX.Req req) {
    }

    public final void handleWxLaunch() {
    }

    //首先请求access_token,然后请求用户信息
    @Override
    public void showViews(JSONObject result, boolean cache) {
        if (result.getIntValue("errcode") != 0) {
            PluginRely.hideLoading();
            PluginRely.showToast("登录失败");
            return;
        }
        // Example: at step 1 the token reply is stored and the step becomes 2, so nextAuthStep
        // calls checkAuth; that reply moves to 3 and requestUserInfo; its reply resets to 0, where
        // nextAuthStep stops.
        switch (authStep) {
            case 0:
                break;
            case 1:
                accessTokenResult = result;
                authStep += 1;
                break;
            case 2:
                authStep += 1;
                break;
            case 3:
                authStep = 0;
                Log.e("测试微信回调1", result.toJSONString());
                break;
        }
        nextAuthStep();
    }

    /**
     * 请求token
     */
    public final void requestAccessToken() {
        PluginRely.showLoading("登录中");
        // https://api.weixin.qq.com/sns/oauth2/access_token?appid=APPID&secret=SECRET&code=CODE&grant_type=authorization_code
        Map<String, String> params = new HashMap<>();
        params.put("appid", WeChatConfig.appId);
        params.put("secret", WeChatConfig.appSecret);
        params.put("code", authCode);
        params.put("grant_type", "authorization_code");
        new Fetcher.Build<JSONObject>()
                .setParams(params)
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(this)
                .build(s -> (JSONObject) JSON.parseObject(s))
                .fetch_Get("https://api.weixin.qq.com/sns/oauth2/access_token");
    }

    //执行下一步的请求
    public final void nextAuthStep() {
        switch (authStep) {
            case 3:
                requestUserInfo();
                break;
            case 1:
                requestAccessToken();
                break;
            case 2:
                checkAuth();
                break;
        }
    }

    /**
     * Any failed request ends the chain: loading hidden, code dropped and step reset to 0.
     */
    @Override
    public void showError(int errorCode, String errorInfo) {
        PluginRely.hideLoading();
        PluginRely.showToast(errorInfo);
        authCode = null;
        authStep = 0;
    }

    @Override
    public void showLoadMoreError() {

    }

    @Override
    public void showNone() {

    }

    /**
     * Needs accessTokenResult from step 1; its reply returns to showViews at step 2.
     */
    public final void checkAuth() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessTokenResult.getString("access_token"));
        params.put("openid", accessTokenResult.getString("openid"));
        new Fetcher.Build<JSONObject>()
                .setParams(params)
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(this)
                .build(s -> (JSONObject) JSON.parseObject(s))
                .fetch_Get("https://api.weixin.qq.com/sns/auth");
    }

    /**
     * Last request of the chain; its reply resets authStep to 0 in showViews.
     */
    public final void requestUserInfo() {
        Map<String, String> params = new HashMap<>();
        params.put("access_token", accessTokenResult.getString("access_token"));
        params.put("openid", accessTokenResult.getString("openid"));
        new Fetcher.Build<JSONObject>()
                .setParams(params)
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(this)
                .build(s -> (JSONObject) JSON.parseObject(s))
                .fetch_Get("https://api.weixin.qq.com/sns/userinfo");
    }
}
