/*
 * A pager that fights its ancestors for horizontal drags. On ACTION_DOWN, dispatchTouchEvent stops
 * every ancestor from intercepting. On each horizontal ACTION_MOVE it either hands the gesture
 * back at the first or last page, or locks SwipeRefreshLayout, RecyclerView and
 * InterceptScrollViewPager ancestors; ACTION_UP or ACTION_CANCEL undoes those locks. In the same
 * pass childScroll latches a direction into mState. When PluginRely.isIReader() is true,
 * onInterceptTouchEvent uses mState to take the gesture, and pageTouchEvent turns it into a
 * one-page jump on release. onMeasure can derive the height from the width and records childWidth,
 * which scrollTo needs to clamp scrolling once isSingle is set.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.selmero.reader.global.rely.PluginRely;

/**
 * A ViewPager that claims horizontal drags from all ancestors, hands them back at either end of
 * the pages, and can clamp scrolling to one page either side of the current item.
 */
public class XViewPager2 extends ExtViewPager {
    /**
     * Touch-down coordinates; every ACTION_MOVE distance is measured from here rather than from
     * the previous move.
     */
    private float startX;
    private float startY;
    /**
     * When false, dispatchTouchEvent skips all ancestor handling and onInterceptTouchEvent never
     * intercepts.
     */
    private boolean slideSwitch = true;//是否允许滑动
    /**
     * Value handed to the direct parent's requestDisallowInterceptTouchEvent on vertical moves;
     * false lets the parent take vertical scrolls.
     */
    private boolean slideUpDown = false;
    private boolean whRatio;
    /**
     * When true, SwipeRefreshLayout ancestors keep their enabled state throughout a drag.
     */
    private boolean swipeRefreshEnabledLock = false;
    private float wh = 2.5f;
    private boolean isSingle = false;
    private int initCurrentItem;
    /**
     * Width of the first child from the last onMeasure; stays 0 until a child has been measured.
     */
    private int childWidth;

    public XViewPager2(Context context) {
        super(context);
        init(context, null);
    }

