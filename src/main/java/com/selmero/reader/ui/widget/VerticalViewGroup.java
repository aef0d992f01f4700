/*
 * Lays out one row per adapter item in a vertical LinearLayout. Set the margins with firstMargin
 * and verticalMargin, set the adapter, then call setData, which rebuilds every row from scratch.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.selmero.reader.ui.adapter.BaseListAdapter;
import com.selmero.reader.ui.adapter.BaseListViewHolder;

import java.util.List;

/**
 * A short, non-scrolling column of adapter views with a gap between rows (and above the first row
 * when firstMargin is on).
 */
public class VerticalViewGroup<T, VH extends BaseListViewHolder> extends LinearLayout {

    private BaseListAdapter<T, VH> mAdapter;
    private boolean mFirstMargin;
    private int mVerticalMargin;

    public VerticalViewGroup(Context context) {
        this(context, null);
    }

    public VerticalViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    public VerticalViewGroup<T, VH> firstMargin(boolean firstMargin) {
        mFirstMargin = firstMargin;
        return this;
    }

    public VerticalViewGroup<T, VH> verticalMargin(int margin) {
        mVerticalMargin = margin;
        return this;
    }

    public void setAdapter(BaseListAdapter<T, VH> adapter) {
        mAdapter = adapter;
    }

    public void setData(List<T> data) {
        // Old rows are always removed first, so without an adapter the group ends up empty.
        removeAllViews();
        if (mAdapter == null) {
            return;
        }
        mAdapter.setData(data);
        for (int i = 0; i < mAdapter.getCount(); i++) {
            // No old view is offered for reuse when each row is built.
            View view = mAdapter.getView(i, null, this);
            LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            // The margins are read only here, so changing them later needs another setData. With
            // firstMargin off, row 0 gets 0 and every later row gets the gap.
            params.topMargin = (i > 0 || mFirstMargin) ? mVerticalMargin : 0;
            addView(view, params);
        }
    }
}
