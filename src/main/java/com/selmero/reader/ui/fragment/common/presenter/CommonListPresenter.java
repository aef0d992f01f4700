/*
 * Abstract presenter that a CommonListFragment hands its RecyclerView to. Subclasses supply the
 * layout manager, holder creation and binding, item count, and refresh and load-more. Item
 * decoration, view types and activity results have default no-ops.
 */
package com.selmero.reader.ui.fragment.common.presenter;

import android.content.Context;
import android.content.Intent;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.mvp.FragmentPresenter;
import com.selmero.reader.ui.fragment.common.CommonListFragment;

/**
 * Base of the plugin presenters that fill a CommonListFragment: list layout, holders, refresh and
 * load-more.
 */
public abstract class CommonListPresenter extends FragmentPresenter<CommonListFragment> {

    public CommonListPresenter(CommonListFragment view) {
        super(view);
    }

    public abstract RecyclerView.LayoutManager getLayoutManager(Context context);

    /**
     * By default no decoration is supplied; override to add one.
     */
    public RecyclerView.ItemDecoration getItemDecoration() {
        return null;
    }

    /**
     * Every item shares view type 0 unless this is overridden, so one kind of holder serves the
     * whole list.
     */
    public int getItemViewType(int position) {
        return 0;
    }

    public abstract RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType);

    public abstract void onBindViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract int getItemCount();

    public abstract void onRefresh();

    public abstract void onLoadMore();

    public void result(int requestCode, int resultCode, Intent data) {
    }
}
