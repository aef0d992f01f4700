/*
 * A Scroller whose scroll animations always run for one stored duration, 1000 ms unless
 * setMetaDuration changes it. MetaViewPager installs it with 400 ms.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class MetaViewPagerScroller extends Scroller {
    private int mDuration = 1000;

    public MetaViewPagerScroller(Context context) {
        super(context);
    }

    public MetaViewPagerScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    public int getMetaDuration() {
        return this.mDuration;
    }

    public void setMetaDuration(int duration) {
        this.mDuration = duration;
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is ignored, so every caller of either overload, including
        // ViewPager's page snapping, gets mDuration.
        super.startScroll(startX, startY, dx, dy, this.mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, this.mDuration);
    }
}
