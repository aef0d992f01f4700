/*
 * A ViewPager whose page transitions run for a fixed 400 ms, whose touch paging can be switched
 * off, and which reports swipes past either end to the application object. initScroller swaps the
 * pager's internal scroller for a MetaViewPagerScroller through reflection. While isIntercept is
 * true, both touch handlers compare the finger's x position with mLastMotionX. They set APP's log
 * flag for a swipe past the last page and its track flag for a swipe before the first page.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;

import androidx.viewpager.widget.ViewPager;

import com.selmero.reader.app.APP;
import com.selmero.reader.common.R;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.util.Logger;

import java.lang.reflect.Field;

public class MetaViewPager extends ViewPager {
    protected float mLastMotionX;
    private boolean mCanScroll = true;

    private MetaViewPagerScroller mMetaScroller;
    private boolean isIntercept;

    public MetaViewPager(Context context) {
        super(context);
        initScroller(context);
    }

    public MetaViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScroller(context);
    }

    private void initScroller(Context context) {
        try {
            // ViewPager keeps its scroller in a private field, so it is replaced through
            // reflection. If that fails, the exception is printed and the default scroller and its
            // timing stay in place.
            Field mScroller = ViewPager.class.getDeclaredField("mScroller");
            mScroller.setAccessible(true);
            Interpolator sInterpolator = AnimationUtils.loadInterpolator(context, R.anim.interpolator_decelerate);

            mMetaScroller = new MetaViewPagerScroller(
                    context, sInterpolator);
            // Every page animation started through this scroller lasts 400 ms, whatever duration
            // the pager asks for.
            mMetaScroller.setMetaDuration(400);
            mScroller.set(this, mMetaScroller);
        } catch (Exception e) {
            e.printStackTrace();
        }
        isIntercept = true;
    }

    public void setIntercept(boolean isIntercept) {
        this.isIntercept = isIntercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent arg0) {
        if (!mCanScroll) {
            return false;
        }
        if (!isIntercept) {
            return super.onInterceptTouchEvent(arg0);
        }
        boolean back = false;
        boolean next = false;
        float j = arg0.getX();
        switch (arg0.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Both flags are cleared at the start of each gesture. The down position becomes
                // the reference for the intercept checks that follow.
                APP.setLogEnabled(false);
                APP.setTrackEnabled(false);
                mLastMotionX = j;
                break;
            case MotionEvent.ACTION_MOVE: {
                // canScrollHorizontally(1) is false on the last page, so next means a leftward
                // drag there, and back means a rightward drag on the first page. For example, on
                // the last page, a down at x 300 followed by a move to 260 sets next to true.
                next = !canScrollHorizontally(1) && (j - mLastMotionX) < 0;
                back = !canScrollHorizontally(-1) && (j - mLastMotionX) > 0;
                APP.setLogEnabled(next);
                APP.setTrackEnabled(back);
                break;
            }
            default:
                break;
        }

        return super.onInterceptTouchEvent(arg0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent arg0) {
        if (!mCanScroll) {
            return false;
        }
        if (!isIntercept) {
            return super.onTouchEvent(arg0);
        }
        boolean back = false;
        boolean next = false;
        float j = arg0.getX();
        switch (arg0.getAction()) {
            case MotionEvent.ACTION_DOWN:
                APP.setLogEnabled(false);
                APP.setTrackEnabled(false);
                break;
            case MotionEvent.ACTION_MOVE: {
                next = !canScrollHorizontally(1) && (j - mLastMotionX) < 0;
                back = !canScrollHorizontally(-1) && (j - mLastMotionX) > 0;
                APP.setLogEnabled(next);
                APP.setTrackEnabled(back);
                break;
            }
            default:
                break;
        }

        // Updated after every event, so in this handler each move is compared with the previous
        // event. onInterceptTouchEvent compares against the down position instead.
        mLastMotionX = j;
        return super.onTouchEvent(arg0);
    }

    public void setCanScroll(boolean canScroll) {
        mCanScroll = canScroll;
    }

    @Override
    public void requestLayout() {
        Logger.E("requestLayout","9");
        super.requestLayout();
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        // The single-argument form animates the jump unless PluginRely.isIReader() is true, in
        // which case it jumps straight to the page.
        super.setCurrentItem(item, !PluginRely.isIReader());
    }

    public void setScrollIndex(int index) {

    }
}
