/*
 * Sends one batch of reading-time and progress records to the server as a JSON POST body, and
 * hands the parsed NetInfo<Boolean> answer to the caller's listener.
 */
package com.selmero.reader.fetcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.model.bean.NetInfo;

/**
 * Reports reading time and progress.
 */
public class ReaderTime {

    /**
     * Posts the JSON array of time and progress records on the calling thread.
     */
    public static void reportTimeOrProgress(String json, Fetcher.OnFetchFinishListener<NetInfo<Boolean>> listener) {
        // NET_ONLY requests the network without using or saving the cache, so every report is
        // sent. The body parser keeps the generic NetInfo<Boolean> type through fastjson's
        // TypeReference.
        new Fetcher.Build<NetInfo<Boolean>>()
                .setSync(true)
                .setDefHeadContent()
                .setJsonParams(json)
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(listener)
                .build(body -> JSON.parseObject(body, new TypeReference<NetInfo<Boolean>>() {
                }))
                .fetch_Post(UrlManager.getBasePath() + "/api/front/reading/time");
    }
}
