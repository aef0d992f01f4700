/*
 * Adds nested scrolling to the web view by watching touches in onInterceptTouchEvent: a down
 * starts a vertical nested scroll, moves past the touch slop are offered to the nested-scrolling
 * parent first, and up or cancel stops it. Every event still goes on to the superclass handling.
 */
package com.selmero.reader.web.view;

import android.content.Context;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

import androidx.core.view.MotionEventCompat;
import androidx.core.view.NestedScrollingChild;
import androidx.core.view.ViewCompat;

public class NestedScrollWebView extends ProgressWebView implements NestedScrollingChild {

    public NestedScrollWebView(Context context) {
        super(context);
        initTouchSlop(context);
    }

    /**
     * Out-arrays that dispatchNestedPreScroll fills with the view's offset shift and the parent's
     * consumed distance.
     */
    public final int[] scrollOffset = new int[2];
    public final int[] scrollConsumed = new int[2];
    public float lastTouchY;
    public boolean isNestedDragging = false;
    public int touchSlop;

    private void initTouchSlop(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                lastTouchY = ev.getY();
                isNestedDragging = false;
                startNestedScroll(ViewCompat.SCROLL_AXIS_VERTICAL);
                break;
            case MotionEvent.ACTION_MOVE:
                final float y = ev.getY();
                // Positive dy means the finger moved up, i.e. content should scroll down.
                int dy = (int) (lastTouchY - y);

                if (!isNestedDragging) {
                    int threshold = Math.abs(dy);
                    // The slop is removed once so dragging starts smoothly, e.g. slop 16 and dy 20
                    // sends 4, and dy -20 sends -4.
                    if (threshold > touchSlop) {
                        isNestedDragging = true;
                        if (dy > 0) {
                            dy -= touchSlop;
                        } else {
                            dy += touchSlop;
                        }
                    }
                }

                if (isNestedDragging) {
                    // When the parent consumes part of the move, the last y accounts for the
                    // view's shift and the event is offset by the consumed amount.
                    if (dispatchNestedPreScroll(0, dy, scrollConsumed, scrollOffset)) {
                        lastTouchY = y - scrollOffset[1];
                        ev.offsetLocation(0, scrollConsumed[1]);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
                stopNestedScroll();
                isNestedDragging = false;
                break;
            case MotionEvent.ACTION_CANCEL:
                stopNestedScroll();
                isNestedDragging = false;
                break;
        }

        return super.onInterceptTouchEvent(ev);
    }
}
