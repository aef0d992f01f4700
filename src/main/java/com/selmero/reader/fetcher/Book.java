/*
 * Requests book data from the server and hands parsed results to fetch listeners. Book detail
 * lookups first read a JSON copy cached in the book's folder and show it at once, then ask the
 * network. A successful network reply overwrites that cache file, so the next lookup shows fresher
 * data. Whether the network result or error also reaches the caller depends on isLocal and on
 * whether a cached copy existed, and detail callbacks are posted to the UI thread. The other
 * methods fetch end-of-book data and post user recommendations and recommendation refreshes, with
 * no local cache.
 */
package com.selmero.reader.fetcher;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.app.PathHelper;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.BookDetail;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.UpdateRecommendInfo;
import com.selmero.reader.util.FileUtil;
import com.selmero.reader.util.ThreadUtils;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Book {

    /**
     * Sends bookId as the only parameter and hands the listener straight to the Fetcher; this
     * method adds no UI-thread posting or cache file of its own.
     */
    public static void bookEndInfo(String bookId, Fetcher.OnFetchFinishListener<NetInfo<BookDetail>> listener) {
        Map<String, String> map = new HashMap<>();
        map.put("bookId", bookId);
        new Fetcher.Build<NetInfo<BookDetail>>()
                .setOnFetchListener(listener)
                .setParams(map)
                .build(o -> {
                    // An empty body becomes a failed NetInfo with code -1 and a fixed message, so
                    // listeners get a result object instead of the empty text being parsed.
                    if (TextUtils.isEmpty(o)) {
                        NetInfo<BookDetail> netInfo = new NetInfo<>();
                        netInfo.setCode(-1);
                        netInfo.setSuccess(false);
                        netInfo.setMsg("服务出错");
                        return netInfo;
                    } else {
                        return JSON.parseObject(o, new BookEndTypeReference());
                    }
                }).fetch(UrlManager.getBasePath() + "/api/front/book/end");
    }


    /**
     * Runs the cache read and the network request on the start thread pool, so the caller returns
     * at once. A cached copy is shown first with local=true. The network result goes to the
     * listener only when nothing was cached or isLocal is true; otherwise the request runs with a
     * null listener and only refreshes the cache file.
     */
    private static void asyncBookDetail(boolean isLocal, String bookId, String resType, Fetcher.OnFetchFinishListener<NetInfo<BookDetail>> listener) {
        ThreadUtils.getStartThreadPool().execute(() -> {
            NetInfo<BookDetail> info = getLocalInfo(bookId);
            if (info != null) {
                PluginRely.runOnUiThread(() -> listener.showViews(info, true));
            }
            if (info == null || isLocal) {
                // hasLocal is true when a cached copy was already shown, which makes getNetInfo
                // drop network errors instead of replacing the cached view.
                getNetInfo(true, bookId, resType, listener, info != null);
            } else {
                getNetInfo(true, bookId, resType, null, true);
            }
        });
    }

    /**
     * Defaults isLocal to true.
     */
    public static void bookDetail(boolean isAsync, String bookId, Fetcher.OnFetchFinishListener<NetInfo<BookDetail>> listener) {
        bookDetail(isAsync, true, bookId, listener);
    }

    public static void bookDetail(boolean isAsync, boolean isLocal, String bookId, Fetcher.OnFetchFinishListener<NetInfo<BookDetail>> listener) {
        // Defaults resType to "10", which is sent to the server as the type parameter.
        bookDetail(isAsync, isLocal, bookId, "10", listener);
    }

    public static void bookDetail(boolean isAsync, boolean isLocal, String id, String resType, Fetcher.OnFetchFinishListener<NetInfo<BookDetail>> listener) {
        // isAsync=true runs the lookup on the calling thread via syncBookDetail; false moves it to
        // the start thread pool via asyncBookDetail.
        if (isAsync) {
            syncBookDetail(isLocal, id, resType, listener);
        } else {
            asyncBookDetail(isLocal, id, resType, listener);
        }
    }


    /**
     * Same decision as asyncBookDetail but on the calling thread, so the cache file read blocks
     * the caller. Example: cache present and isLocal=false passes a null listener, so only the
     * cached copy is shown and the reply just updates the file; with no cache the listener is
     * passed with hasLocal=false, so errors are reported.
     */
    private static void syncBookDetail(boolean isLocal, String bookId, String resType, Fetcher.OnFetchFinishListener<NetInfo<BookDetail>> listener) {
        NetInfo<BookDetail> netInfo = getLocalInfo(bookId);
        if (netInfo != null) {
            PluginRely.runOnUiThread(() -> listener.showViews(netInfo, true));
        }
        getNetInfo(true, bookId, resType, netInfo != null && !isLocal ? null : listener, netInfo != null);
    }

    /**
     * Skips the cache read, always forwards the network result and errors, and passes false to
     * setSync, unlike the detail lookups.
     */
    public static void updateBookDetail(String bookId, Fetcher.OnFetchFinishListener<NetInfo<BookDetail>> listener) {
        getNetInfo(false, bookId, "10", listener, false);
    }

    /**
     * Returns the cached detail or null. A missing book folder is created and null returned, so
     * the first lookup for a book goes to the network; a missing file or unparseable JSON also
     * yields null.
     */
    private static NetInfo<BookDetail> getLocalInfo(String bookid) {
        File file = new File(PathHelper.getBookPath(bookid));
        if (!file.isDirectory()) {
            file.mkdirs();
        } else {
            String filepath = PathHelper.getBookInfoFile(bookid);
            File bookFile = new File(filepath);
            if (bookFile.exists()) {
                String bookinfo = FileUtil.read(filepath);
                try {
                    return JSON.parseObject(bookinfo, new TypeReference<NetInfo<BookDetail>>() {
                    });
                } catch (JSONException e) {
                    // Parse failures are only logged; the caller then treats the book as uncached.
                    e.printStackTrace();
                }
            }
        }
        return null;
    }

    /**
     * Fetches detail with NET_ONLY; the JSON file written below is this class's own cache,
     * separate from the Fetcher's cache mode. A null listener turns the wrapper into a no-op,
     * which keeps background refreshes silent.
     */
    private static void getNetInfo(boolean isAsync, String bookId, String type, Fetcher.OnFetchFinishListener<NetInfo<BookDetail>> listener, boolean hasLocal) {
        Map<String, String> param = new HashMap<>();
        param.put("bookId", bookId);
        param.put("type", type);
        new Fetcher.Build<NetInfo<BookDetail>>().setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<BookDetail>>() {
                    @Override
                    public void showViews(NetInfo<BookDetail> o, boolean local) {
                        if (listener == null) {
                            return;
                        }
                        // Posted to the UI thread because asyncBookDetail calls this from a pool
                        // thread.
                        PluginRely.runOnUiThread(() -> listener.showViews(o, local));
                    }

                    @Override
                    public void showError(int errorCode, String msg) {
                        if (listener == null) {
                            return;
                        }
                        // When a cached copy was already shown, a network failure is swallowed so
                        // the cached view stays as it is.
                        if (!hasLocal)
                            PluginRely.runOnUiThread(() -> listener.showError(errorCode, msg));
                    }
                })
                .setParams(param).setSync(isAsync).setCacheType(CacheMode.NET_ONLY)
                .build(o -> {
                    if (TextUtils.isEmpty(o)) {
                        NetInfo<BookDetail> netInfo = new NetInfo<>();
                        netInfo.setCode(-1);
                        netInfo.setSuccess(false);
                        netInfo.setMsg("服务出错");
                        return netInfo;
                    } else {
                        NetInfo<BookDetail> info = JSON.parseObject(o, new BookDetailTypeReference());
                        // Only a code-0 reply with data is cached, and the raw response text is
                        // written, which is the format getLocalInfo parses back; error replies
                        // never overwrite a good cache.
                        if (info != null && info.getCode() == 0 && info.getData() != null) {
                            FileUtil.writePathContent(PathHelper.getBookInfoFile(bookId), o);
                        }
                        return info;
                    }
                }).
                fetch(UrlManager.getBasePath() + "/api/front/book/info");
    }


    /**
     * Short form: isbn, notes, userName, phone and userCareer are null and so left out of the
     * body.
     */
    public static void userBookRecommend(int code, String bid, String name, String authors, String publis, Fetcher.OnFetchFinishListener<NetInfo<Object>> listener) {
        userBookRecommend(code, null, bid, name, authors, publis, null, null, null, null, listener);
    }

    /**
     * Builds a JSON body whose fields depend on the type code and posts it with the default
     * headers.
     */
    public static void userBookRecommend(int code, String isbn, String bid, String name, String authors, String publis, String notes, String userName, String phone, String userCareer, Fetcher.OnFetchFinishListener<NetInfo<Object>> listener) {
        JSONObject object = new JSONObject();
        object.put("type", code);
        // Code 10 sends name, authors and publisher (publis goes under the publisher key); codes
        // 20 to 50 send bookId instead; any other code sends neither. Example: code 20, bid "b1",
        // no extras gives type 20 and bookId "b1" only.
        if (code == 10) {
            object.put("name", name);
            object.put("authors", authors);
            object.put("publisher", publis);
        }
        if (code == 20 || code == 30 || code == 40 || code == 50) {
            object.put("bookId", bid);
        }
        // Optional fields are added only when non-null, so an empty string is still sent.
        if (isbn != null) {
            object.put("isbn", isbn);
        }
        if (userName != null) {
            object.put("userName", userName);
        }
        if (phone != null) {
            object.put("phone", phone);
        }
        if (userCareer != null) {
            object.put("userCareer", userCareer);
        }
        if (notes != null) {
            object.put("notes", notes);
        }

        String params = object.toJSONString();
        new Fetcher.Build<NetInfo<Object>>()
                .setDefHeadContent()
                .setJsonParams(params).setOnFetchListener(listener)
                .build(o -> JSON.parseObject(o, new UserBookRecommendTypeReference()))
                .fetch_Post(UrlManager.getBasePath() + "/api/front/book/recommends");
    }


    /**
     * 忽略或切换更多书籍
     */
    public static void bookRecommend(String chainId, String type, int size, String bookId, List<String> bids, Fetcher.OnFetchFinishListener<NetInfo<UpdateRecommendInfo>> listener) {
        // chainId and bookId are omitted when null or empty, while size, type and bids are always
        // put.
        JSONObject object = new JSONObject();
        if (!TextUtils.isEmpty(chainId)) {
            object.put("chainId", chainId);
        }
        if (!TextUtils.isEmpty(bookId)) {
            object.put("bookId", bookId);
        }
        object.put("size", size);
        object.put("type", type);
        object.put("bids", bids);
        new Fetcher.Build<NetInfo<UpdateRecommendInfo>>().setJsonParams(object.toJSONString()).setDefHeadContent().setOnFetchListener(listener).build(ob -> {
            NetInfo<UpdateRecommendInfo> info = JSONObject.parseObject(ob, new BookRecommendTypeReference());
            UpdateRecommendInfo info1 = info.getData();
            // When the reply carries a chainId and a non-empty book list, that chainId is copied
            // onto every book, so each book still holds it once taken out of the wrapper.
            if (info1 != null && info1.getBooks() != null && !info1.getBooks().isEmpty()) {
                if (!TextUtils.isEmpty(info1.getChainId())) {
                    for (BookDetailsTwo book : info1.getBooks()) {
                        book.setChainId(info1.getChainId());
                    }
                }
            }
            return info;
        }).fetch_Post(UrlManager.getBasePath() + "/api/front/recommend/tags/refresh");
    }

}
