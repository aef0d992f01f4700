/*
 * Shows search results in a vertical list backed by SearchResultAdapter, and drives paging through
 * a SearchLoader presenter. onLoadMore asks the presenter for the next page, while reload and
 * refreshWithKeyWord start again from the first page. Keyword and search type are pushed to both
 * the adapter and the presenter. Once addScrollListener has been called, each scroll checks the
 * visible rows and reports books that carry a chain id. It records each chainId_bookId key in a
 * static list shared by every instance, so checkExposure skips books already reported.
 */
package com.selmero.reader.pager.search.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.data.action.BuryingPointAPI;
import com.selmero.reader.data.action.JsonObject;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.NetPagerInfo;
import com.selmero.reader.pager.search.model.ListBookBean;
import com.selmero.reader.pager.search.model.SearchTypeInfo;
import com.selmero.reader.ui.widget.LinearLayoutManager;
import com.selmero.reader.ui.widget.SuperRecycleView;

import java.util.ArrayList;
import java.util.List;

import adapter.SearchResultAdapter;
import z3.SearchLoader;

public class TabRecyclerView extends SuperRecycleView implements SuperRecycleView.LoadMoreListener {
    public SearchResultAdapter mAdapter;
    /**
     * Page name sent with each exposure event; it stays null unless setPage is called.
     */
    public String page;
    /**
     * Created only by initPresenter. reload, onLoadMore, setKeyWord, setListener and setSearchType
     * use it without a null check.
     */
    public SearchLoader presenter;

    public TabRecyclerView(Context context) {
        super(context);
        initRecyclerView(context);
    }

