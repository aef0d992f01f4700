/*
 * Wraps dialog content and treats any touch that starts outside the first child as an outside
 * touch. An outside touch dismisses through the DialogInterface when allowed, and its gesture is
 * kept from the children either way.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class DialogViewGroup extends FrameLayout {
    private boolean outside = true; //是否点击外部消失
    private DialogInterface dismissListener;
    private final Rect rect = new Rect();
    private boolean isIntercept = false;

    public DialogViewGroup(@NonNull Context context) {
        super(context);
    }

    public DialogViewGroup(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public DialogViewGroup(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Until a dismiss listener is set, every event is consumed here and never reaches the
        // children.
        if (dismissListener == null) return true;
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // The decision is made once per gesture on ACTION_DOWN; later events of that
                // gesture reuse isIntercept.
                isIntercept = false;
                // Compares the content's bounds in this view's coordinates against the touch point.
                getChildAt(0).getHitRect(rect);
                // Touch coordinates are relative to this view, matching the hit rect; at least one
                // child must exist.
                int x = (int) ev.getX(), y = (int) ev.getY();
                if (!rect.contains(x, y)) {
                    isIntercept = true;
                    if (outside)
                        dismissListener.dismiss();
                }
                break;
        }
        // Outside gestures are consumed even when outside dismissal is off, so they still never
        // reach the content.
        return isIntercept ? true : super.dispatchTouchEvent(ev);
    }

    /**
     * 设置是否可点击外部关闭
     */
    public void setCanceledOnTouchOutside(boolean outside) {
        this.outside = outside;
    }

    /**
     * 设置dismissListener
     */
    public void setDismissListener(DialogInterface dismissListener) {
        this.dismissListener = dismissListener;
    }
}
