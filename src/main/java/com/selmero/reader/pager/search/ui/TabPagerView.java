/*
 * Wraps a TabRecyclerView of search results and an EmptyViewGroup in one frame, and switches
 * between them for the data, empty, error and loading states. The setup calls return the view for
 * chaining and forward to the list, which owns the SearchLoader presenter. initPresenter must run
 * before setKeyWord, setSearchType, setListener or reload, because those reach the presenter
 * without a null check. A retry requested from the empty-state group goes through reload to the
 * list's first-page fetch.
 */
package com.selmero.reader.pager.search.ui;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.NetPagerInfo;
import com.selmero.reader.pager.search.model.ListBookBean;
import com.selmero.reader.pager.search.model.SearchTypeInfo;
import com.selmero.reader.ui.widget.EmptyViewGroup;
import com.selmero.reader.util.Util;

import java.util.List;

public class TabPagerView extends FrameLayout {

    public TabRecyclerView sr_listView;
    public EmptyViewGroup mEmptyViews;

    public TabPagerView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    /**
     * Adds a 10dp top padding, then stacks the list and the empty-state group, both filling the
     * frame. The group is added second, so it draws above the list, and it starts hidden.
     */
    public final void initView(Context context) {
        setPadding(0, Util.dipToPixel2(getContext(), 10), 0, 0);
        sr_listView = new TabRecyclerView(context);
        addView(sr_listView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mEmptyViews = new EmptyViewGroup(context);
        addView(mEmptyViews, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        mEmptyViews.setVisibility(GONE);
        // Retry from the empty-state group reruns the first-page fetch of the current search.
        mEmptyViews.setOnReloadListener(this::reload);
    }

    public TabPagerView setLoadMoreEnabled(boolean enabled) {
        sr_listView.setLoadMoreEnabled(enabled);
        return this;
    }

    public TabPagerView setItemClickListener(OnClickListener v) {
        sr_listView.setItemClickListener(v);
        return this;
    }

    public TabPagerView initPresenter(String key, String hint, Fetcher.OnFetchFinishListener<NetInfo<SearchTypeInfo<NetPagerInfo<ListBookBean>, ShelfBook>>> listener) {
        sr_listView.initPresenter(key, hint, listener);
        return this;
    }

    public void setKeyWord(String key) {
        sr_listView.setKeyWord(key);
    }

    public void setSearchType(String type) {
        sr_listView.setSearchType(type);
    }

    public void setListener(Fetcher.OnFetchFinishListener<NetInfo<SearchTypeInfo<NetPagerInfo<ListBookBean>, ShelfBook>>> listener) {
        sr_listView.setListener(listener);
    }

    public void reload() {
        sr_listView.reload();
    }

    public void refresh(String key) {
        sr_listView.refreshWithKeyWord(key);
    }

    public void showData(List<Object> data, boolean noMore) {
        // Clears the empty-state group first, so an earlier error or loading state does not stay
        // over the new results.
        hideEmpty();
        sr_listView.setVisibility(VISIBLE);
        sr_listView.showData(data, noMore);
    }

    public void showEmpty() {
        // Stops any pending load-more before the list is hidden, leaving only the empty-state
        // group with a no-data message.
        sr_listView.finishLoading();
        sr_listView.setVisibility(GONE);
        mEmptyViews.handleEmptyView(-2, "暂无数据");
    }

    public void showError(String msg) {
        // Same path as showEmpty, but passes the caller's message with a different state code.
        sr_listView.finishLoading();
        sr_listView.setVisibility(GONE);
        mEmptyViews.handleEmptyView(-1, msg);
    }

    public void showLoading() {
        // Leaves the list's visibility unchanged; only the empty-state group is updated.
        if (mEmptyViews != null) {
            mEmptyViews.handleEmptyView(-3, "搜索中...");
        }
    }

    public void hideEmpty() {
        if (mEmptyViews != null) {
            mEmptyViews.handleEmptyView(0, null);
        }
    }
}
