/*
 * Adds a direction filter to the parent's intercept decision. It samples two pointer positions
 * from the first two move events. It intercepts only when the parent wants to and the path between
 * them is steeper than 45 degrees. Sampling state resets on up or cancel in both intercept and
 * touch handling, ready for the next gesture.
 */
package com.selmero.reader.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.core.view.MotionEventCompat;

public class NumbSwipeRefreshLayout extends MultiSwipeRefreshLayout {
    private static final String TAG = "NestScrollSwipeRefreshLayout";
    public static final int FULL_ANGEL = 360;
    /**
     * A slope of 1 is 45 degrees, so only moves with more vertical than horizontal travel qualify.
     */
    private float tan_threshold = 1;
    private float[][] hp = new float[][]{{-1, -1}, {-1, -1}};
    private static final float tan_default = -1;
    private static final int time_default = 2;
    private int collectTime = time_default;
    /**
     * Stays at -1 until two moves are sampled, so nothing is intercepted before then.
     */
    private float tan_condition = tan_default;

    public NumbSwipeRefreshLayout(Context context) {
        super(context);
    }

    public NumbSwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int action = MotionEventCompat.getActionMasked(ev);
        int historySize = ev.getHistorySize();
        // The parent runs on every event so its own gesture tracking stays current, even when its
        // answer is overridden below.
        boolean b = super.onInterceptTouchEvent(ev);
        switch (action) {
            case MotionEvent.ACTION_MOVE:
                if (collectTime != 0) {
                    --collectTime;
                    if (collectTime == 1) {
                        if (historySize == 0) {
                            hp[0][0] = ev.getX();
                            hp[0][1] = ev.getY();
                        } else {
                            // When the first move carries batched samples, the oldest one is used,
                            // the earliest position the event holds.
                            hp[0][0] = ev.getHistoricalX(0, 0);
                            hp[0][1] = ev.getHistoricalY(0, 0);
                        }
                    } else if (collectTime == 0) {
                        hp[1][0] = ev.getX();
                        hp[1][1] = ev.getY();
                        // From (100, 100) to (110, 130) this is 30 / 10 = 3, which passes. Without
                        // horizontal travel the float division gives infinity, which passes, or
                        // NaN if the pointer did not move, which fails the comparison.
                        tan_condition = Math.abs(hp[0][1] - hp[1][1]) / Math.abs(hp[0][0] - hp[1][0]);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                tan_condition = tan_default;
                collectTime = time_default;
                break;
        }
        // 仅当滑动方向足够竖直（斜率超过阈值）时才拦截
        return b && tan_condition > tan_threshold;
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        final int action = MotionEventCompat.getActionMasked(ev);
        switch (action) {
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                tan_condition = tan_default;
                collectTime = time_default;
                break;
        }
        return super.onTouchEvent(ev);
    }
}
