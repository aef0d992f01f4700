/*
 * Makes the pull-to-refresh gesture depend on a list of registered child views instead of one
 * target. canChildScrollUp reports that content can still scroll, which blocks the refresh, unless
 * some registered child is shown and already at its top. Vertical nested scroll distances are
 * halved before the parent handles them.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selmero.reader.util.Util;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class MultiSwipeRefreshLayout extends SwipeRefreshLayout {
    public MultiSwipeRefreshLayout(Context context) {
        super(context);
        init();
    }

    private static boolean canViewScrollUp(View view) {
        return ViewCompat.canScrollVertically(view, -1);
    }

    private void init() {
        // The indicator starts 50dp above the top and rests 20dp down, without scaling.
        setProgressViewOffset(false, -Util.dipToPixel(getContext(), 50), Util.dipToPixel(getContext(), 20));
    }

    private List<View> mSwipeableChildren = new ArrayList<View>();

    @Override
    public boolean canChildScrollUp() {
        // With no registered children this returns true, so this check never lets the gesture
        // start a refresh.
        if (mSwipeableChildren != null && mSwipeableChildren.size() > 0) {
            View currentChild;
            for (Iterator<View> iterator = mSwipeableChildren.iterator(); iterator.hasNext();) {
                currentChild = iterator.next();
                if (currentChild != null && currentChild.isShown() && !canViewScrollUp(currentChild)) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    @Override
    public void onNestedScroll(final View child, final int dxConsumed, final int dyConsumed, final int dxUnconsumed,
                               final int dyUnconsumed) {
        // The arithmetic shift halves both vertical distances, rounding toward negative infinity
        // (-7 becomes -4), so nested scrolling moves the indicator at half speed.
        super.onNestedScroll(child, dxConsumed, dyConsumed >> 1, dxUnconsumed, dyUnconsumed >> 1);
    }

    public MultiSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setSwipeableChildren(final int... ids) {
        for (int i = 0; i < ids.length; i++) {
            // findViewById may return null here and duplicates are not filtered; canChildScrollUp
            // skips null entries.
            mSwipeableChildren.add(findViewById(ids[i]));
        }
    }

    public void setSwipeableChildren(View view) {
        if (view == null) {
            return;
        }
        if (!mSwipeableChildren.contains(view)) {
            mSwipeableChildren.add(view);
        }
    }
}
