/*
 * Pages horizontally while negotiating touch ownership with every enclosing scroller. On a down,
 * it asks all ancestors not to intercept. On a mostly horizontal move, it hands the gesture back
 * to them only when the first page is dragged right or the last page left. Otherwise it keeps them
 * blocked and disables any enclosing SwipeRefreshLayout, RecyclerView layout and
 * InterceptScrollViewPager scrolling until up or cancel restores them. An outside caller can also
 * turn off interception and touch handling through intercept, and the height can be forced from
 * the width.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.view.ViewParent;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.selmero.reader.interfaces.IParentInterceptListener;

/**
 * 解决下拉刷新失效问题
 */
public class XViewPager extends ViewPager implements IParentInterceptListener {

    private int touchSlop;
    /**
     * Down coordinates; each move measures its drag from them.
     */
    private float startX, startY;
    /**
     * Cleared on every down. When set at up or cancel, it is dispatched instead of the incoming
     * event, carrying that event's action.
     */
    private MotionEvent event;

    /**
     * When true, onMeasure forces the height to width / wh. For example, 1000 pixels wide with the
     * default 2.5 gives 400.
     */
    private boolean whRatio;
    private float wh = 2.5f;

    public XViewPager(Context context) {
        super(context);
        init(context, null);
    }

    public XViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);

    }

    /**
     * When false, touches go straight to ViewPager and onInterceptTouchEvent never intercepts.
     */
    private boolean slideSwitch = true;
    /**
     * Passed to the direct parent on vertical moves; false lets that parent take vertical drags.
     */
    private boolean slideUpDown = false;
    /**
     * When true, the SwipeRefreshLayout enabled state is left unchanged.
     */
    private boolean swipeRefreshEnabledLock = false;
    private void init(Context context, AttributeSet attrs) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * false makes onInterceptTouchEvent and onTouchEvent both return false, while
     * dispatchTouchEvent still updates the ancestors.
     */
    @Override
    public void intercept(boolean isIntercept) {
        this.isOtherIntercept = isIntercept;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        try {
            if (!slideSwitch) return super.dispatchTouchEvent(ev);
            ViewParent parent = getParent();
            switch (ev.getAction()) {
                case MotionEvent.ACTION_DOWN:
                    while (parent != null) {
                        parent.requestDisallowInterceptTouchEvent(true);
                        parent = parent.getParent();
                    }
                    startX = ev.getX();
                    startY = ev.getY();
                    event = null;
                    // Each gesture starts out allowed to intercept.
                    isIntercept = true;
                    break;
                case MotionEvent.ACTION_MOVE:
                    float endX = ev.getX();
                    float endY = ev.getY();
                    float disX = endX - startX;
                    float disY = endY - startY;
                    // Equal distances count as vertical.
                    if (Math.abs(disX) > Math.abs(disY)) {
                        // A first page dragged right, or a last page dragged left below, has
                        // nothing to page to. Ancestors may then take the gesture, and this pager
                        // stops intercepting.
                        if (getCurrentItem() == 0 && disX > 0) {
                            isIntercept = false;
                            while (parent != null) {
                                parent.requestDisallowInterceptTouchEvent(false);
                                parent = parent.getParent();
                            }
                        } else if (getCurrentItem() == getAdapter().getCount() - 1 && disX < 0) {
                            isIntercept = false;
                            while (parent != null) {
                                parent.requestDisallowInterceptTouchEvent(false);
                                parent = parent.getParent();
                            }
                        } else {
                            isIntercept = true;
                            while (parent != null) {
                                // Disabled on each horizontal move in the middle pages and
                                // re-enabled on up or cancel, unless the lock is set.
                                if (parent instanceof SwipeRefreshLayout && !swipeRefreshEnabledLock) {
                                    SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) parent;
                                    refreshLayout.setEnabled(false);
                                }
                                if (parent instanceof RecyclerView) {
                                    RecyclerView recyclerView = (RecyclerView) parent;
                                    recyclerView.suppressLayout(true);
                                }
                                if (parent instanceof InterceptScrollViewPager) {
                                    InterceptScrollViewPager recyclerView = (InterceptScrollViewPager) parent;
                                    recyclerView.setCanScroll(false);
                                }
                                parent.requestDisallowInterceptTouchEvent(true);
                                parent = parent.getParent();
                            }
                        }
                    } else {
                        // Only the direct parent is told, not the whole chain.
                        getParent().requestDisallowInterceptTouchEvent(slideUpDown);
                    }
                    break;
                case MotionEvent.ACTION_UP:
                case MotionEvent.ACTION_CANCEL:
                    // Undoes, on every ancestor, everything the move step set.
                    while (parent != null) {
                        if (parent instanceof SwipeRefreshLayout && !swipeRefreshEnabledLock) {
                            SwipeRefreshLayout refreshLayout = (SwipeRefreshLayout) parent;
                            refreshLayout.setEnabled(true);
                        }
                        parent.requestDisallowInterceptTouchEvent(false);
                        if (parent instanceof RecyclerView) {
                            RecyclerView recyclerView = (RecyclerView) parent;
                            recyclerView.suppressLayout(false);
                        }
                        if (parent instanceof InterceptScrollViewPager) {
                            InterceptScrollViewPager recyclerView = (InterceptScrollViewPager) parent;
                            recyclerView.setCanScroll(true);
                        }
                        parent = parent.getParent();
                    }
                    if (event != null) {
                        event.setAction(ev.getAction());
                        ev = event;
                    }

                    break;
            }

            return super.dispatchTouchEvent(ev);
        } catch (Exception e) {
            // Any exception in the handling above drops the event by returning false.
            return false;
        }
    }

    /**
     * isIntercept turns false on a horizontal drag at an edge page and back to true on the next
     * down. isOtherIntercept changes only through intercept.
     */
    private boolean isIntercept = true, isOtherIntercept = true;

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if(!isOtherIntercept)return false;
        if(!isIntercept)return false;
        // super still sees the down, so ViewPager can record where the gesture began even though
        // the down itself is never intercepted.
        boolean b = super.onInterceptTouchEvent(event);

        if (event.getAction() == MotionEvent.ACTION_DOWN) return false;

        return slideSwitch && b;
    }

    /**
     * Returns the action's name for down, move and up, and an empty string for any other action,
     * such as cancel.
     */
    public static String event(MotionEvent event) {
        String e = "";
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                e = "MotionEvent.ACTION_DOWN";
                break;
            case MotionEvent.ACTION_MOVE:
                e = "MotionEvent.ACTION_MOVE";
                break;
            case MotionEvent.ACTION_UP:
                e = "MotionEvent.ACTION_UP";
                break;
        }
        return e;
    }

    /**
     * Returns -1 to keep the incoming height spec. onMeasure passes it the width spec and uses any
     * other return value as the height spec.
     */
    public int heightMeasureSpec(int heightMeasureSpec) {
        return -1;
    }

    public void setWHRatio(boolean whRatio) {
        this.whRatio = whRatio;
    }

    public void setW_H(float wh) {
        this.wh = wh;
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (whRatio) {
            int size = MeasureSpec.getSize(widthMeasureSpec);
            int mh = (int) (size / wh);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(mh, MeasureSpec.EXACTLY);
        } else {
            int measureSpec = heightMeasureSpec(widthMeasureSpec);
            if (measureSpec != -1) {
                heightMeasureSpec = measureSpec;
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Touches are ignored entirely while another view has turned interception off.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if(!isOtherIntercept)return false;
        return super.onTouchEvent(ev);
    }

    public boolean isSlideSwitch() {
        return slideSwitch;
    }

    public void setSlideSwitch(boolean slideSwitch) {
        this.slideSwitch = slideSwitch;
    }

    /**
     * Lets callers stop this pager from toggling an enclosing SwipeRefreshLayout.
     */
    public void setSwipeRefreshEnabledLock(boolean swipeRefreshEnabledLock) {
        this.swipeRefreshEnabledLock = swipeRefreshEnabledLock;
    }
}
