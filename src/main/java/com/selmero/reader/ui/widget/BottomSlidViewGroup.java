/*
 * Wraps dialog content in contentFrame, a full-size, bottom-aligned child, and lets the user drag
 * it down to dismiss the dialog. A drag reaches this group in one of two ways. Touches over
 * ordinary views are intercepted and handled in onTouchEvent. Touches over scrolling lists arrive
 * through nested-scroll callbacks once the list is at its top. Both paths move the content by
 * changing this group's own scrollY, which goes negative while the content sits below its resting
 * place and is kept from going positive. On release, both paths either animate scrollY back to 0
 * or slide the content fully out and then dismiss the stored dialog.
 */
package com.selmero.reader.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.NestedScrollingChildHelper;
import androidx.core.view.NestedScrollingParent3;
import androidx.core.widget.NestedScrollView;
import androidx.recyclerview.widget.RecyclerView;

public class BottomSlidViewGroup extends FrameLayout implements NestedScrollingParent3 {

    /**
     * Reused buffer for getLocationOnScreen, so hit testing does not allocate on each call.
     */
    private final int[] location = new int[2];
    public FrameLayout contentFrame;
    private int slop;
    /**
     * Y of the previous touch event in this view's coordinates; onTouchEvent moves it forward on
     * every move, so each scroll step is the delta since the last event.
     */
    private float startY;
    /**
     * Becomes true once a move exceeds the touch slop, and stays true until the next down event
     * resets it.
     */
    private boolean isMove;
    private boolean isUp;
    /**
     * View found under the finger at ACTION_DOWN, which decides whether the rest of the gesture is
     * intercepted; it is null when no visible child is hit, and isInterceptView(null) returns
     * true.
     */
    private View tag;
    /**
     * Copy of the down event, replayed to onTouchEvent when interception starts so that startY and
     * the flags begin from where the finger went down.
     */
    private MotionEvent down;
    /**
     * Dismissed by disRun after the slide-out animation; with the one-argument constructor it
     * stays null, the slide-out still runs and nothing is dismissed.
     */
    private DialogInterface dialog;
    private NestedScrollingChildHelper helper;
    /**
     * Last fling velocity from onNestedPreFling; a positive value makes onStopNestedScroll restore
     * the content instead of dismissing.
     */
    private float velocityY;


