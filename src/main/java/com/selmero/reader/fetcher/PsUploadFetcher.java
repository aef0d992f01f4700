/*
 * Builds the JSON body of each password-change request and posts it to one update endpoint, where
 * the type field tells the server which case applies.
 */
package com.selmero.reader.fetcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.util.security.MD5;

/**
 * Password changes after a phone check. The ticket is the one the SMS check returned; passwords
 * are sent as MD5, as at login. type 0 resets a forgotten password, 1 changes it given the old
 * one, 2 sets a first password.
 */
public class PsUploadFetcher {

    /**
     * Both entries are hashed, and equal texts give equal MD5 values, so the server can still
     * compare them.
     */
    public static void psUpload0(String ticket, String phone, String password, String confirmPassword,
                                 Fetcher.OnFetchFinishListener<NetInfo<Boolean>> listener) {
        JSONObject params = new JSONObject();
        params.put("type", 0);
        params.put("ticket", ticket);
        params.put("phone", phone);
        params.put("password", MD5.md5(password));
        params.put("confirmPassword", MD5.md5(confirmPassword));
        upload(params, listener);
    }

    /**
     * No phone is sent here, unlike type 0; the old password is hashed like the new one, so this
     * class sends no plain password.
     */
    public static void psUpload1(String ticket, String password, String oldPassword,
                                 Fetcher.OnFetchFinishListener<NetInfo<Boolean>> listener) {
        JSONObject params = new JSONObject();
        params.put("type", 1);
        params.put("ticket", ticket);
        params.put("password", MD5.md5(password));
        params.put("oldPassword", MD5.md5(oldPassword));
        upload(params, listener);
    }

    /**
     * Sends only the ticket and one password; no confirmation or old password goes with it.
     */
    public static void psUpload2(String ticket, String password,
                                 Fetcher.OnFetchFinishListener<NetInfo<Boolean>> listener) {
        JSONObject params = new JSONObject();
        params.put("type", 2);
        params.put("ticket", ticket);
        params.put("password", MD5.md5(password));
        upload(params, listener);
    }

    /**
     * Shared by all three cases: the params go as a JSON request body after setDefHeadContent, and
     * the answer is parsed into NetInfo<Boolean> and handed to the listener.
     */
    private static void upload(JSONObject params, Fetcher.OnFetchFinishListener<NetInfo<Boolean>> listener) {
        new Fetcher.Build<NetInfo<Boolean>>()
                .setDefHeadContent()
                .setJsonParams(params.toJSONString())
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(listener)
                .build(json -> JSON.parseObject(json, new TypeReference<NetInfo<Boolean>>() {
                }))
                .fetch_Post(UrlManager.getBasePath() + "/api/front/user/update/password");
    }
}
