/*
 * Requests version-update information for the current user's tenant. updateApk collects the
 * registered plugins' versions and combines them with fixed app version fields and the tenant id
 * into one JSON string. It posts that string through ApkUpdateFetcher, which parses the reply into
 * NetInfo<UpdateApkInfo> for the caller's listener.
 */
package com.selmero.reader.fetcher;

import app.plugin.PluginInfo;
import app.plugin.PluginRegistry2;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.UpdateApkInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 发布版本更新接口
 */
public class APK {

    /**
     * Builds one {key, version} object for each registered plugin. A key whose entry has gone
     * between the keySet iteration and get is skipped, which the weakly consistent iteration of
     * ConcurrentHashMap allows without throwing.
     */
    private static JSONArray getPluginVersions() {
        JSONArray array = new JSONArray();
        ConcurrentHashMap<String, PluginInfo> map = PluginRegistry2.getPlugins();
        for (String key : map.keySet()) {
            PluginInfo info = map.get(key);
            if (info == null) {
                continue;
            }
            Double version = info.getVersionNumber();
            JSONObject object = new JSONObject();
            object.put("key", key);
            object.put("version", version);
            array.add(object);
        }
        return array;
    }

    /**
     * @param sync     是否阻塞调用
     * @param listener 数据接口回调
     */
    public static void updateApk(boolean sync, Fetcher.OnFetchFinishListener<NetInfo<UpdateApkInfo>> listener) {
        User user = UserDataManager.getInstance().getCurrentUser();
        // With no logged-in user there is no tenant id to send. The listener then gets the
        // no-network error synchronously and no request is made.
        if (user == null) {
            listener.showError(-1, Fetcher.NO_NET);
            return;
        }
        //params: {version, versionCode, cpuBit, pluginList, tenantId, type}
        Map<String, String> headParams = new HashMap<>();
        headParams.put("Content-Type", "application/json");
        JSONObject jsonObject = new JSONObject();
        // The app version, version code, cpuBit and type are fixed literals here and are not read
        // from the installed package.
        jsonObject.put("version", "2.3.3");
        jsonObject.put("versionCode", 10000604);
        jsonObject.put("cpuBit", 0);
        jsonObject.put("pluginList", getPluginVersions());
        jsonObject.put("tenantId", String.valueOf(user.getTenantId()));
        jsonObject.put("type", 0);

        Map<String, String> requestParams = new HashMap<>();
        // The whole JSON object is sent as a string in the single params entry, alongside the JSON
        // content-type header.
        requestParams.put("params", jsonObject.toJSONString());

        // The request uses NET_ONLY caching with token verification turned off, and the sync flag
        // decides whether the call blocks, as the javadoc states.
        new Fetcher.Build<NetInfo<UpdateApkInfo>>()
                .setSync(sync)
                .setParams(requestParams)
                .setHeadParams(headParams)
                .verifyToken(false)
                .setPostParamsType(0)
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(listener)
                .build(ApkUpdateFetcher.class).fetch();
    }

    public static class ApkUpdateFetcher extends Fetcher<NetInfo<UpdateApkInfo>> {
        public ApkUpdateFetcher(Build<NetInfo<UpdateApkInfo>> param) {
            super(param);
        }

        @Override
        public NetInfo<UpdateApkInfo> parse(String content) {
            // The anonymous TypeReference keeps the full generic type, so fastjson can build the
            // nested UpdateApkInfo data.
            return JSON.parseObject(content, new TypeReference<NetInfo<UpdateApkInfo>>() {
            });
        }

        public void fetch() {
            // Posts to the anyTenant version endpoint under the current base path.
            fetch_Post(UrlManager.getBasePath() + "/api/front/anyTenant/app/version");
        }
    }

}
