/*
 * A GridLayoutManager whose vertical scrolling can be switched off at run time through
 * setCanScroll. Every other behaviour comes from the base class.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.GridLayoutManager;

public class LinearLayoutManager extends GridLayoutManager {

    private boolean canScroll = true;

    public LinearLayoutManager(Context context) {
        super(context, VERTICAL);
    }

    public LinearLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    public LinearLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    public LinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public boolean canScrollVertically() {
        // RecyclerView checks this before vertical drags and flings, so false freezes vertical
        // scrolling. True still defers to the base class's orientation check.
        return canScroll && super.canScrollVertically();
    }

    public void setCanScroll(boolean canScroll) {
        this.canScroll = canScroll;
    }
}