    public XViewPager2(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * 0 means no direction yet; otherwise SCROLL_STATE_UP or SCROLL_STATE_DOWN. It is reset only
     * on ACTION_DOWN.
     */
    private int mState;
    private int touchSlop;

    private static final int SCROLL_STATE_UP = 1;// 上
    private static final int SCROLL_STATE_DOWN = 2;// 下

    /**
     * Latches the first axis whose magnitude passes touchSlop, checking the second argument before
     * the first; negative means UP (previous page), positive means DOWN (next). Example: the
     * caller passes negated distances, so a finger moving right by 20 px with a slop of 8 gives
     * -20 and UP.
     */
    private void childScroll(float dx, float dy) {
        if (mState != 0) return;
        if (Math.abs(dy) > touchSlop) {
            mState = dy < 0 ? SCROLL_STATE_UP : SCROLL_STATE_DOWN;
        } else if (Math.abs(dx) > touchSlop) {
            mState = dx < 0 ? SCROLL_STATE_UP : SCROLL_STATE_DOWN;
        }
    }

    private void init(Context context, AttributeSet attrs) {
        ViewConfiguration configuration = ViewConfiguration.get(context);
        touchSlop = configuration.getScaledTouchSlop();
    }


    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any exception raised by the ancestor walks or by super is swallowed, and the event is
        // reported as not handled.
        try {
            if (!slideSwitch) return super.dispatchTouchEvent(ev);
            ViewParent parent = getParent();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN: {
                    // Walks the whole chain, not just the direct parent, so no outer scroller can
                    // steal the gesture before its direction is known.
                    for (; parent != null; parent = parent.getParent()) {
                        parent.requestDisallowInterceptTouchEvent(true);
                    }
                    startX = ev.getX();
                    startY = ev.getY();
                    // Clears the previous gesture's direction so that onInterceptTouchEvent does
                    // not take a new gesture before it passes the slop.
                    mState = 0;


                    break;
                }
                case MotionEvent.ACTION_MOVE: {
                    float endX = ev.getX();
                    float endY = ev.getY();
                    float distanceX = endX - startX;
                    float distanceY = endY - startY;


                    childScroll(-distanceX, -distanceX);

                    // The axis with the larger total travel decides; for example dx 30 and dy 10
                    // counts as horizontal.
                    if (Math.abs(distanceX) > Math.abs(distanceY)) {
                        // On the first page, a rightward drag has nothing to reveal, so all
                        // ancestors may intercept again, letting an outer pager take the swipe.
                        if (getCurrentItem() == 0 && distanceX > 0) {
                            for (; parent != null; parent = parent.getParent()) {
                                parent.requestDisallowInterceptTouchEvent(false);
                            }
                            break;
                        }
                        // Mirror case for a leftward drag on the last page.
                        if (getCurrentItem() == getAdapter().getCount() - 1 && distanceX < 0) {
                            for (; parent != null; parent = parent.getParent()) {
                                parent.requestDisallowInterceptTouchEvent(false);
                            }
                            break;
                        }
                        // Middle pages: this pager keeps the drag, and each ancestor type that
                        // could react to it is switched off until release.
                        for (; parent != null; parent = parent.getParent()) {
                            if (parent instanceof SwipeRefreshLayout
                                    && !swipeRefreshEnabledLock) {//禁用下拉刷新
                                ((SwipeRefreshLayout) parent).setEnabled(false);
                            }
                            if (parent instanceof RecyclerView) {
                                ((RecyclerView) parent).suppressLayout(true);//锁住RecycleView
                            }
                            if (parent instanceof InterceptScrollViewPager) {//如果父节点是InterceptScrollViewPager
                                ((InterceptScrollViewPager) parent).setCanScroll(false);//禁止父节点滑动
                            }
                            parent.requestDisallowInterceptTouchEvent(true);
                        }
                    } else {
                        getParent().requestDisallowInterceptTouchEvent(slideUpDown);
                    }

                    break;
                }
                case MotionEvent.ACTION_CANCEL:
                case MotionEvent.ACTION_UP: {
                    // Runs on CANCEL as well as UP, so a gesture taken over by an ancestor does
                    // not leave a RecyclerView suppressed or refresh disabled.
                    while (parent != null) {
                        if (parent instanceof SwipeRefreshLayout
                                && !swipeRefreshEnabledLock) {//恢复下拉刷新
                            ((SwipeRefreshLayout) parent).setEnabled(true);
                        }
                        // The RecyclerView and pager checks run on each ancestor, the direct
                        // parent included, before the parent is advanced.
                        parent.requestDisallowInterceptTouchEvent(false);
                        if (parent instanceof RecyclerView) {
                            ((RecyclerView) parent).suppressLayout(false);//解锁RecycleView
                        }
                        if (parent instanceof InterceptScrollViewPager) {//如果父节点是InterceptScrollViewPager
                            ((InterceptScrollViewPager) parent).setCanScroll(true);//恢复父节点滑动
                        }
                        parent = parent.getParent();
                    }

                    break;
                }
            }

            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            return false;
        }

    }

    /**
     * Hook for a height spec derived from the width; returning -1 keeps the spec passed to
     * onMeasure. Subclasses can override it.
     */
    public int heightMeasureSpec(int widthMeasureSpec) {
        return -1;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (whRatio) {
            // Forces an exact height of width / wh; for example a width of 1000 with wh 2.5 gives
            // 400.
            heightMeasureSpec = MeasureSpec.makeMeasureSpec((int) (MeasureSpec.getSize(widthMeasureSpec) / wh), MeasureSpec.EXACTLY);
        } else {
            int sp = heightMeasureSpec(widthMeasureSpec);
            if (sp != -1) heightMeasureSpec = sp;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Read after super.onMeasure so the child's measured width is current; scrollTo relies on
        // this value.
        if (getChildAt(0) != null)
            childWidth = getChildAt(0).getMeasuredWidth();//获取子view的宽，
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // In IReader mode, once a direction has passed the slop, every later event of the gesture
        // is taken from the children.
        if (PluginRely.isIReader() && mState != 0) return true;
        if (slideSwitch) {
            return super.onInterceptTouchEvent(ev);
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Consumes every event without passing it to super, so there is no drag-following; the
        // page changes only on release.
        if (PluginRely.isIReader()) {
            pageTouchEvent(ev);
            return true;
        }
        return super.onTouchEvent(ev);
    }


    private void pageTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Jumps without smooth scrolling and reports scroll state 0 straight away; with no
            // latched direction, the release does nothing.
            if (mState == SCROLL_STATE_UP) {//上一个
                setCurrentItem(getCurrentItem() - 1, false);
                dispatchOnScrollStateChanged(0);
            }
            if (mState == SCROLL_STATE_DOWN) {//下一个
                setCurrentItem(getCurrentItem() + 1, false);
                dispatchOnScrollStateChanged(0);

            }
        }
    }

    @Override
    public void scrollTo(int x, int y) {
        if (!isSingle) {
            super.scrollTo(x, y);
            return;
        }
        // Limits scrolling to one child width either side of the current item's offset; for
        // example current 3, width 500 allows x from 1000 to 2000.
        int positionX1 = getCurrentItem() * childWidth + childWidth;//当前position对应的x就是包括前面的一个，所以加1个宽度
        int positionX2 = getCurrentItem() * childWidth - childWidth;//最小的x值也同理。
        // While childWidth is 0, both bounds are 0, so x is pinned to 0.
        if (x > positionX1) x = positionX1;//限制当前滑动的位置
        if (x < positionX2) x = positionX2;//同上
        super.scrollTo(x, y);
    }//限制滑动范围

    /**
     * Sets the start page and records it.
     */
    public void initItem(int item) {
        setCurrentItem(item);
        initCurrentItem = item;

    }

    public void setSingle(boolean isSingle) {
        this.isSingle = isSingle;
    }

    public boolean isSingle() {
        return isSingle;
    }


    public void setSlideSwitch(boolean slideSwitch) {
        this.slideSwitch = slideSwitch;
    }

    public boolean isSlideSwitch() {
        return slideSwitch;
    }

    /**
     * When set, onMeasure ignores the incoming height spec and the heightMeasureSpec hook.
     */
    public void setWHRatio(boolean whRatio) {
        this.whRatio = whRatio;
    }

    /**
     * Divisor used for the width-to-height ratio when whRatio is on.
     */
    public void setW_H(float w_H) {
        this.wh = w_H;
    }

    public void setSwipeRefreshEnabledLock(boolean swipeRefreshEnabledLock) {
        this.swipeRefreshEnabledLock = swipeRefreshEnabledLock;
    }
}
