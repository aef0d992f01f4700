/*
 * Holds the state of one search result tab: its title, the list it shows, the keyword, its search
 * type and a TabPagerView that is built lazily. initView creates the view and hands it
 * finishListener. That listener receives each fetched page for the tab, appends the records of the
 * tab's type to data and pushes the whole list back to the view. reset runs the fetch again from
 * from and reattaches the listener, while resetData empties the collected list.
 */
package com.selmero.reader.pager.search.model;

import android.content.Context;
import android.view.View;

import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.model.bean.BookListInfo;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.NetPagerInfo;
import com.selmero.reader.pager.search.ui.TabPagerView;

import java.util.List;

public class SearchTabInfo {
    public String title;
    public List<Object> data;
    public String from;
    public String keyWork;
    public TabPagerView view;
    public String searchType;
    public boolean isUpdate;

    /**
     * The callbacks read view, so initView must have run first. An empty or failed result changes
     * the screen only on page 1; on later pages it just stops further loading.
     */
    private final Fetcher.OnFetchFinishListener<NetInfo<SearchTypeInfo<NetPagerInfo<ListBookBean>, ShelfBook>>> finishListener = new Fetcher.OnFetchFinishListener<NetInfo<SearchTypeInfo<NetPagerInfo<ListBookBean>, ShelfBook>>>() {

        @Override
        public void showError(int status, String msg) {
            if (view.sr_listView.presenter.getCurrentPage() == 1) {
                view.showError(msg);
            }
        }

        @Override
        public void showView(NetInfo<SearchTypeInfo<NetPagerInfo<ListBookBean>, ShelfBook>> data, boolean isBackground) {
            // Empty here means every category of the reply is empty, not only the category of this
            // tab.
            if (data.getData().isEmpty()) {
                if (view.sr_listView.presenter.getCurrentPage() == 1) {
                    view.showEmpty();
                }
                view.sr_listView.setIsNoMoreData(true);
                return;
            }
            if (data.getData().isBookList(searchType)) {
                NetPagerInfo<BookListInfo> bookList = data.getData().getBookList();
                if (bookList == null) {
                    if (view.sr_listView.presenter.getCurrentPage() == 1) {
                        view.showEmpty();
                    }
                    view.sr_listView.setIsNoMoreData(true);
                    return;
                }
                // Takes the page number from the reply instead of counting pages locally.
                view.sr_listView.presenter.setPageIndex(bookList.getCurrent());
                List<BookListInfo> newData = bookList.getRecords();
                // A short page ends paging. With a page size of 20, a reply of 7 records marks no
                // more data, but those 7 records are still shown.
                if (newData.size() < view.sr_listView.presenter.getPageSize()) {
                    view.sr_listView.setIsNoMoreData(true);
                }
                // Appends to the list, so data must already be a non-null list; toTabsInfo sets
                // one for every tab.
                SearchTabInfo.this.data.addAll(newData);
            } else {
                NetPagerInfo<ListBookBean> pagerInfo = data.getData().typeData(searchType);
                if (pagerInfo == null) {
                    if (view.sr_listView.presenter.getCurrentPage() == 1) {
                        view.showEmpty();
                    }
                    view.sr_listView.setIsNoMoreData(true);
                    return;
                }
                view.sr_listView.presenter.setPageIndex(pagerInfo.getCurrent());
                List<ListBookBean> newData = pagerInfo.getRecords();
                if (newData.size() < view.sr_listView.presenter.getPageSize()) {
                    view.sr_listView.setIsNoMoreData(true);
                }
                SearchTabInfo.this.data.addAll(newData);
            }

            view.setKeyWord(keyWork);
            view.showData(SearchTabInfo.this.data, true);
        }
    };

    public void initView(Context context, View.OnClickListener itemClickListener) {
        // The view is built only once, and later calls keep the first view and listener.
        // searchType must be non-null here.
        if (view == null) {
            view = new TabPagerView(context)
                    .initPresenter(from, searchType, finishListener)
                    .setLoadMoreEnabled(!searchType.equals("all"))
                    .setItemClickListener(itemClickListener);
        }
    }

    public void reset() {
        // Only the flag is set when initView has not run; the refresh needs an existing view.
        isUpdate = true;
        if (view != null) {
            view.refresh(from);
            view.setListener(finishListener);
        }
    }

    public void resetData() {
        if (data != null) {
            data.clear();
        }
    }

}
