package com.selmero.reader.global.net.model;

import com.selmero.reader.global.net.HttpHandler;

/**
 * How a Fetcher request uses the response cache; getRequstType gives HttpHandler's GET_URL_* bits.
 */
public enum CacheMode {
    /**
     * 只访问网络
     */
    NET_ONLY(HttpHandler.GET_URL_REQUEST),
    /**
     * 先给缓存，再访问网络并保存结果
     */
    CACHE_THEN_NET(HttpHandler.GET_URL_USE_CACHE | HttpHandler.GET_URL_REQUEST | HttpHandler.GET_URL_SAVE_CACHE);

    /**
     * HttpHandler GET_URL_* flags OR-ed together. NET_ONLY sets the request bit alone, while
     * CACHE_THEN_NET also sets the cache read and save bits.
     */
    private final int requestType;

    CacheMode(int requestType) {
        this.requestType = requestType;
    }

    public int getRequstType() {
        return requestType;
    }
}
