/*
 * Sends HTTP requests through the parent handler, rewriting most URLs with UrlTransformer first,
 * and adds an optional file cache keyed by the request. The cache-aware sendRequest* overloads
 * record a bit mask of flags and then call commonCacheStrategy. That method builds mCacheKey from
 * the normalised URL, the expiry value and a body or tenant suffix, then loads or deletes the
 * cached text. The network call goes out only when the mask asks for it, or when it asks for a
 * request on a cache miss. ProxyHttpCallback wraps the caller's callback and, after forwarding
 * each event, uses the same mask, key and cache object to save the result or close the cache.
 */
package com.selmero.reader.global.net;

import android.net.Uri;
import android.util.Log;

import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.global.net.callback.ICacheFile;
import com.selmero.reader.global.net.callback.ILog;
import com.selmero.reader.global.net.callback.INetWork;
import com.selmero.reader.global.net.callback.OnHttpCacheCallback;
import com.selmero.reader.global.net.callback.OnHttpCallback;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.Logger;

import url.UrlTransformer;

import app.download2.FileCache;

import app.net.http.HttpHelper;

public class HttpHandler extends AbsHttpHandler {

    /**
     * 请求url缓存
     */
    public static final int GET_URL_SAVE_CACHE = 0x01 << 3;

    /**
     * Flags are single bits (USE_CACHE 1, REQUEST 2, CACHE_INVALID_REQUEST 4, SAVE_CACHE 8) and
     * are combined with OR, e.g. 1|4|8 = 13 for cache-first with a refresh on a miss.
     */
    public static final int GET_URL_REQUEST = 0x01 << 1;// 访问网络

    /**
     * 使用缓存策略 不访问网络 例:需要显示缓存数据先不访问网络，不成功或数据过期访问网络
     */
    public static final int GET_URL_USE_CACHE = 0x01;
    /**
     * 缓存失效
     */
    public static final int GET_URL_CACHE_INVALID_REQUEST = 0x01 << 2;
    /**
     * Shared with ProxyHttpCallback: created here when the cache is read, or by the proxy on first
     * save.
     */
    private ICacheFile mCache;
    private OnHttpCacheCallback mHttpCacheAvailableListener;
    private ProxyHttpCallback mProxyHttpEventListener = new ProxyHttpCallback();
    /**
     * Mask from the latest cache-aware send call; the proxy reads it later to decide whether to
     * save the response.
     */
    private int mRequestUrlType = 0;
    private String mCacheKey = "";

    /**
     * Defaults to true, so transformUrl uses the parent's conversion until
     * isIgnoreHttpsConf(false) is called.
     */
    private boolean mIsIgnoreHttpsConf = true;

    /**
     * Touches mCacheKey and mCache only when the mask has USE_CACHE or SAVE_CACHE; otherwise both
     * keep their values from the previous request and the result is false.
     */
    private boolean commonCacheStrategy(String url, int requestUrlType, int cacheTimeSpan, String postBody) {
        boolean cacheAvailable = false;
        if ((requestUrlType & GET_URL_USE_CACHE) == GET_URL_USE_CACHE || (requestUrlType & GET_URL_SAVE_CACHE) == GET_URL_SAVE_CACHE) {
            // Example: url "a?x=1&timestamp=5", span 60 and body "" give the key "a?x=1&60", so
            // changing the expiry value also changes the key.
            mCacheKey = toConversion(url) + cacheTimeSpan + postBody;
            mCache = null;
            if ((requestUrlType & GET_URL_USE_CACHE) == GET_URL_USE_CACHE) {
                mCache = new FileCache(mCacheKey);
                String str = "";
                if ((str = mCache.load()) != null && str.length() > 0) {
                    // With no listener, any non-empty cached text counts as usable.
                    if (null == mHttpCacheAvailableListener || mHttpCacheAvailableListener.isCacheAvailable(str)) {
                        cacheAvailable = true;
                    }

                    // Only text that was loaded and then rejected is deleted; an empty or missing
                    // cache is left alone.
                    if (false == cacheAvailable) { // 缓存没有数据或数据过期时，删除该cache
                        mCache.delete();
                    }
                }
            }
        }
        return cacheAvailable;
    }

