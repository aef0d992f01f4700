/*
 * Wraps the search endpoints as Fetcher subclasses, each paired with a fastjson parser whose
 * TypeReference keeps the nested generic types. SearchFetcher's parse reads the response with
 * plain ListBookBean items in every slot. It then builds a second result in which the bookshelf
 * hits are replaced by ShelfBook records loaded from the local shelf database. The two history
 * fetchers use fixed paths under UrlManager.getBasePath(): a POST lists the history and a DELETE
 * clears all of it.
 */
package com.selmero.reader.fetcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.dao.ShelfDataManager;
import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.model.bean.HistoryInfo;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.NetPagerInfo;
import com.selmero.reader.pager.search.model.ListBookBean;
import com.selmero.reader.pager.search.model.SearchTypeInfo;

import java.util.ArrayList;
import java.util.List;

public class Search {

    public static class SearchFetcher extends Fetcher<NetInfo<SearchTypeInfo<NetPagerInfo<ListBookBean>, ShelfBook>>> {

        public SearchFetcher(Build build) {
            super(build);
        }

        @Override
        public NetInfo<SearchTypeInfo<NetPagerInfo<ListBookBean>, ShelfBook>> parse(String json) {
            // Parsing with ListBookBean in the shelf slot lets the JSON be decoded directly; the
            // ShelfBook list is rebuilt below from the local database rather than from the JSON.
            NetInfo<SearchTypeInfo<NetPagerInfo<ListBookBean>, ListBookBean>> copyInfo =
                    JSON.parseObject(json, new TypeReference<NetInfo<SearchTypeInfo<NetPagerInfo<ListBookBean>, ListBookBean>>>() {
                    });
            NetInfo<SearchTypeInfo<NetPagerInfo<ListBookBean>, ShelfBook>> info = new NetInfo<>();
            copyInfo.eCopy(info);
            SearchTypeInfo<NetPagerInfo<ListBookBean>, ShelfBook> typeInfo = new SearchTypeInfo<>();
            // The result always gets a fresh SearchTypeInfo, so callers see non-null data even
            // when the response had none; categories missing from the response stay at that
            // object's defaults.
            info.setData(typeInfo);
            if (copyInfo.getData() != null) {
                if (copyInfo.getData().getBook() != null) {
                    typeInfo.setBook(copyInfo.getData().getBook());
                }

                if (copyInfo.getData().getAudio() != null) {
                    typeInfo.setAudio(copyInfo.getData().getAudio());
                }

                if (copyInfo.getData().getFullText() != null) {
                    typeInfo.setFullText(copyInfo.getData().getFullText());
                }

                if (copyInfo.getData().getBookList() != null) {
                    typeInfo.setBookList(copyInfo.getData().getBookList());
                }

                // Each shelf hit is looked up locally by id and version, and hits with no local
                // record are dropped: three hits with one unknown give a two-item list. The search
                // summary is stored on the local object through setTranslator.
                if (copyInfo.getData().getBookShelf() != null) {
                    List<ShelfBook> list = new ArrayList<>();
                    for (ListBookBean bean : copyInfo.getData().getBookShelf()) {
                        ShelfBook book = ShelfDataManager.getInstance().queryShelf_book(bean.getBookId(), bean.getBookVersion());
                        if (book != null) {
                            book.setTranslator(bean.getSummary());
                            list.add(book);
                        }
                    }
                    typeInfo.setBookShelf(list);
                }

                if (copyInfo.getData().getLibrary() != null) {
                    typeInfo.setLibrary(copyInfo.getData().getLibrary());
                }
            }
            return info;
        }
    }

    public static class SearchHistoryFetcher extends Fetcher<NetInfo<NetPagerInfo<HistoryInfo>>> {

        public SearchHistoryFetcher(Build build) {
            super(build);
        }

        /**
         * Sends a POST with whatever params the Build carried; the reply parses to a paged list of
         * HistoryInfo.
         */
        public void fetcher() {
            fetch_Post(UrlManager.getBasePath() + "/api/front/search/history");
        }

        @Override
        public NetInfo<NetPagerInfo<HistoryInfo>> parse(String json) {
            return JSON.parseObject(json, new TypeReference<NetInfo<NetPagerInfo<HistoryInfo>>>() {
            });
        }
    }

    public static class DeleteHistoryFetcher extends Fetcher<NetInfo<Boolean>> {

        public DeleteHistoryFetcher(Build build) {
            super(build);
        }

        /**
         * Issues a DELETE on the clear-all path; the reply's data is a single Boolean.
         */
        public void fetcher() {
            fetch_Delete(UrlManager.getBasePath() + "/api/front/search/history/all");
        }

        @Override
        public NetInfo<Boolean> parse(String json) {
            return JSON.parseObject(json, new TypeReference<NetInfo<Boolean>>() {
            });
        }
    }
}
