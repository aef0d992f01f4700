/*
 * Parses app deep-link Uris and routes each one by its path to a page or an action. onJumpScheme
 * compares the Uri path to the path constants and hands the Uri to one onJump handler. That
 * handler reads its own query parameters and opens a book detail, a reader, a search page, a
 * routed URL or a main tab, or starts a download. isMatchScheme and isReadBookScheme let callers
 * test a Uri before routing, while onJumpScheme itself does not check the scheme. The rest are
 * small helpers for query values and manifest meta-data.
 */
package com.selmero.reader.util;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;

import com.selmero.reader.app.APP;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.router.Router;

import app.download.BookDownloader;

import java.util.List;

/**
 * scheme工具类
 */
public class SchemeUtil {
    private static final String SCHEME_PATH_MAINTAB = "/maintab";// 跳转到主界面的某个tab
    private static final String SCHEME_PATH_SHOWDETAIL = "/showdetail";// 跳转到展示一本书详情
    private static final String SCHEME_PATH_READBOOK = "/readbook";// 跳转到阅读一本书
    private static final String SCHEME_PATH_SHOWVOICE = "/voiceplay";// 跳转到播放声音
    private static final String SCHEME_PATH_OPENURL = "/openurl";// 跳转到书城的页面
    private static final String SCHEME_PATH_DOWNLOADBOOK = "/downloadbook";// 下载一本书
    private static final String SCHEME_PATH_SEARCH = "/search";// 搜索关键字
    /**
     * Accepted schemes; isMatchScheme compares with case-sensitive String.equals, so "metareader"
     * or an empty scheme returns false.
     */
    public static final String[] SCHEME = {"MetaReader"};// scheme
    private static final String SCHEME_QUERY_PARMETER_PVER = "pver";// 协议版本
    private static final String SCHEME_QUERY_PARMETER_FROM = "from";// 渠道
    private static final String SCHEME_QUERY_PARMETER_TRACE_ID = "traceid";// 触发源
    private static final String SCHEME_QUERY_PARMETER_PAGE_ID = "pageid";// 页面id
    private static final String SCHEME_QUERY_PARMETER_TYPE = "type";// 类型
    public static final String SCHEME_QUERY_PARMETER_URL = "url";// 指定的url
    public static final String SCHEME_QUERY_PARMETER_TAB_INDEX = "tabindex";// 第几个tab
    public static final String SCHEME_QUERY_PARMETER_TAB_KEY = "tabkey";// tab的key(bookshelf,bookstore)
    public static final String SCHEME_QUERY_PARMETER_BOOKID = "bookid";// 书id
    public static final String SCHEME_QUERY_PARMETER_CHAPTERID = "chapterId";
    public static final String SCHEME_QUERY_PARMETER_KEYWORDS = "keywords";// 搜索关键字
    public static final String SCHEME_QUERY_PARMETER_VOICE_TYPE = "voicetype";// 播放类型
    public static final String SCHEME_QUERY_PARMETER_CHANNEL_KEY = "channelkey";// 聚合页的KEY
    public static final String SCHEME_QUERY_PARMETER_PROGRAMID = "programId";// 节目id
    public static final String SCHEME_QUERY_PARMETER_CLOSEBACK = "closeback";// 关闭当前页
    public static final String SCHEME_QUERY_PARMETER_BACKFROM = "backfrom";// 关闭当前Activity点击原来跳转来的那个Activity

    /**
     * Adds each non-empty value after a leading '&' in the order appkey, traceid, pageid; for
     * example url "a?x=1" with from "f" and pageId "p" gives "a?x=1&appkey=f&pageid=p". The from
     * value is sent under the key appkey.
     */
    private static String addUrlParam(String traceId, String from, String pageId, String url) {
        if (!TextUtils.isEmpty(from)) {
            url += "&appkey=" + from;
        }
        if (!TextUtils.isEmpty(traceId)) {
            url += "&traceid=" + traceId;
        }
        if (!TextUtils.isEmpty(pageId)) {
            url += "&pageid=" + pageId;
        }
        return url;
    }