    public TabRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initRecyclerView(context);
    }

    public final void initRecyclerView(Context context) {
        // Lets rows draw into the padding area instead of being clipped at it.
        setClipToPadding(false);
        setLayoutManager(new LinearLayoutManager(context));
        // mAdapter is assigned here, so it is non-null for every later call after construction.
        setAdapter(mAdapter = new SearchResultAdapter(context, null));
    }

    public final void checkExposure(RecyclerView recyclerView) {
        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
        // Nothing to check before any items have arrived.
        if (layoutManager == null || mAdapter == null || mAdapter.getItemCount() <= 0) return;
        int firstVisible = layoutManager.findFirstVisibleItemPosition();
        int lastVisible = layoutManager.findLastVisibleItemPosition();
        for (int i = firstVisible; i <= lastVisible; i++) {
            Object item = mAdapter.getItem(i);
            if (!(item instanceof BookDetailsTwo)) continue;
            BookDetailsTwo bookDetailsTwo = (BookDetailsTwo) item;
            // Books without a chain id are never reported.
            if (bookDetailsTwo.getChainId() == null) continue;
            // The dedup key joins chain id and book id with an underscore, e.g. chain c1 and book
            // 42 give c1_42, so the same book under another chain id counts separately.
            if (exposedBids != null && exposedBids.contains(bookDetailsTwo.getChainId() + "_" + bookDetailsTwo.getBookId()))
                continue;
            exposeIfVisible(recyclerView, layoutManager, i, bookDetailsTwo);
        }
    }

    // Reports the book once more than half of its item view is visible on screen.
    public final void exposeIfVisible(RecyclerView recyclerView, LinearLayoutManager layoutManager, int position, BookDetailsTwo bookDetailsTwo) {
        View view = layoutManager.findViewByPosition(position);
        if (view == null) return;
        int[] viewLoc = new int[2];
        view.getLocationOnScreen(viewLoc);
        int viewTop = viewLoc[1];
        int viewBottom = viewTop + view.getHeight();
        int[] rvLoc = new int[2];
        recyclerView.getLocationOnScreen(rvLoc);
        int rvTop = rvLoc[1];
        int rvBottom = rvTop + recyclerView.getHeight();
        // Example: a row with top 900 and height 200 ends at 1100, and a list with top 100 and
        // height 1000 also ends at 1100. Then 1100 - 900 = 200, which is more than 100, so the row
        // is reported. A row at 1000–1200 gives 100, which is not more than 100, so it is not
        // reported.
        int visibleHeight = Math.min(viewBottom, rvBottom) - Math.max(viewTop, 0);
        if (visibleHeight > view.getHeight() / 2) {
            trackExposure(page, bookDetailsTwo);
        }
    }

    public void reload() {
        presenter.fetchFirstPage();
    }

    public void refreshWithKeyWord(String key) {
        // Clears the no-more flag so load-more can fire again for the new keyword, and returns to
        // the top before the presenter resets its source.
        setIsNoMoreData(false);
        scrollToPosition(0);
        // Unlike reload, this tolerates a presenter that has not been created yet.
        if (presenter != null) {
            presenter.resetSource(key);
        }

    }

    public void showData(List<Object> data, boolean noMore) {
        mAdapter.setItems(data);
        // Only marks the end of the data; a false noMore leaves any earlier end state as it was.
        if (noMore) {
            notifyMoreFinishAll(true);
        }
    }

    public TabRecyclerView setLoadMoreEnabled(boolean enabled) {
        if (enabled) {
            // This view handles load-more itself by asking the presenter for the next page.
            setLoadMoreListener(this);
        } else {
            setLoadMoreListener(null);
        }
        return this;
    }

    public TabRecyclerView setItemClickListener(OnClickListener v) {
        mAdapter.setClickListener(v);
        return this;
    }

    /**
     * Static, so keys survive across instances. It is created lazily on the first report and is
     * never cleared in this class.
     */
    public static List<String> exposedBids;

    public static void trackExposure(String page, BookDetailsTwo bookDetailsTwo) {
        // Enqueues the book id, records the key and sends a show event. This method does not check
        // for duplicates itself; checkExposure's key check does that before calling it.
        PluginRely.exposureSearchBids().enqueue(String.valueOf(bookDetailsTwo.getBookId()));
        if (exposedBids == null) {
            exposedBids = new ArrayList<>();
        }
        String key = bookDetailsTwo.getChainId() + "_" + bookDetailsTwo.getBookId();
        exposedBids.add(key);

        BuryingPointAPI.trackShow(new JsonObject()
                .put("page", page)
                .put("element", "rcdColumnExposure")
                .put("chainId", bookDetailsTwo.getChainId())
                .put("position", "search")
                .put("bid", bookDetailsTwo.getBookId()));
    }

    public TabRecyclerView setPage(String page) {
        this.page = page;
        return this;
    }

    public void finishLoading() {
        // Ends the load-more state without touching the items.
        setLoadingMore(false);
    }

    @Override
    public void onLoadMore() {
        presenter.fetchNextPage();
    }

    public void setKeyWord(String key) {
        mAdapter.setKeyWord(key);
        presenter.setKeyword(key);
    }

    public void setListener(Fetcher.OnFetchFinishListener<NetInfo<SearchTypeInfo<NetPagerInfo<ListBookBean>, ShelfBook>>> listener) {
        presenter.setListener(listener);
    }

    public void setSearchType(String type) {
        mAdapter.setSearchType(type);
        presenter.setSearchType(type);
    }

    public TabRecyclerView addScrollListener() {
        // Without this call, no exposure is tracked; once added, the check runs on every scroll
        // callback.
        addOnScrollListener(new OnScrollListener() {
            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                handleScroll(TabRecyclerView.this, recyclerView);
            }
        });
        return this;
    }

    public static void handleScroll(TabRecyclerView view, RecyclerView recyclerView) {
        view.checkExposure(recyclerView);
    }

    public TabRecyclerView initPresenter(String key, String hint, Fetcher.OnFetchFinishListener<NetInfo<SearchTypeInfo<NetPagerInfo<ListBookBean>, ShelfBook>>> listener) {
        // A second call keeps the first presenter and ignores the new key, hint and listener;
        // setListener and setKeyWord change those afterwards.
        if (presenter == null) {
            presenter = new SearchLoader(key, hint, listener);
        }
        return this;
    }
}
