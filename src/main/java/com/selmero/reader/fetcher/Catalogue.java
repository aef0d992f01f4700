/*
 * Loads a book's catalogue from the server and prepares it for display. The cached catalogue file
 * in the book's catalogue folder supplies a version sent with each request; a successful reply
 * overwrites that file, and a failed one falls back to the cached copy marked local. sortData
 * flattens the table of contents into a display list and marks each entry free or locked by its
 * position in the chapter list, using isFree. CatalogueFetcher fixes the request URL and how the
 * reply is parsed.
 */
package com.selmero.reader.fetcher;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.app.APP;
import com.selmero.reader.app.PathHelper;
import com.selmero.reader.callback.OnFetchParseCallback;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.model.bean.CatalogueInfo;
import com.selmero.reader.model.bean.Chapter;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.util.FileUtil;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Catalogue {
    /**
     * Reused probe object for isFree; its href is overwritten on each call, so all calls share
     * this one instance.
     */
    private static Chapter mChapter;


    public static void getBookCatalogue(String bookId, Fetcher.OnFetchFinishListener<CatalogueInfo> listener) {
        // Runs on the calling thread with no parse callback, and listener calls are made on the
        // fetching thread.
        getBookCatalogue(bookId, listener, null, false);
    }

    /**
     * Finds the chapter matching key through Chapter's equals and compares its index to freeShow.
     * Example with freeShow=3: indexes 0, 1 and 2 are free, 3 is not. A key not found gives -1,
     * which is below any freeShow of 0 or more, so unknown entries count as free.
     */
    public static boolean isFree(List<Chapter> list, int freeShow, String key) {
        if (mChapter == null) {
            mChapter = new Chapter();
        }
        mChapter.setHref(key);
        return list.indexOf(mChapter) < freeShow;
    }

    public static void sortData(boolean allFree, int freeShow, CatalogueInfo Catalogue) {

        List<Chapter> toc = Catalogue.getToc();
        List<Chapter> chapters = Catalogue.getChapters();
        // Without a table of contents the plain chapter list is used unchanged, with no state set.
        if (toc == null || toc.isEmpty()) {
            Catalogue.setSortList(chapters);
            return;
        }
        List<Chapter> data = new ArrayList<>();
        // Flattens exactly two levels: each top entry is followed by its direct children, and
        // deeper children are not added. Example: [A(B, C), D] gives [A, B, C, D]. State 0 marks
        // free and 1 locked; allFree forces 0.
        for (int i = 0; i < toc.size(); i++) {
            Chapter tocChapter = toc.get(i);
            if (!allFree) {
                tocChapter.setState(isFree(chapters, freeShow, tocChapter.getHref()) ? 0 : 1);
            } else {
                tocChapter.setState(0);
            }
            data.add(tocChapter);
            List<Chapter> children = tocChapter.getChildren();
            if (children != null && children.size() > 0) {
                for (int i1 = 0; i1 < children.size(); i1++) {
                    Chapter second = children.get(i1);
                    if (!allFree) {
                        second.setState(isFree(chapters, freeShow, second.getHref()) ? 0 : 1);
                    } else {
                        second.setState(0);
                    }
                    data.add(second);
                }
            }
        }
        Catalogue.setSortList(data);
    }

    public static void getBookCatalogue(boolean isAsync, String bookId, Fetcher.OnFetchFinishListener<CatalogueInfo> listener) {
        getBookCatalogue(isAsync, bookId, listener, null);
    }

    public static void getBookCatalogue(boolean isAsync, String bookId, Fetcher.OnFetchFinishListener<CatalogueInfo> listener, OnFetchParseCallback<NetInfo<CatalogueInfo>> parseCallback) {
        // isUiCallback is false here, so listener calls run on the fetching thread.
        getBookCatalogue(isAsync, false, bookId, listener, parseCallback);
    }


    /**
     * isAsync=true runs on the calling thread; false starts a new thread for each call.
     * isUiCallback decides whether listener calls are posted to the main thread.
     */
    public static void getBookCatalogue(boolean isAsync, boolean isUiCallback, String bookId, Fetcher.OnFetchFinishListener<CatalogueInfo> listener, OnFetchParseCallback<NetInfo<CatalogueInfo>> parseCallback) {
        if (isAsync) {
            getBookCatalogue(bookId, listener, parseCallback, isUiCallback);
        } else {
            new Thread(() -> getBookCatalogue(bookId, listener, parseCallback, isUiCallback)).start();
        }
    }

    /**
     * 以本地缓存目录的版本号请求目录，请求失败时回退到本地缓存
     */
    public static void getBookCatalogue(String bookId, Fetcher.OnFetchFinishListener<CatalogueInfo> listener, OnFetchParseCallback<NetInfo<CatalogueInfo>> parseCallback, boolean isUiCallback) {
        // Creates the catalogue folder if needed so the later cache write has a directory.
        String bookPath = PathHelper.getBookCataloguePath(bookId);
        File file = new File(bookPath);
        if (!file.isDirectory()) {
            file.mkdirs();
        }
        String cataloguePath = bookPath + PathHelper.CATALOGUE_TAG;
        File cFile = new File(cataloguePath);
        String version = "";
        CatalogueInfo cataDetail = null;
        if (cFile.exists()) {
            String cataString = FileUtil.read(cFile);
            try {
                cataDetail = JSON.parseObject(cataString, CatalogueInfo.class);
                if (cataDetail != null)
                    version = cataDetail.getVersion();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // A missing, unparseable or versionless cache sends version "0".
        if (TextUtils.isEmpty(version)) version = "0";
        Map<String, String> param = new HashMap<>();
        param.put("bookId", bookId);
        param.put("version", version);
        // Effectively final copy so the error callback's lambdas can capture the cached catalogue.
        CatalogueInfo finalCataDetail = cataDetail;
        ((CatalogueFetcher) new Fetcher.Build<NetInfo<CatalogueInfo>>()
                .setParams(param)
                .setSync(true)
                .setCacheType(CacheMode.NET_ONLY)
                .parse(parseCallback)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<CatalogueInfo>>() {
                    @Override
                    public void showView(NetInfo<CatalogueInfo> catalogueDetailNetInfo, boolean isLocal) {
                        // The reply's data is written to the cache before the listener runs, so
                        // the version read on the next request comes from the catalogue that was
                        // shown.
                        FileUtil.writePathContent(cataloguePath, JSON.toJSONString(catalogueDetailNetInfo.getData()));
                        if (listener != null) {
                            if (isUiCallback) {
                                APP.postToMainThread(() -> listener.showView(catalogueDetailNetInfo.getData(), false));
                            } else {
                                listener.showView(catalogueDetailNetInfo.getData(), false);
                            }
                        }
                    }

                    @Override
                    public void showError(int errorCode, String msg) {
                        if (listener != null) {
                            if (isUiCallback) {
                                APP.postToMainThread(() -> {
                                    // A cached catalogue is delivered as a local result instead of
                                    // the error; the error reaches the listener only when no cache
                                    // could be parsed.
                                    if (finalCataDetail != null) listener.showView(finalCataDetail, true);
                                    else listener.showError(errorCode, msg);
                                });
                            } else {
                                if (finalCataDetail != null) listener.showView(finalCataDetail, true);
                                else listener.showError(errorCode, msg);
                            }
                        }
                    }
                })
                .build(CatalogueFetcher.class))
                .fetch();
    }

    /**
     * Fetcher whose fetch() takes no URL; it targets the catalogue endpoint and parses replies
     * into NetInfo<CatalogueInfo>.
     */
    public static class CatalogueFetcher extends Fetcher<NetInfo<CatalogueInfo>> {
        public CatalogueFetcher(Build<NetInfo<CatalogueInfo>> build) {
            super(build);
        }

        public void fetch() {
            super.fetch(UrlManager.getBasePath() + "/api/front/book/catalogue");
        }

        /**
         * Overrides parse so the generic NetInfo<CatalogueInfo> type is kept through an anonymous
         * TypeReference.
         */
        @Override
        public NetInfo<CatalogueInfo> parse(String content) {
            return JSON.parseObject(content, new TypeReference<NetInfo<CatalogueInfo>>() {
            });
        }
    }

}
