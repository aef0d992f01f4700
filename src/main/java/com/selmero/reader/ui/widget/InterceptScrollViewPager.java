/*
 * A pager that can be shifted vertically through translationY in two modes, spread mode driven by
 * setOffset and scroll mode driven by setScrollTo. It can also have its touch paging switched off
 * and be given a fixed height. mIsCanSpread picks the mode: in spread mode the translation follows
 * mOffset, otherwise it follows mScroll, and resetTranslationY applies whichever value is active.
 * A scroll that reaches mScrollTag switches back to spread mode and pins both values at that
 * threshold.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.Util;

public class InterceptScrollViewPager extends XViewPager {
    private boolean mIsCanSpread = true;
    private float mOffset;
    /**
     * Threshold in pixels, set in init to the result of Util.dipToPixel for 50, minus 1. If that
     * result is 150, the threshold is 149.
     */
    public int mScrollTag;
    private float mScroll;
    private boolean isCanScroll = true;


    public InterceptScrollViewPager(Context context) {
        super(context);
        init(context);
    }

    public InterceptScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        mScrollTag = Util.dipToPixel(this.getResources(), 50) - 1;
    }

    @Override
    public void attachViewToParent(View child, int index, ViewGroup.LayoutParams params) {
        super.attachViewToParent(child, index, params);
    }

    @Override
    public void detachViewFromParent(View child) {
        super.detachViewFromParent(child);
    }

    @Override
    public boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }

    @Override
    public boolean canScroll(View v, boolean checkV, int dx, int x, int y) {
        return false;
    }

    /**
     * Returns the active mode's value when it is positive, else 0. For example, in scroll mode
     * with mScroll at 30 it returns 30, whatever mOffset holds.
     */
    public float getOffset() {
        if (mOffset > 0 && mIsCanSpread) {
            return mOffset;
        } else if (mScroll > 0 && !mIsCanSpread) {
            return mScroll;
        }
        return 0;
    }

    public float getScrollOffset() {
        if (!mIsCanSpread) {
            return mScroll;
        } else {
            return 0;
        }
    }


    public boolean isCanSpread() {
        return mIsCanSpread;
    }

    public boolean isScrollTop() {
        // True in scroll mode while mScroll is still below the threshold. Spread mode always gives
        // false.
        return !mIsCanSpread && !(mScroll >= (float) this.mScrollTag);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // With scrolling off, the pager neither intercepts nor consumes touches. Exceptions from
        // the base handling are printed, and the event is reported as not handled.
        try {
            if (!isCanScroll)return false;
            return super.onInterceptTouchEvent(ev);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }

    }

    private int configHeight;

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Zero means no configured height, so the parent's spec is used. Otherwise the height is
        // forced to exactly configHeight, while the width still follows the parent.
        if (configHeight == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        } else {
            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(configHeight, MeasureSpec.EXACTLY));
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        try {
            if (!isCanScroll)return false;
            return super.onTouchEvent(event);
        } catch (Throwable e) {
            e.printStackTrace();
            return false;
        }
    }

    public void setCanScroll(boolean canScroll) {
        isCanScroll = canScroll;
    }

    /**
     * Zero restores normal measuring. The layout request makes onMeasure run again with the new
     * value.
     */
    public void setConfigHeight(int configHeight) {
        this.configHeight = configHeight;
        Logger.E("requestLayout","11");
        requestLayout();
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }
    /**
     * iReader下取消viewPager跳转item时候的滚动过渡效果
     */
    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item, !PluginRely.isIReader());
    }

    public void setIsCanSpread(boolean canSpread) {
        mIsCanSpread = canSpread;
        // Entering spread mode drops any scroll value, so scroll mode later starts again from
        // zero. Leaving spread mode keeps mOffset for a later return.
        if (mIsCanSpread) {
            mScroll=0;
        }
        resetTranslationY();
    }

    /**
     * In scroll mode the offset is only stored. It takes effect once setIsCanSpread(true) switches
     * back and reapplies the translation.
     */
    public void setOffset(float offset) {
        mOffset = offset;
        if (mOffset > 0 && mIsCanSpread) {
            setTranslationY(offset);
        } else if (mIsCanSpread) {
            setTranslationY(0);
        }
    }

    public void setScrollTo(float scroll) {
        this.mScroll = scroll;
        // Clamps the value to the range 0 to mScrollTag. Trace with a threshold of 149: 200
        // becomes 149, mOffset becomes 149 and spread mode turns on, so the translation is 149. In
        // scroll mode, -5 becomes 0 and the translation is 0.
        if (mScroll < 0) {
            mScroll = 0;
        }
        if (mScroll >= mScrollTag) {
            mScroll = mScrollTag;
            mOffset = mScrollTag;
            mIsCanSpread = true;
        }
        resetTranslationY();
    }

    private void resetTranslationY() {
        if (mOffset > 0 && mIsCanSpread) {
            setTranslationY(mOffset);
        } else if (mScroll > 0 && !mIsCanSpread) {
            setTranslationY(mScroll);
        } else {
            setTranslationY(0);
        }
    }
}