    /**
     * Returns 0 when no cache object exists, for example when neither cache flag was set.
     */
    public long getCacheTime() {
        if (mCache != null) {
            return mCache.getLastModifyTime();
        }
        return 0;
    }

    @Override
    public ILog getLogHandler() {
        // A new adapter is built on every call; it forwards both log levels to Logger.
        ILog log = new ILog() {

            @Override
            public void E(String tag, String msg) {
                Logger.E(tag, msg);
            }

            @Override
            public void I(String tag, String msg) {
                Logger.I(tag, msg);
            }
        };
        return log;
    }

    @Override
    public INetWork getNetWorkHandler() {
        INetWork iNetWork = new INetWork() {

            @Override
            public int getNetWorkType() {
                return Device.getNetType();
            }
        };
        return iNetWork;
    }

    @Override
    public void getUrlHead(String url) {
        // Rewrites the URL before the parent handles it; the byte-array, post-file and string
        // overloads below do the same.
        super.getUrlHead(UrlTransformer.getInstance().transform(url));
    }

    @Override
    public void getUrlStringSync(String url, byte[] postBuffer) {
        super.getUrlStringSync(UrlTransformer.getInstance().transform(url), postBuffer);
    }

    /**
     * @param isIgnoreProtocol true时使用默认的url转换，false时url经HttpClientHelper转换
     */
    public void isIgnoreHttpsConf(boolean isIgnoreProtocol) {
        // false makes transformUrl use HttpHelper.normalizeUrl instead of the parent's conversion.
        mIsIgnoreHttpsConf = isIgnoreProtocol;
    }

    /**
     * @param path :get请求的地址
     * @param requestUrlType : GET_URL_SAVE_CACHE 请求url保存至缓存(path为hashkey) const
     *                       int GET_URL_USE_CACHE = 0x01; //使用缓存策略 不访问网络
     *                       例:需要显示缓存数据先不访问网络，不成功或数据过期访问网络 const int GET_URL_REQUEST =
     *                       0x01<<1; 访问网络 const int GET_URL_CACHE_INVALID_REQUEST =
     *                       0x01<<2; 缓存失效
     * @param requestExpiredTime : 缓存时间，参与生成缓存key
     */
    public void sendRequestForByteArray(String path, int requestUrlType, int requestExpiredTime) {
        // Example: with mask 1|4 and usable cached text, no request is sent; with mask 2 a request
        // is always sent, whatever the cache holds.
        mRequestUrlType = requestUrlType;
        boolean cacheAvailable = commonCacheStrategy(path, requestUrlType, requestExpiredTime, "");
        if ((requestUrlType & GET_URL_REQUEST) == GET_URL_REQUEST
                || ((requestUrlType & GET_URL_CACHE_INVALID_REQUEST) == GET_URL_CACHE_INVALID_REQUEST && cacheAvailable == false)) {
            sendRequestForByteArray(path);
        }
    }

    @Override
    public void sendRequestForFile(String path, String filepath) {
        super.sendRequestForFile(path, filepath);
    }

    @Override
    public void sendRequestForPostFile(String path, byte[] postBuffer, String referer) {
        super.sendRequestForPostFile(UrlTransformer.getInstance().transform(path), postBuffer, referer);
    }

