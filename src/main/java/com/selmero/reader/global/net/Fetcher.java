/*
 * Builds and runs typed network requests whose response text is parsed into T and handed to a
 * listener. A Build collects the request settings (URL, method code, headers, params, cache mode,
 * listener). It then creates a Fetcher either by reflection on a subclass's (Build) constructor or
 * as an anonymous subclass around a parse Function. Each fetch method writes the URL and method
 * code onto that same Build and then calls judgeFetch. judgeFetch either calls realFetch at once
 * or first hands the fetcher to TokenRefresher. realFetch passes everything to
 * HttpRequest.fetchAll, whose callback stores mData before fetchSuccess or fetchFail reports to
 * the listener.
 */
package com.selmero.reader.global.net;

import android.text.TextUtils;

import androidx.arch.core.util.Function;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.callback.OnFetchFinishCallback;
import com.selmero.reader.callback.OnFetchFinishEventListener;
import com.selmero.reader.callback.OnFetchParseCallback;
import com.selmero.reader.callback.OnJsonParseCallback;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.util.Logger;

import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

import account.flow.TokenRefresher;

/*请求基类*/
public abstract class Fetcher<T> implements OnJsonParseCallback<T> {
    /**
     * Held by reference: the fetch methods overwrite its url and requestType in place, so fetchers
     * built from one Build see each other's changes.
     */
    public Build<T> build;
    public static int CODE_COMMENT_SENSITIVE = 6001001;//评论触发违规词
    /**
     * NO_NET is reported by OnFetchFinishListener when showViews receives null data; NO_WEB is
     * reported by fetchSuccess when a success callback leaves mData null.
     */
    public static String NO_NET = "网络错误";
    /**
     * Written by the realFetch and upload success callbacks just before fetchSuccess reads it
     * through getData.
     */
    protected T mData;
    public static String NO_WEB = "服务异常";

    public Fetcher(Build<T> builder) {
        build = builder;
    }


    /**
     * Uses a Build with all defaults; returns null if clazz has no constructor taking exactly a
     * Build, because Build.build swallows the exception.
     */
    public static <T, R extends Fetcher<T>> R createFetcher(Class<R> clazz) {
        return (R) new Build().build(clazz);
    }


    /**
     * Logs every failure, even when no listener is set, then rewrites known exception text into a
     * short user message before showing it.
     */
    private void fetchFail(int code, String msg) {
        Logger.E("fetch", "请求失败 url=" + build.url + ",,,,,code=" + code + ",,msg=" + msg);
        if (getListener() == null) {
            return;
        }
        // Checks run in order and match by substring: "java.net.SocketTimeoutException: timeout"
        // becomes the timeout text, while an empty or null msg and any unmatched text reach the
        // listener unchanged.
        if (!TextUtils.isEmpty(msg)) {
            if (msg.contains("SocketTimeoutException")) {
                msg = "连接超时！";
            } else if (TextUtils.equals(msg, "net invalid") || msg.contains("UnknownHostException") || msg.contains("IOException")) {
                msg = "网络异常！";
            } else if (msg.contains("ConnectException")) {
                msg = "连接异常！";
            }

        }
        HttpRequest.showError(getListener(), code, msg);

    }


    /**
     * A success whose parsed data is null is still reported to the listener as an error, with code
     * -1 and NO_WEB.
     */
    private void fetchSuccess(boolean isCache) {
        if (getListener() == null) {
            return;
        }
        if (getData() != null) {
            // With sync set, the listener is called directly here; otherwise the call goes through
            // HttpRequest.showViews.
            if (sync()) {
                getListener().showViews(getData(), isCache);
            } else {
                HttpRequest.showViews(getListener(), getData(), isCache);
            }
        } else {
            HttpRequest.showError(getListener(), -1, NO_WEB);
        }
    }

    private OnFetchFinishEventListener<T> getListener() {
        return build.mOnFetchFinishEventListener;
    }

    /**
     * verifyToken is true by default, so requests go through TokenRefresher.checkAndFetch unless
     * the Build turned it off.
     */
    private void judgeFetch() {
        if (!build.verifyToken) {
            realFetch();
        } else {
            TokenRefresher.checkAndFetch(this);
        }
    }

    /**
     * Leaves requestType as it already is on the Build: the default 0, a setRequestType value, or
     * whatever a previous fetch_* call wrote.
     */
    public final void fetch(String url) {
        build.url = url;
        judgeFetch();
    }

    /*delete请求*/
    public final void fetch_Delete(String url) {
        build.url = url;
        build.requestType = 3;
        judgeFetch();
    }