    /**
     * 从包下的meta节点获取int型数的值
     *
     * @param packageName 包名
     * @param metaName    节点名
     * @return 返回数值只有为整数类型的才生效，其它一律为-1
     */
    public static int getAppMetaIntData(String packageName, String metaName) {
        // Returns -1 when the package is unknown (the NameNotFoundException is logged) or the
        // manifest has no such meta-data key; a present key yields Bundle.getInt's value.
        try {
            Bundle metaData = APP.getContext().getPackageManager().getApplicationInfo(packageName, PackageManager.GET_META_DATA).metaData;
            if (metaData != null && metaData.containsKey(metaName)) {
                return metaData.getInt(metaName);
            }
        } catch (PackageManager.NameNotFoundException e) {
            Logger.E("getMetaDataBundle", e.getMessage(), e);
        }
        return -1;
    }

    /**
     * Null, empty and non-numeric ids all give 0; for example "12" gives 12, while "abc" makes
     * parseInt throw, the exception is swallowed and 0 is returned.
     */
    private static int getParseChapterId(String chapterId) {
        int result = 0;
        try {
            if (!TextUtils.isEmpty(chapterId)) {
                result = Integer.parseInt(chapterId);
            }
        } catch (Throwable ignored) {
        }
        return result;
    }

    /**
     * 获取协议版本
     */
    private static String getSchemeVersion() {
        return "";
    }