    public BottomSlidViewGroup(@NonNull Context context) {
        super(context);
        contentFrame = new FrameLayout(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.BOTTOM;
        addView(contentFrame, layoutParams);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        helper = new NestedScrollingChildHelper(this);
    }

    // Views that scroll on their own are not intercepted; an enabled refresh layout is treated the same way
    private boolean isInterceptView(View view) {
        if (view instanceof SwipeRefreshLayout)
            return !view.isEnabled();
        return !(view instanceof RecyclerView)
                &&
                !(view instanceof EmptyViewGroup)
                &&
                !(view instanceof ListView)
                &&
                !(view instanceof NestedScrollView);
    }

    /**
     * Walks children in index order and takes the first visible one under the raw screen point. A
     * scrolling view is returned as is, so its own scrolling wins. Another group is searched
     * further, which yields null when none of its children is hit. A plain leaf is returned.
     */
    private View findView(ViewGroup group, MotionEvent event) {
        for (int n = 0; n < group.getChildCount(); n++) {
            View view = group.getChildAt(n);
            if (view.getVisibility() == View.VISIBLE && isPointInsideView(view, event.getRawX(), event.getRawY())) {
                Log.e("onInterceptTouchEvent", "child=" + view.getClass().getName());
                if (!isInterceptView(view)) {
                    return view;
                }
                if (view instanceof ViewGroup)
                    return findView((ViewGroup) view, event);
                return view;
            }
        }
        return null;
    }

    /**
     * Compares against screen coordinates, so callers pass the event's raw screen coordinates.
     */
    private boolean isPointInsideView(View view, float x, float y) {
        view.getLocationOnScreen(location);
        int left = location[0];
        int top = location[1];
        int width = view.getWidth();
        int hight = view.getHeight();
        // Strict comparisons treat a point on any edge as outside the view.
        return x > left && x < left + width
                && y > top && y < top + hight;
    }

    /**
     * Set when a nested scroll start is refused, so later start requests in the same gesture are
     * refused too; cleared on each ACTION_DOWN and in onStopNestedScroll.
     */
    boolean runEnd = false;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            runEnd = false;
        }
        return super.dispatchTouchEvent(event);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                tag = findView(this, event);
                startY = event.getY();
                isMove = false;
                down = MotionEvent.obtain(event);
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isMove) {
                    isMove = Math.abs(event.getY() - startY) > slop;
                }
                if (isMove) {
                    // Past the slop over a non-scrolling view, the saved down and this move are
                    // fed to onTouchEvent, so the first scroll step covers the whole distance
                    // since the down; returning true then routes the rest of the gesture to
                    // onTouchEvent, while over a scrolling view false leaves the drag to the
                    // nested-scroll path.
                    if (isInterceptView(tag)) {
                        onTouchEvent(down);
                        onTouchEvent(event);
                    }
                    return isInterceptView(tag);
                }
                break;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onNestedPreFling(@NonNull View target, float velocityX, float velocityY) {
        Log.e("onNestedPreScroll", "onNestedPreFling==" + target.getClass().getName() + ",=" + velocityY);
        // Keeps the velocity for onStopNestedScroll, and consumes the fling while the content is
        // displaced so the list does not fling during release.
        this.velocityY = velocityY;

        if (getScrollY() != 0)
            return true;
        return false;
    }

    @Override
    public void onNestedPreScroll(@NonNull View target, int dx, int dy, @NonNull int[] consumed, int type) {
        Log.e("onNestedPreScroll", "onNestedPreScroll==" + target.getClass().getName() + ",canScroll=" + target.canScrollVertically(-1) + ",dy=" + dy + ",getScrollY=" + getScrollY());

        // While the content rests at 0 and either the list can still scroll up or the finger moves
        // up (dy >= 0), the list keeps the scroll and nothing is consumed.
        if (getScrollY() >= 0 && (target.canScrollVertically(-1) || dy >= 0)) {
            scrollTo(0, 0);
            return;
        }

        // Do not scroll back past the resting position
        if (getScrollY() < 0 && Math.abs(getScrollY()) < dy) {
            // Example: scrollY -30 and dy 50 give dy 30, so scrollBy lands exactly on 0.
            dy = Math.abs(getScrollY());
        }

        // All of dy is consumed here; for example, at 0 with the list at its top, dy -20 moves
        // scrollY to -20 and the list itself does not move.
        scrollBy(0, dy);
        consumed[0] = 0;
        consumed[1] = dy;

    }

    /**
     * Scroll left over after the child has scrolled is ignored; all content movement happens in
     * onNestedPreScroll.
     */
    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type, @NonNull int[] consumed) {

    }

    private final Runnable disRun = () -> {
        if (dialog != null)
            dialog.dismiss();
    };

    @Override
    public void onNestedScroll(@NonNull View target, int dxConsumed, int dyConsumed, int dxUnconsumed, int dyUnconsumed, int type) {

    }

    @Override
    public void onNestedScrollAccepted(@NonNull View child, @NonNull View target, int axes, int type) {

    }

    @Override
    public boolean onStartNestedScroll(@NonNull View child, @NonNull View target, int axes, int type) {
        Log.e("onNestedPreScroll", "onStartNestedScroll==" + target.getClass().getName() + "---" + target.canScrollVertically(-1) + "," + runEnd);
        if (runEnd) {
            return false;
        }
        // Accepts only vertical-only scrolls (2 is the vertical axis flag) from a target already
        // at its top; any other start sets runEnd, so the gesture stays with the child.
        if (2 == axes && !target.canScrollVertically(-1)) {
            return true;
        }
        runEnd = true;
        return false;
    }

    /**
     * Changes scrollY by toValue - formValue over 100 ms, applying per-frame deltas with scrollBy,
     * so the change is relative to the current offset rather than absolute; lastValue starts at 0,
     * matching the 0 start every caller passes.
     */
    private void startAni(int formValue, int toValue, AnimatorListenerAdapter listener) {
        ValueAnimator uAni = ValueAnimator.ofInt(formValue, toValue);
        uAni.setDuration(100);
        uAni.setInterpolator(new LinearInterpolator());
        uAni.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

            int lastValue;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (int) animation.getAnimatedValue();
                Log.e("BottomSlideViewGroup", "onStopNestedScroll==动态完成=" + (value - lastValue));
                scrollBy(0, value - lastValue);
                Log.e("BottomSlideViewGroup", "onStopNestedScroll==动态完成2=" + getScrollY());
                lastValue = value;
            }
        });
        uAni.addListener(listener);
        uAni.start();
    }

    @Override
    public void onStopNestedScroll(@NonNull View target, int type) {
        Log.e("onNestedPreScroll", "onStopNestedScroll==" + target.getClass().getName());
        if (getScrollY() < 0) {
            // Example: with contentFrame 800 high and scrollY -120, the restore branch moves by
            // +120 to 0, and the slide-out branch moves by -680 to -800, so the content ends fully
            // below its resting place.
            if (velocityY > 0) {
                velocityY = 0;
                startAni(0, -getScrollY(), new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                    }
                });
            } else {
                startAni(0, -(contentFrame.getMeasuredHeight() + getScrollY()), new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        contentFrame.postDelayed(disRun, 100);
                    }
                });
            }
        }
        // Cleared so that the next gesture can start nested scrolling again.
        runEnd = false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startY = event.getY();
                isMove = false;
                isUp = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!isMove) {
                    isMove = Math.abs(event.getY() - startY) > slop;
                }
                if (isMove) {
                    // A positive y means the finger moved up; a downward drag gives a negative y
                    // and makes scrollY more negative, moving the content down.
                    int y = (int) (startY - event.getY());
                    isUp = y > 0;
                    scrollBy(0, y);

                    // Clamped so the content never rises above its resting position.
                    if (getScrollY() > 0) {
                        scrollTo(0, 0);
                    }
                }
                startY = event.getY();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Moving up restores the content; moving down slides it out and dismisses the dialog
                if (isMove) {
                    // isUp reflects only the last move step, so a final upward motion restores the
                    // content even after a long downward drag.
                    if (isUp) {
                        startAni(0, -getScrollY(), new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                            }
                        });
                    } else {
                        startAni(0, -(contentFrame.getMeasuredHeight() + getScrollY()), new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                contentFrame.postDelayed(disRun, 100);
                            }
                        });
                    }
                }
                break;
        }
        // Always returns true, so every event of a gesture that reaches this view is consumed
        // here.
        return true;
    }

    public void setDialogBackground(Drawable color) {
        // The background goes on contentFrame, so it slides with the content.
        contentFrame.setBackground(color);
    }

    /**
     * Same setup as the one-argument constructor, plus the dialog that disRun dismisses.
     */
    public BottomSlidViewGroup(@NonNull Context context, DialogInterface dialog) {
        super(context);
        this.dialog = dialog;
        contentFrame = new FrameLayout(context);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        layoutParams.gravity = Gravity.BOTTOM;
        addView(contentFrame, layoutParams);
        slop = ViewConfiguration.get(context).getScaledTouchSlop();
        helper = new NestedScrollingChildHelper(this);

    }


    public BottomSlidViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public BottomSlidViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


}