    /*put请求*/
    public final void fetch_put(String url) {
        build.url = url;
        build.requestType = 4;
        judgeFetch();
    }

    /*get请求*/
    public final void fetch_Get(String url) {
        build.url = url;
        build.requestType = 0;
        judgeFetch();
    }

    /*post请求*/
    public final void fetch_Post(String url) {
        build.url = url;
        build.requestType = 1;
        judgeFetch();
    }

    public T getData() {
        return mData;
    }

    @Override
    public T jsonParse(String str) {
        // A parser set on the Build through parse() takes precedence over this fetcher's own parse
        // method.
        return (build.parseCallback != null) ? build.parseCallback.parse(str) : parse(str);
    }

    public static class Build<T> {
        public boolean commentHeader = true;
        public boolean sync = false;
        /**
         * Set to 0 by setJsonParams and setPostParams; the value is passed as-is to HttpRequest.
         */
        public int postParamsType = 1;
        public OnFetchParseCallback<T> parseCallback;
        public OnFetchFinishEventListener<T> mOnFetchFinishEventListener;
        public Map<String, String> params, heads;
        public String url, pathName;
        /**
         * Method code: the fetch_* methods use 0 for get, 1 for post, 3 for delete and 4 for put.
         */
        public int requestType = 0;
        public CacheMode cacheType = CacheMode.NET_ONLY;
        public Object tag = null;
        public boolean verifyToken = true;

