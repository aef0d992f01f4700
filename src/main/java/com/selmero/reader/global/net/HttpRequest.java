/*
 * Builds HTTP requests on HttpHandler and turns their results into typed callbacks. Both request
 * methods start with the common headers from NetConfig and add the caller's headers. They put the
 * params in the query string or the body, register a cache callback and an event callback, and
 * then send. Response strings pass through OnJsonParseCallback. A null parse result or any
 * throwable becomes onFetchFail with code -1, and parsed data goes to onFetchSuccess with its
 * fromCache flag. The show* helpers post listener calls to the main thread; the fetch callbacks
 * are called directly, on whatever thread raises the event.
 */
package com.selmero.reader.global.net;

import android.text.TextUtils;

import com.selmero.reader.app.APP;
import com.selmero.reader.callback.OnFetchFinishCallback;
import com.selmero.reader.callback.OnFetchFinishEventListener;
import com.selmero.reader.callback.OnJsonParseCallback;
import com.selmero.reader.callback.OnUrlGetCallback;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.util.Logger;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;

public class HttpRequest {
    public static final int EVENT_ON_ERROR = 0;
    public static final int POST_PARAMS_FROM = 1;
    public static final int POST_PARAMS_JSON = 0;
    public static final String POST_PARAMS = "params";
    @Deprecated
    public static final int EVENT_ON_CONNECT = 1;
    @Deprecated
    public static final int EVENT_ON_SEND = 3;
    public static final int EVENT_ON_RECV = 4;
    public static final int EVENT_ON_FINISH_STRING = 5;
    public static final int EVENT_ON_FINISH_BYTE_ARRAY = 6;
    public static final int EVENT_ON_FINISH_FILE = 7;
    public static final int EVENT_ON_FILE_WRITE = 8;
    public static final int EVENT_ON_FINISH_304 = 9;
    public static final int EVENT_ON_RESP_HEAD = 10;
    public static final int EVENT_ON_HTTPS_ERR_STATUS = 11;
    public static final int EVENT_ON_CACHE_STRING = 12;
    public static final int EVENT_ON_FINISH_OBJECT = 13;

    public static String createUrlFromParams(String mURL, Map<String, String> params) {
        StringBuilder builder = new StringBuilder();
        builder.append(mURL);
        if (mURL.indexOf('&') > 0 || mURL.indexOf('?') > 0)
            builder.append("&");
        else
            builder.append("?");

        fromParams(builder, params);
        return builder.toString();
    }

    /**
     * 使用 OnUrlGetCallback 提供的 URL 发起请求
     *
     * @param callback      所实现的获取 URL 的接口
     * @param parseCallback 外部实现的获取网络请求响应体的解析接口
     */
    public static <T> void fetchAll(OnUrlGetCallback callback, OnJsonParseCallback<T> parseCallback,
                                    OnFetchFinishCallback<T> finishCallback) {
        // A null URL provider sends nothing and never calls finishCallback.
        if (callback == null)
            return;
        // GET with common headers, requestMode 0 (query string), no extra headers and no params,
        // cache first then network.
        fetchAll(false, true, 0, 1, null,
                callback.getUrl(), null, CacheMode.CACHE_THEN_NET, parseCallback, finishCallback);
    }

    /**
     * Writes each entry as key=value&, with only the value UTF-8 encoded, and returns the whole
     * builder including any text the caller had already put there. A null params map throws
     * NullPointerException, which the catch below does not handle.
     */
    public static String fromParams(StringBuilder builder, Map<String, String> params) {
        try {
            if (builder == null) builder = new StringBuilder();
            Iterator<Map.Entry<String, String>> iterators = params.entrySet().iterator();
            while (iterators.hasNext()) {
                Map.Entry<String, String> entry = iterators.next();
                //noinspection CharsetObjectCanBeUsed
                String value = TextUtils.isEmpty(entry.getValue()) ? "" : URLEncoder.encode(entry.getValue(), "UTF-8");
                builder.append(entry.getKey()).append("=").append(value).append("&");
            }
            // 去掉末尾多余的分隔符
            if (builder.length() > 0) {
                builder.deleteCharAt(builder.length() - 1);
            }
        } catch (UnsupportedEncodingException e) {
        }
        return builder.toString();
    }

    public static <T> void onFetchFail(OnFetchFinishCallback<T> finishCallback, int code, String msg) {
        if (finishCallback != null)
            finishCallback.onFetchFail(code, msg);
    }

    /**
     * Expects the event payload to be a String; any other type throws ClassCastException, which
     * ends in the catch as a failure.
     */
    @SuppressWarnings("unchecked")
    private static <T> void onFetchFinish(Object temp, OnJsonParseCallback<T> callback,
                                          OnFetchFinishCallback<T> finishCallback) {
        try {
            String json = (String) temp;
            if (callback != null) {
                T data = callback.jsonParse(json);
                if (data == null) {
                    // Code -1 with an empty message means the parser returned null, as distinct
                    // from "no parse callback" below.
                    onFetchFail(finishCallback, -1, "");
                    return;
                }
                onFetchSuccess(finishCallback, false, data);
            } else
                onFetchFail(finishCallback, -1, "no parse callback");
        } catch (Throwable e1) {
            // If logging or the failure callback throws, the error is logged and onFetchFail runs
            // again.
            try {
                Logger.e(e1);
                onFetchFail(finishCallback, -1, "");
            } catch (Throwable e2) {
                Logger.e(e2);
                onFetchFail(finishCallback, -1, "");
            }
        }
    }

    public static <T> void onFetchSuccess(OnFetchFinishCallback<T> finishCallback, boolean fromCache, T data) {
        if (finishCallback != null)
            finishCallback.onFetchSuccess(data, fromCache);
    }

