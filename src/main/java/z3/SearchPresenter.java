/*
 * Drives the search screen for SearchFragment. items is one mixed list for the view: the history
 * record list as a single element at index 0, then the Integer marker 4, the recommended books and
 * the Integer 100. loadHistory rebuilds that list by starting the history request and the
 * recommendation request together. deleteHistory and loadRecommend edit the list in place and
 * redisplay it. Keyword searches go through the SearchLoader built in onCreate, whose listener
 * shows either an empty state or tabbed results.
 */
package z3;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.fetcher.Book;
import com.selmero.reader.fetcher.Search;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.model.bean.HistoryInfo;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.NetPagerInfo;
import com.selmero.reader.model.bean.PageParams;
import com.selmero.reader.model.bean.UpdateRecommendInfo;
import com.selmero.reader.mvp.FragmentPresenter;
import com.selmero.reader.pager.search.model.ListBookBean;
import com.selmero.reader.pager.search.model.SearchTypeInfo;
import com.selmero.reader.router.Router;

import java.util.ArrayList;
import java.util.List;

import app.search.SearchFragment;

public class SearchPresenter extends FragmentPresenter<SearchFragment> {


    public List<BookDetailsTwo> recommendBooks;
        public SearchLoader searcher;
    public List<HistoryInfo> history;
    /**
     * source defaults to "bookStore" unless the fragment's "from" argument overrides it in
     * onCreate; searchType stays "all" when the loader is built.
     */
    public String source = "bookStore", searchType = "all";
    public final List<Object> items = new ArrayList<>();

    public SearchPresenter(SearchFragment view) {
        super(view);
    }

    public void deleteHistory() {
        new Fetcher.Build<NetInfo<Boolean>>()
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
                    @Override
                    public void showError(int requestCode, String message) {
                        PluginRely.showToast(message);
                    }

                    @Override
                    public void showView(NetInfo<Boolean> data, boolean isCache) {
                        history = null;
                        // remove(0) is the index overload, so it drops the history element
                        // expected at the front; on an empty list it throws
                        // IndexOutOfBoundsException.
                        items.remove(0);
                        getView().showBookList(items, false);
                    }

                }).build(Search.DeleteHistoryFetcher.class)
                .fetcher();

    }

    public void recommendBook() {
        // Targets the feedbackBook page under the meta_mine plugin URL.
        String url = Router.makePluginUrl("meta_mine") + "/feedbackBook";
        Bundle bundle = new Bundle();
        bundle.putBoolean("newActivity", true);
        startUrl(url, bundle);
    }

    public void searchKeyword(String keyword) {
        // The keyword must be set before fetchFirstPage because the request body is serialized at
        // fetch time; searcher exists only after onCreate.
        searcher.setKeyword(keyword);
        searcher.fetchFirstPage();
    }

  
    public void loadRecommend(boolean execute) {
        // execute controls only the progress dialog, which both callbacks hide again.
        if (execute)
            getView().showProgressDialog("加载中...");

        Book.bookRecommend(null, "searchRecommendBook", 10, null,
                PluginRely.exposureSearchBids().toList(),
                new Fetcher.OnFetchFinishListener<NetInfo<UpdateRecommendInfo>>() {
                    @Override
                    public void showError(int requestCode, String message) {
                        if (execute)
                            getView().hideProgressDialog();
                    }

                    @Override
                    public void showView(NetInfo<UpdateRecommendInfo> data, boolean isCache) {

                        if (execute)
                            getView().hideProgressDialog();

                        // An empty answer leaves items and the view unchanged.
                        if (data.getData() == null || data.getData().getBooks() == null || data.getData().getBooks().isEmpty())
                            return;

                        // indexOf(4) boxes 4 to an Integer, so it looks for the marker object
                        // rather than a position.
                        int index = items.indexOf(4);
                        if (index == -1) {
                            // The first load appends the marker, the books and the closing 100 at
                            // the end.
                            items.add(4);
                            recommendBooks = data.getData().getBooks();
                            items.addAll(recommendBooks);
                            items.add(100);
                        } else {
                            items.removeAll(recommendBooks);
                            recommendBooks = data.getData().getBooks();
                            // Example: [history, 4, b1, b2, 100] gives index 1; removeAll leaves
                            // [history, 4, 100], and the new books go in at 2, right after the
                            // marker.
                            items.addAll(++index, recommendBooks);
                            getView().scrollToTop();
                        }


                        getView().showBookList(items, false);
                    }
                });

    }


    public void loadHistory() {
        // The list is cleared before both requests start, so whichever answers first finds it
        // empty; history is inserted at index 0 and so stays ahead of the recommendations.
        items.clear();
        PageParams<Object> pageParams = new PageParams<>();
        pageParams.setSize(20);
        pageParams.setCurrent(1);
        new Fetcher.Build<NetInfo<NetPagerInfo<HistoryInfo>>>()
                .setJsonParams(JSON.toJSONString(pageParams))
                .setDefHeadContent()
                .setPostParamsType(0)
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<HistoryInfo>>>() {
                    @Override
                    public void showView(NetInfo<NetPagerInfo<HistoryInfo>> data, boolean isCache) {
                        if (data.getData() == null)
                            return;
                        NetPagerInfo<HistoryInfo> historyInfo = data.getData();
                        if (historyInfo != null && historyInfo.getRecords() != null && historyInfo.getRecords().size() > 0) {

                            history = historyInfo.getRecords();
                            // The whole record list is added as one element, which deleteHistory
                            // later removes with remove(0).
                            items.add(0, history);
                            getView().showBookList(items, false);
                        }
                    }
                }).build(Search.SearchHistoryFetcher.class)
                .fetcher();

        // Runs right after the history request starts, without waiting for it and without the
        // progress dialog.
        loadRecommend(false);
    }

    @Override
    public void onCreate(Bundle argument) {
        super.onCreate(argument);


        Bundle bundle = getView().getArguments();
        if (bundle != null)
            source = bundle.getString("from", source);

        searcher = new SearchLoader(source, searchType, new Fetcher.OnFetchFinishListener<NetInfo<SearchTypeInfo<NetPagerInfo<ListBookBean>, ShelfBook>>>() {
            @Override
            public void showError(int requestCode, String message) {
                getView().showError();
            }

            @Override
            public void showView(NetInfo<SearchTypeInfo<NetPagerInfo<ListBookBean>, ShelfBook>> data, boolean isCache) {
                if (data.getData().isEmpty()) {
                    getView().showEmpty();
                } else {
                    // source and keyword are read when the response arrives, not when the request
                    // was sent.
                    data.getData().toTabsInfo(source, searcher.getKeyword());
                    getView().showSearchResult(data.getData(), true);
                }
            }


        });
    }

    @Override
    public void onViewCreated(View view, Bundle saveInstance) {
        super.onViewCreated(view, saveInstance);
        // a search link's page (its "keywords", which SearchFragment searches) opens on the results
        Bundle bundle = getView().getArguments();
        // An absent or empty "keywords" argument leads to loading history, which also loads
        // recommendations.
        if (bundle == null || TextUtils.isEmpty(bundle.getString("keywords")))
            loadHistory();
    }


}