        /**
         * The subclass must declare a constructor taking only a Build; setAccessible lets it be
         * private. Any reflection failure prints the stack trace and yields null.
         */
        public <R extends Fetcher<T>> R build(Class<R> clazz) {
            try {
                Constructor<R> constructor = clazz.getDeclaredConstructor(Build.class);
                constructor.setAccessible(true);
                return constructor.newInstance(this);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        /**
         * 构建通用的fetcher,只需要关注解析逻辑
         *
         * @param parseCallback function
         * @return Fetcher
         */
        public Fetcher<T> build(Function<String, T> parseCallback) {

            // The Function only backs parse(); a parseCallback set through parse() still wins in
            // jsonParse.
            return new Fetcher<T>(this) {
                @Override
                public T parse(String json) {
                    return parseCallback.apply(json);
                }
            };
        }

        public Build<T> parse(OnFetchParseCallback<T> parseCallback) {
            this.parseCallback = parseCallback;
            return this;
        }

        /*设置缓存方式*/
        public Build<T> setCacheType(CacheMode cacheType) {
            this.cacheType = cacheType;
            return this;
        }

        public Build<T> setCommentHeader(boolean commentHeader) {
            this.commentHeader = commentHeader;
            return this;
        }

        /*设置默认Content-Type请求头*/
        public Build<T> setDefHeadContent() {
            return setHeadParams("Content-Type", "application/json");
        }

        /**
         * Forces NET_ONLY so that streamed responses skip the cache, and asks for an event stream
         * through the Accept header.
         */
        public Build<T> setEventStream() {
            setCacheType(CacheMode.NET_ONLY);
            return setHeadParams("Accept", "text/event-stream");
        }

        /*设置请求头*/
        public Build<T> setHeadParams(Map<String, String> heads) {
            this.heads = heads;
            return this;
        }

        public Build<T> setHeadParams(String key, String value) {
            // Created lazily; if a map was supplied through setHeadParams(Map), the entry is
            // written into that caller's map.
            if (heads == null) {
                heads = new HashMap<>();
            }
            heads.put(key, value);
            return this;
        }

        /*设置json参数*/
        public Build<T> setJsonParams(String json) {
            if (params == null) {
                params = new HashMap<>();
            }
            // The whole JSON body travels in the params map under the key "params"; setPostParams
            // later merges into this same entry.
            params.put("params", json);
            setPostParamsType(0);
            return this;
        }

        public Build<T> setOnFetchListener(OnFetchFinishEventListener<T> listener) {
            this.mOnFetchFinishEventListener = listener;
            return this;
        }

        public Build<T> setParams(Map<String, String> params) {
            // Replaces the map outright, so earlier setParams, setJsonParams or setPostParams
            // entries are dropped.
            this.params = params;
            return this;
        }

        public Build<T> setParams(String key, String value) {
            if (params == null) {
                params = new HashMap<>();
            }
            params.put(key, value);
            return this;
        }

        public Build<T> setPathName(String pathName) {
            this.pathName = pathName;
            return this;
        }

        /*设置post请求参数*/

        public Build<T> setPostParams(Map<String, String> params) {
            setPostParamsType(0);
            if (this.params == null) {
                this.params = new HashMap<>();
            }
            // Merges into any existing JSON body; keys in the new map overwrite ones already
            // present. Example: a body of {"a":1} merged with {b:"2"} is stored as a JSON string
            // holding both a and b.
            String temp = this.params.get("params");
            JSONObject object = null;
            if (!TextUtils.isEmpty(temp)) {
                object = JSON.parseObject(temp);
            }
            if (object == null) {
                object = new JSONObject();
            }

            for (String key : params.keySet()) {
                object.put(key, params.get(key));
            }
            this.params.put("params", object.toJSONString());

            return this;
        }

        public Build<T> setPostParamsType(int postParamsType) {
            this.postParamsType = postParamsType;
            return this;
        }

        public Build<T> setRequestType(int requestType) {
            this.requestType = requestType;
            return this;
        }

        public Build<T> setSync(boolean sync) {
            this.sync = sync;
            return this;
        }

        public Build<T> setTag(Object tag) {
            this.tag = tag;
            return this;
        }


        /*校验token*/
        public Build<T> verifyToken(boolean verifyToken) {
            this.verifyToken = verifyToken;
            return this;
        }
    }


    /**
     * Called by jsonParse only when the Build has no parseCallback.
     */
    public abstract T parse(String str);

    /**
     * Resumes a request after the token step: any code other than 200 is reported as a failure,
     * and 200 sends the request.
     */
    public final void reRequest(int code, String msg) {
        if (code != 200) {
            fetchFail(code, msg);
            // Code 40009 on an async fetcher also opens the login screen; sync fetchers only
            // report the failure.
            if (!sync() && code == 40009) {
                PluginRely.openLogin(0);
            }
            return;
        }
        realFetch();
    }

    /**
     * Passes this fetcher as the JSON parse callback, so parsing goes through jsonParse; cacheType
     * applies only here, not in upload.
     */
    public final void realFetch() {
        HttpRequest.fetchAll(build.sync, build.commentHeader, build.requestType, build.postParamsType, build.heads, build.url, build.params, build.cacheType, this, new OnFetchFinishCallback<T>() {
            @Override
            public void onFetchFail(int errorCode, String errorInfo) {
                fetchFail(errorCode, errorInfo);

            }

            @Override
            public void onFetchSuccess(T data, boolean isCache) {
                mData = data;
                fetchSuccess(isCache);
            }
        });
    }

    /**
     * Null-safe, so it returns false when no Build is set.
     */
    public boolean sync() {
        return build != null && build.sync;
    }

    /*上传文件*/
    public final void upload(final String url) {
        // Uses the url argument rather than build.url, skips the token check, and sends pathName
        // along with the request settings; the success log is written after the listener has been
        // notified.
        HttpRequest.upload(build.sync, build.commentHeader, build.requestType, build.postParamsType, build.heads, url, build.params, build.pathName, this, new OnFetchFinishCallback<T>() {
            @Override
            public void onFetchFail(int errorCode, String errorInfo) {
                fetchFail(errorCode, errorInfo);

            }

            @Override
            public void onFetchSuccess(T data, boolean isCache) {
                mData = data;
                fetchSuccess(isCache);
                Logger.E("fetch", "请求成功 url=" + url);
            }
        });
    }

    /**
     * No-op listener meant for subclassing: override showView for usable data and showError for
     * failures.
     */
    public static class OnFetchFinishListener<T> implements OnFetchFinishEventListener<T> {

        @Override
        public void showError(int errorCode, String errorInfo) {

        }

        @Override
        public void showLoadMoreError() {

        }

        @Override
        public void showNone() {

        }

        /**
         * Subclass hook, reached only through showViews once the data has passed its checks.
         */
        public void showView(T data, boolean isCache) {

        }


        @Override
        public void showViews(T data, boolean isCache) {
            // Decision chain: null becomes error -1 with NO_NET; a NetInfo that is not a success
            // reports its own code and message; a successful NetInfo with null inner data becomes
            // error -1; everything else goes to showView.
            if (data == null) {
                showError(-1, NO_NET);
            } else if (data instanceof NetInfo) {
                NetInfo obj = (NetInfo) data;
                if (obj.isSuccess()) {
                    if (obj.getData() != null) {
                        showView(data, isCache);
                    } else {
                        showError(-1, "暂无数据!");
                    }
                } else {
                    showError(obj.getCode(), obj.getMsg());
                }
            } else {
                showView(data, isCache);
            }
        }
    }
}
