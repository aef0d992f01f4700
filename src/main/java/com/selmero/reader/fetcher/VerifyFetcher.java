/*
 * Sends the SMS verification requests for a phone number. sendSMS first shows a captcha dialog and
 * only calls realSendSMS once the dialog reports a captcha type and a verification value. checkSMS
 * validates a received code, and uploadPhone sends the phone number with the current user's id.
 * Every request builds a JSON body as a string under the "params" key and sends it with a JSON
 * Content-Type, post params type 0 and network-only caching; the reply is parsed by this class's
 * parse.
 */
package com.selmero.reader.fetcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.app.APP;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.ui.dialog.BlockPuzzleDialog;
import com.selmero.reader.ui.dialog.WordCaptchaDialog;

import java.util.HashMap;
import java.util.Map;

public class VerifyFetcher extends Fetcher<NetInfo<Object>> {

    public VerifyFetcher(Build build) {
        super(build);
    }

    /**
     * 校验短信
     *
     * @param mobile
     * @param code
     * @param smsType
     */
    public static void checkSMS(String mobile, String code, String smsType,
                                OnFetchFinishListener<NetInfo<Object>> listener) {
        Map<String, String> params = new HashMap<>();

        JSONObject object = new JSONObject();
        object.put("code", code);
        object.put("mobile", mobile);
        object.put("smsType", smsType);
        // Long.valueOf makes the user id a JSON number rather than a string in the body.
        object.put("userId", Long.valueOf(UserDataManager.getInstance().getUserId()));
        params.put("params", object.toJSONString());

        Map<String, String> head = new HashMap<>();
        head.put("Content-Type", "application/json");

        // checkSMS and realSendSMS turn token verification off on the builder; uploadPhone does
        // not call verifyToken and keeps the builder's default.
        VerifyFetcher fetcher = new Build<NetInfo<Object>>()
                .setParams(params)
                .verifyToken(false)
                .setCacheType(CacheMode.NET_ONLY)
                .setPostParamsType(0)
                .setHeadParams(head)
                .setOnFetchListener(listener)
                .build(VerifyFetcher.class);
        fetcher.fetch_Post(UrlManager.getBasePath() + "/api/front/sms/anyTenant/validate");
    }

    /**
     * 发送短信
     *
     * @param mobile
     * @param smsType
     * @param listener
     */
    public static void realSendSMS(String mobile, String smsType, String type, String verification,
                                   OnFetchFinishListener<NetInfo<Object>> listener) {
        Map<String, String> params = new HashMap<>();

        JSONObject object = new JSONObject();
        object.put("mobile", mobile);
        object.put("smsType", smsType);
        object.put("captchaType", type);
        // The captcha type and verification value are the two values reported by the dialog
        // callback in sendSMS.
        object.put("captchaVerification", verification);
        params.put("params", object.toJSONString());

        Map<String, String> head = new HashMap<>();
        head.put("Content-Type", "application/json");

        VerifyFetcher fetcher = new Build<NetInfo<Object>>()
                .setParams(params)
                .setHeadParams(head)
                .verifyToken(false)
                .setPostParamsType(0)
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(listener)
                .build(VerifyFetcher.class);
        fetcher.fetch_Post(UrlManager.getBasePath() + "/api/front/sms/anyTenant/send");
    }

    /**
     * 发送短信
     *
     * @param mobile
     * @param smsType
     * @param listener
     */
    public static void sendSMS(String mobile, String smsType,
                               OnFetchFinishListener<NetInfo<Object>> listener) {
        // The word captcha dialog is used when PluginRely.isIReader() is true and the block puzzle
        // otherwise. Both use APP.getActivity() as context and route to the same realSendSMS call,
        // so no SMS request is sent unless the dialog reports a result.
        if (PluginRely.isIReader()) {
            WordCaptchaDialog dialog = new WordCaptchaDialog(APP.getActivity());
            dialog.setOnResultsListener((type, verification) -> {
                realSendSMS(mobile, smsType, type, verification, listener);
            });
            dialog.show();
        } else {
            BlockPuzzleDialog dialog = new BlockPuzzleDialog(APP.getActivity());
            dialog.setOnResultsListener((type, verification) -> {
                realSendSMS(mobile, smsType, type, verification, listener);
            });
            dialog.show();
        }
    }

    /**
     * 上传手机号
     *
     * @param phone
     * @param code
     * @param listener
     */
    public static void uploadPhone(String phone, String code, OnFetchFinishListener<NetInfo<Object>> listener) {
        Map<String, String> params = new HashMap<>();

        JSONObject object = new JSONObject();
        // The number goes under the key "phone" here, while the SMS requests use "mobile".
        object.put("code", code);
        object.put("phone", phone);
        object.put("userId", Long.valueOf(UserDataManager.getInstance().getUserId()));
        params.put("params", object.toJSONString());

        Map<String, String> head = new HashMap<>();
        head.put("Content-Type", "application/json");

        VerifyFetcher fetcher = new VerifyFetcher.Build<NetInfo<Object>>()
                .setParams(params)
                .setCacheType(CacheMode.NET_ONLY)
                .setPostParamsType(0)
                .setHeadParams(head)
                .setOnFetchListener(listener)
                .build(VerifyFetcher.class);

        fetcher.fetch_Post(UrlManager.getBasePath() + "/api/front/user/update/phone");
    }

    /**
     * Reply data is left as a generic Object, so this one parser serves all three requests in this
     * class.
     */
    @Override
    public NetInfo<Object> parse(String json) {
        return JSON.parseObject(json, new TypeReference<NetInfo<Object>>() {
        });
    }
}
