package com.selmero.reader.mvp;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Container of a fragment shown as a floating window; isShowing is true while one is attached.
 */
public class FragmentWindowWrapLayout extends FrameLayout {

    /**
     * One flag for all instances: any instance sets it on attach, and any instance clears it on
     * detach.
     */
    public static boolean isShowing;

    public FragmentWindowWrapLayout(Context context) {
        super(context);
    }

    public FragmentWindowWrapLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isShowing = true;
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isShowing = false;
    }
}