    public static boolean isMatchScheme(String scheme) {
        if (TextUtils.isEmpty(scheme)) {
            return false;
        } else {
            for (int i = 0; i < SCHEME.length; i++) {
                if (SCHEME[i].equals(scheme)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 是否是阅读的scheme
     */
    public static boolean isReadBookScheme(Uri uri) {
        if (uri == null) {
            return false;
        }
        String scheme = uri.getScheme();
        if (TextUtils.isEmpty(scheme) || !isMatchScheme(scheme)) {
            return false;
        }
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return false;
        }
        // Voice playback counts as a read-book link too, so both /readbook and /voiceplay return
        // true; a null Uri, a foreign scheme or any other path gives false.
        return path.equals(SCHEME_PATH_READBOOK) || path.equals(SCHEME_PATH_SHOWVOICE);
    }

    public static boolean isSupportScheme(String scheme) {
        Intent intent = new Intent("");
        PackageManager packageManager = APP.getContext().getPackageManager();
        List<ResolveInfo> activities = packageManager.queryIntentActivities(intent, 0);
        if (activities != null && activities.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    private static void onJumpBookDetail(Uri uri) {
        String bookId = uri.getQueryParameter(SCHEME_QUERY_PARMETER_BOOKID);
        String traceId = uri.getQueryParameter(SCHEME_QUERY_PARMETER_TRACE_ID);
        String from = uri.getQueryParameter(SCHEME_QUERY_PARMETER_FROM);
        String pageId = uri.getQueryParameter(SCHEME_QUERY_PARMETER_PAGE_ID);

        boolean closeBack = uri.getBooleanQueryParameter(SCHEME_QUERY_PARMETER_CLOSEBACK, false);
        boolean isBackFrom = uri.getBooleanQueryParameter(SCHEME_QUERY_PARMETER_BACKFROM, false);
        // Nothing opens without a bookId, and only the id is passed to openBookDetail.
        if (TextUtils.isEmpty(bookId)) {// 书籍id为空时
            return;
        }
        PluginRely.openBookDetail(bookId, null, null);
    }

    private static void onJumpBookStore(Uri uri) {
        String urlKey = SCHEME_QUERY_PARMETER_URL;
        // The value is decoded again on top of getQueryParameter's own decoding; addUrlParam then
        // extends it with appkey, traceid and pageid before it is routed.
        String url = Uri.decode(uri.getQueryParameter(urlKey));
        String traceId = uri.getQueryParameter(SCHEME_QUERY_PARMETER_TRACE_ID);
        String from = uri.getQueryParameter(SCHEME_QUERY_PARMETER_FROM);
        String pageId = uri.getQueryParameter(SCHEME_QUERY_PARMETER_PAGE_ID);
        url = addUrlParam(traceId, from, pageId, url);

        boolean closeBack = uri.getBooleanQueryParameter(SCHEME_QUERY_PARMETER_CLOSEBACK, false);
        boolean isBackFrom = uri.getBooleanQueryParameter(SCHEME_QUERY_PARMETER_BACKFROM, false);
        Router.startActivityOrFragment(APP.getActivity(), url, null);
    }

    private static void onJumpDownloadBook(Uri uri) {
        // Returns without downloading when Device.getNetType() reports -1 or the bookId is
        // missing; otherwise the id goes to BookDownloader in a "download_id" extra.
        if (Device.getNetType() == -1) {
            return;
        }
        String bookId = uri.getQueryParameter(SCHEME_QUERY_PARMETER_BOOKID);
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        Intent intent = new Intent();
        intent.putExtra("download_id", bookId);
        BookDownloader.getInstance().handleIntent(intent);
    }

    /**
     * The tab comes from tabindex when present, else from tabkey, where "bookshelf" maps to 0 and
     * "bookstore" to 1. An unknown key leaves -1 and nothing is sent. For "?tabkey=bookstore" the
     * message carries arg1 = 1. A non-numeric tabindex makes parseInt throw; the outer catch logs
     * it and no message is sent.
     */
    public static void onJumpMainTab(Uri uri) {
        try {
            if (uri != null) {
                String indexKey = SCHEME_QUERY_PARMETER_TAB_INDEX;
                String tabKey = SCHEME_QUERY_PARMETER_TAB_KEY;
                String indexStr = uri.getQueryParameter(indexKey);
                String tabString = uri.getQueryParameter(tabKey);
                int index = -1;
                if (!TextUtils.isEmpty(indexStr)) {
                    index = Integer.parseInt(indexStr);
                } else if (!TextUtils.isEmpty(tabString)) {
                    switch (tabString) {
                        case "bookshelf":// 书架
                            index = 0;
                            break;
                        case "bookstore":
                            index = 1;
                            break;
                        default:
                            break;
                    }
                }
                if (index != -1) {
                    // Message.obtain takes a message from the system pool; the chosen index
                    // travels in arg1 and the message is handed to APP.dispatchMessage.
                    Message msg = Message.obtain();
                    msg.what = 910033;
                    msg.arg1 = index;
                    APP.dispatchMessage(msg);
                }
            }
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    private static void onJumpReadBook(Uri uri) {
        String bookId = uri.getQueryParameter(SCHEME_QUERY_PARMETER_BOOKID);
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        // Opens the book as "epub" at the chapter parsed from chapterId, which is 0 when that
        // parameter is missing or non-numeric.
        PluginRely.openBook(bookId, null, "epub", null, getParseChapterId(uri.getQueryParameter(SCHEME_QUERY_PARMETER_CHAPTERID)));
    }

    private static void onJumpSearch(Uri uri) {
        String bookId = uri.getQueryParameter(SCHEME_QUERY_PARMETER_BOOKID);
        Bundle bundle = new Bundle();
        // The keywords value is stored under the same key name in the Bundle given to the search
        // page; a missing parameter stores null.
        bundle.putString(SCHEME_QUERY_PARMETER_KEYWORDS, uri.getQueryParameter(SCHEME_QUERY_PARMETER_KEYWORDS));
        Router.startActivityOrFragment(APP.getActivity(), Router.makePageUrl("SearchFragment"), bundle);
    }

    private static void onJumpVoicePlay(Uri uri) {
        String bookId = uri.getQueryParameter(SCHEME_QUERY_PARMETER_BOOKID);
        if (TextUtils.isEmpty(bookId)) {
            return;
        }
        // Same as onJumpReadBook except that the format string is "mp3".
        PluginRely.openBook(bookId, null, "mp3", null, getParseChapterId(uri.getQueryParameter(SCHEME_QUERY_PARMETER_CHAPTERID)));
    }

    /**
     * The uri must be non-null because getPath is called directly. Paths are compared exactly, so
     * "/maintab/" or "/MainTab" match no branch and the call does nothing, as with a Uri that has
     * no path.
     */
    public static void onJumpScheme(Uri uri) {
        String path = uri.getPath();
        if (TextUtils.isEmpty(path)) {
            return;
        }
        if (path.equals(SCHEME_PATH_MAINTAB)) {
            onJumpMainTab(uri);
        } else if (path.equals(SCHEME_PATH_OPENURL)) {
            onJumpBookStore(uri);
        } else if (path.equals(SCHEME_PATH_SHOWDETAIL)) {
            onJumpBookDetail(uri);
        } else if (path.equals(SCHEME_PATH_DOWNLOADBOOK)) {
            onJumpDownloadBook(uri);
        } else if (path.equals(SCHEME_PATH_READBOOK)) {
            onJumpReadBook(uri);
        } else if (path.equals(SCHEME_PATH_SEARCH)) {
            onJumpSearch(uri);
        } else if (path.equals(SCHEME_PATH_SHOWVOICE)) {
            onJumpVoicePlay(uri);
        }
    }
}
