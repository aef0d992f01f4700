/*
 * Linear layout manager whose vertical scrolling can be switched off at run time, while the normal
 * orientation rules still apply.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;

public class RealLinearLayoutManager extends LinearLayoutManager {
    /**
     * Starts as true, so scrolling behaves normally until setCanScroll(false) is called.
     */
    private boolean canScroll = true;
    public RealLinearLayoutManager(Context context) {
        super(context);
    }

    public RealLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    public RealLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    @Override
    public boolean canScrollVertically() {
        // Both conditions must allow it, so a horizontal manager never scrolls vertically, even
        // when canScroll is true.
        return canScroll && super.canScrollVertically();
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }
}