    /**
     * Returns true only when the cached string parsed to non-null data and was delivered with
     * fromCache true; a missing parser, null data or any throwable gives false.
     */
    @SuppressWarnings("all")
    private static <T> boolean onParseCache(Object obj, OnJsonParseCallback<T> callback,
                                            OnFetchFinishCallback<T> finishCallback) {
        boolean ret = false;
        try {
            String json = (String) obj;
            T data = null;
            if (callback != null) {
                data = callback.jsonParse(json);
                if (data == null) return false;
            } else return false;
            onFetchSuccess(finishCallback, true, data);
            ret = true;
        } catch (Throwable e1) {
            Logger.e(e1);
        }
        return ret;
    }

    public static <T> void showError(final OnFetchFinishEventListener<T> eventListener, int code, String msg) {
        APP.postToMainThread(new Runnable() {
            @Override
            public void run() {
                // The null check on the listener runs inside the posted Runnable, on the main
                // thread.
                if (eventListener != null) eventListener.showError(code, msg);
            }
        });
    }

    public static <T> void showLoadMoreError(final OnFetchFinishEventListener<T> eventListener) {
        APP.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) eventListener.showLoadMoreError();
            }
        });
    }

    public static <T> void showNone(final OnFetchFinishEventListener<T> eventListener) {
        APP.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) eventListener.showNone();
            }
        });
    }

    public static <T> void showViews(final OnFetchFinishEventListener<T> eventListener,
                                     final T temp, final boolean fromCache) {
        APP.postToMainThread(new Runnable() {
            @Override
            public void run() {
                if (eventListener != null) eventListener.showViews(temp, fromCache);
            }
        });
    }

    /**
     * An empty URL returns at once with no callback. With requestMode 0 the params go into the
     * URL. Otherwise, type POST_PARAMS_FROM sends them as form fields, and any other type sends
     * only the string stored under the "params" key as the raw body.
     */
    public static <T> void upload(boolean isPost, boolean addCommentHeadParams, final int requestMode, int type,
                                  Map<String, String> headParams, String url, Map<String, String> params, String uploadFilePath,
                                  final OnJsonParseCallback<T> parseCallback,
                                  final OnFetchFinishCallback<T> finishCallback) {
        if (TextUtils.isEmpty(url)) return;
        HttpHandler http = new HttpHandler();
        if (addCommentHeadParams)
            http.setRequestProperty(NetConfig.instance().getCommentHeaderParms());
        if (headParams != null && headParams.size() > 0) {
            http.setRequestProperty(headParams);
        }
        if (params != null) {
            if (requestMode == 0) {
                url = createUrlFromParams(url, params);
            } else {
                if (type == HttpRequest.POST_PARAMS_FROM) {
                    http.addBodyParameter(params);
                } else {
                    http.setPostParamsData(params.get(HttpRequest.POST_PARAMS));
                }
            }
            // Logs the raw, unencoded params.
            Logger.E("http:请求参数", params.toString());
        }
        http.setOnHttpCacheCallback(cache -> onParseCache(cache, parseCallback, finishCallback));
        http.setOnHttpCallback((statusCode, event, obj) -> {
            switch (event) {
                case EVENT_ON_ERROR:
                    // Unlike fetchAll, an error here always reports an empty message and ignores
                    // the event payload.
                    onFetchFail(finishCallback, -1, "");
                    break;
                case EVENT_ON_FINISH_STRING:
                    onFetchFinish(obj, parseCallback, finishCallback);
                    break;
            }
        });
        // The null argument and the upload file path go to HttpHandler; any other event type is
        // ignored.
        http.sendRequestForPostFile(isPost, url, null, uploadFilePath, true);
    }

    /**
     * Same header and param placement as upload. It also builds params_real, the encoded form
     * string, which is passed to sendRequestForString even when the params were already added to
     * the URL. A null mode throws at the send call.
     */
    public static <T> void fetchAll(boolean isPost, boolean addCommentHeadParams, final int requestMode, int type,
                                    Map<String, String> headParams, String url, Map<String, String> params, CacheMode mode,
                                    final OnJsonParseCallback<T> parseCallback,
                                    final OnFetchFinishCallback<T> finishCallback) {
        if (TextUtils.isEmpty(url)) return;
        HttpHandler http = new HttpHandler();
        if (addCommentHeadParams)
            http.setRequestProperty(NetConfig.instance().getCommentHeaderParms());
        if (headParams != null && headParams.size() > 0) {
            http.setRequestProperty(headParams);
        }
        // Stays "" when params is null, so an empty form string is sent.
        String params_real = "";
        if (params != null) {
            if (requestMode == 0) {
                url = createUrlFromParams(url, params);
            } else {
                if (type == HttpRequest.POST_PARAMS_FROM) {
                    http.addBodyParameter(params);
                } else {
                    http.setPostParamsData(params.get(HttpRequest.POST_PARAMS));
                }
            }
            params_real = fromParams(null, params);
        }
        http.setOnHttpCacheCallback(cache -> (onParseCache(cache, parseCallback, finishCallback)));
        http.setOnHttpCallback((statusCode, event, obj) -> {
            switch (event) {
                case EVENT_ON_ERROR:
                    String error = "";
                    // The failure message is the payload only when it is a String; otherwise it is
                    // "".
                    if (obj instanceof String) error = (String) obj;
                    onFetchFail(finishCallback, -1, error);
                    break;
                case EVENT_ON_FINISH_STRING:
                    onFetchFinish(obj, parseCallback, finishCallback);
                    break;
            }
        });
        // The last argument is always POST_PARAMS_FROM, whatever type the caller gave.
        http.sendRequestForString(isPost, requestMode, url, mode.getRequstType(), params_real, POST_PARAMS_FROM);
    }
}