    /**
     * @param sync : 是否同步
     * @param requestType : 请求方式
     * @param path : get请求的地址
     * @param requestUrlType : GET_URL_SAVE_CACHE 请求url保存至缓存(path为hashkey) const
     *                       int GET_URL_USE_CACHE = 0x01; //使用缓存策略 不访问网络
     *                       例:需要显示缓存数据先不访问网络，不成功或数据过期访问网络 const int GET_URL_REQUEST =
     *                       0x01<<1; 访问网络 const int GET_URL_CACHE_INVALID_REQUEST =
     *                       0x01<<2; 缓存失效
     * @param requestExpiredTime : 缓存时间，参与生成缓存key
     */
    public void sendRequestForString(boolean sync, int requestType, String path, int requestUrlType, int requestExpiredTime) {
        // Stores sync on the inherited field before the request so that the parent sees it.
        mRequestUrlType = requestUrlType;
        this.sync = sync;
        // The tenant id is added as the key suffix, so each tenant gets its own cache entry for
        // the same URL.
        boolean cacheAvailable = commonCacheStrategy(path, requestUrlType, requestExpiredTime,
                String.valueOf(UserDataManager.getInstance().getCurrentTenantId()));
        if ((mRequestUrlType & GET_URL_REQUEST) == GET_URL_REQUEST
                || ((mRequestUrlType & GET_URL_CACHE_INVALID_REQUEST) == GET_URL_CACHE_INVALID_REQUEST && cacheAvailable == false)) {
            sendRequestForString(path, requestType);
        }
    }

    /**
     * Lets the caller reject stale cached text; without it, any non-empty cache counts as usable.
     */
    public void setOnHttpCacheCallback(OnHttpCacheCallback eventListener) {
        mHttpCacheAvailableListener = eventListener;
    }

    @Override
    public void setOnHttpCallback(OnHttpCallback eventListener) {
        // The caller's callback is always wrapped, so cache saving and closing run after every
        // forwarded event.
        mProxyHttpEventListener.setHttpCallback(eventListener);
        super.setOnHttpCallback(mProxyHttpEventListener);
    }

    /**
     * Strips per-session and signing parameters so the same logical URL maps to one cache key.
     * Example: "a?x=1&timestamp=5&sign=z" becomes "a?x=1&". Matching is by prefix, so any
     * parameter starting with "usr", "rgt", "sid" or "eid" is dropped too.
     */
    public String toConversion(String path) {
        // A URL without "?" makes substring(0, -1) throw, and the catch returns the path
        // unchanged; a path that starts with "?" yields just "?", because the parameters are read
        // only when the index is above 0.
        StringBuilder sb = new StringBuilder();
        try {
            int questionFlag = path.indexOf("?");
            int urlLength = path.length();
            sb.append(path.substring(0, questionFlag));
            sb.append("?");
            if (questionFlag > 0) {
                questionFlag++;
                String params = path.substring(questionFlag, urlLength);
                String[] arrs = params.split("&");
                for (String temp : arrs) {
                    if (temp.startsWith("usr")) {
                        continue;
                    }
                    if (temp.startsWith("rgt")) {
                        continue;
                    }
                    if (temp.startsWith("sid")) {
                        continue;
                    }
                    if (temp.startsWith("eid")) {
                        continue;
                    }
                    if (temp.startsWith("p1=")) {
                        continue;
                    }
                    if (temp.startsWith("p3=")) {
                        continue;
                    }
                    if (temp.startsWith("p21=")) {
                        continue;
                    }
                    if (temp.startsWith("timestamp=")) {
                        continue;
                    }
                    if (temp.startsWith("sign=")) {
                        continue;
                    }
                    sb.append(temp);
                    sb.append("&");
                }

            }
        } catch (Exception e) {
            // Discards any partial output, so a failure leaves the key equal to the raw path.
            sb.setLength(0);
            sb.append(path);
        }

        return sb.toString();
    }

    @Override
    public String transformUrl(String url) {
        if (mIsIgnoreHttpsConf == true) {
            return super.transformUrl(url);
        } else {
            return HttpHelper.normalizeUrl(url);
        }
    }

    @Override
    public void sendRequestForFile(String path, Uri uri) {
        // Passed through untouched: unlike the string and byte-array overloads, file downloads
        // skip UrlTransformer.
        super.sendRequestForFile(path, uri);
    }

    @Override
    public void sendRequestForByteArray(String path) {
        super.sendRequestForByteArray(UrlTransformer.getInstance().transform(path));
    }

    @Override
    public void sendRequestForByteArray(String path, byte[] postBuffer) {
        super.sendRequestForByteArray(UrlTransformer.getInstance().transform(path), postBuffer);
    }

