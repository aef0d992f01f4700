/*
 * A FrameLayout base that queues pre-draw callbacks and runs each one once at the start of its
 * next dispatchDraw, before its children are drawn. Subclasses supply scroll enabling and the
 * scroll duration.
 */
package com.selmero.reader.mvp;

import android.content.Context;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

import java.util.ArrayList;

public abstract class FragmentLayoutBase extends FrameLayout {

    public FragmentLayoutBase(Context context) {
        super(context);
    }

    /**
     * Filled by addPendingPreDrawListener and emptied by dispatchDraw; the onPreDraw return values
     * are ignored.
     */
    public ArrayList<ViewTreeObserver.OnPreDrawListener> pendingPreDrawListeners = new ArrayList<>();

    @Override
    public boolean addViewInLayout(View child, int index, ViewGroup.LayoutParams params, boolean preventRequestLayout) {
        // Delegates unchanged, but widens ViewGroup's protected method to public.
        return super.addViewInLayout(child, index, params, preventRequestLayout);
    }

    public abstract void setCanScroll(boolean canScroll);

    public abstract int getScrollDuration();

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Run queued listeners, newest first, before drawing the children
        while (pendingPreDrawListeners.size() > 0) {
            ViewTreeObserver.OnPreDrawListener listener = pendingPreDrawListeners.remove(pendingPreDrawListeners.size() - 1);
            listener.onPreDraw();
        }

        super.dispatchDraw(canvas);
    }

    public void addPendingPreDrawListener(ViewTreeObserver.OnPreDrawListener listener) {
        pendingPreDrawListeners.add(listener);
    }


}
