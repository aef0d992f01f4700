/*
 * Loads the list of reader fonts from the server in one blocking request.
 */
package com.selmero.reader.fetcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.TypefaceInfo;

import java.util.List;

/**
 * The reader fonts the server offers.
 */
public class Font {

    /**
     * Fetches the font list on the calling thread.
     */
    public static void requestFontSync(Fetcher.OnFetchFinishListener<NetInfo<List<TypefaceInfo>>> listener) {
        // The anonymous TypeReference keeps the full NetInfo<List<TypefaceInfo>> type for
        // fastjson, which a plain class literal would erase, and the listener receives the parsed
        // result.
        new Fetcher.Build<NetInfo<List<TypefaceInfo>>>()
                .setSync(true)
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(listener)
                .build(json -> JSON.parseObject(json, new TypeReference<NetInfo<List<TypefaceInfo>>>() {
                }))
                .fetch_Get(UrlManager.getBasePath() + "/api/front/font/list");
    }
}