    public void sendRequestForString(boolean sync, int requestType, String path, int requestUrlType,
                                     String cacheKey, int requestExpiredTime) {
        mRequestUrlType = requestUrlType;
        this.sync = sync;
        // The caller's key text comes before the tenant id, separating cache entries that share a
        // URL.
        boolean cacheAvailable = commonCacheStrategy(path, requestUrlType, requestExpiredTime,
                cacheKey + UserDataManager.getInstance().getCurrentTenantId());
        if ((mRequestUrlType & GET_URL_REQUEST) == GET_URL_REQUEST
                || ((mRequestUrlType & GET_URL_CACHE_INVALID_REQUEST) == GET_URL_CACHE_INVALID_REQUEST && cacheAvailable == false)) {
            sendRequestForString(path, requestType);
        }
    }

    public void sendRequestForString(String path, byte[] postBuffer, int requestUrlType, int requestExpiredTime) {
        mRequestUrlType = requestUrlType;
        // The body text, or the literal "null" when there is none, becomes part of the key, so
        // different post bodies are cached apart; the bytes are decoded with the platform default
        // charset.
        boolean cacheAvailable = commonCacheStrategy(path, requestUrlType, requestExpiredTime,
                postBuffer == null ? "null" : new String(postBuffer));
        if ((mRequestUrlType & GET_URL_REQUEST) == GET_URL_REQUEST
                || ((mRequestUrlType & GET_URL_CACHE_INVALID_REQUEST) == GET_URL_CACHE_INVALID_REQUEST && cacheAvailable == false)) {
            sendRequestForString(path, postBuffer);
        }
    }

    @Override
    public void sendRequestForString(String path, int requestType) {
        super.sendRequestForString(UrlTransformer.getInstance().transform(path), requestType);
    }

    public void sendRequestForString(String path) {
        // Uses method code 0, as in the two-argument overload with a zero requestType.
        super.sendRequestForString(UrlTransformer.getInstance().transform(path), 0);
    }

    @Override
    public void sendRequestForString(String path, byte[] postBuffer) {
        super.sendRequestForString(UrlTransformer.getInstance().transform(path), postBuffer);
    }

    /**
     * 转发回调，并按请求类型保存或关闭缓存
     */
    public class ProxyHttpCallback implements OnHttpCallback {
        /**
         * When this is null, events are neither forwarded nor cached.
         */
        public OnHttpCallback mHttpCallback;

        @Override
        public void onHttpCallback(AbsHttpHandler handler, int event, Object params) {
            if (mHttpCallback != null) {
                // The caller sees the event before anything is written to the cache, so a failed
                // save cannot hide the result.
                mHttpCallback.onHttpCallback(handler, event, params);
                try {

                    // Only events 5 and 6 can save; byte payloads are decoded as UTF-8, and any
                    // other payload type is not stored.
                    if (event == 5 || event == 6) {
                        if ((mRequestUrlType & GET_URL_SAVE_CACHE) == GET_URL_SAVE_CACHE) {
                            // Created lazily with the key from the last commonCacheStrategy call,
                            // which set mCache to null when only SAVE_CACHE was requested.
                            if (mCache == null) {
                                mCache = new FileCache(mCacheKey);
                            }
                            Log.e("测试保存混村失败","开始缓存="+mUrl);
                            if (params instanceof String) {
                                mCache.save((String) params);
                            } else if (params instanceof byte[]) {
                                try {
                                    String content = new String((byte[]) params, "UTF-8");
                                    mCache.save(content);
                                } catch (Throwable ex) {
                                    Logger.e(ex);
                                }
                            }

                        }
                    } else if (event == 0) {
                        // Event 0 closes the cache, provided one was opened or created for this
                        // handler.
                        if (mCache != null) {
                            mCache.close();
                        }
                    }
                } catch (Throwable throwable) {
                    Logger.e(throwable);
                }

            }
        }

        public void setHttpCallback(OnHttpCallback eventListener) {
            mHttpCallback = eventListener;
        }
    }

}
