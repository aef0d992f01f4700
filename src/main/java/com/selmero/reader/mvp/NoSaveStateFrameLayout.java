/*
 * Wraps a page view in a FrameLayout that saves and restores only its own state, not its
 * children's. It can stop invalidation from climbing past it. On big screens it adds a StatusBar
 * view when first attached. wrap moves the page's layout params onto the wrapper and makes the
 * page fill it.
 */
package com.selmero.reader.mvp;

import android.content.Context;
import android.graphics.Rect;
import android.os.Parcelable;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.titlebar.StatusBar;

public class NoSaveStateFrameLayout extends FrameLayout {

    /**
     * While true, invalidateChildInParent returns null, so a child's invalidation stops here and
     * does not reach ancestors.
     */
    public boolean invalidateBlocked = false;
    /**
     * Set on the first big-screen attach, so detaching and reattaching does not add a second
     * StatusBar.
     */
    public boolean statusBarAdded = false;

    public NoSaveStateFrameLayout(Context context) {
        super(context);
    }

    @Override
    public void dispatchSaveInstanceState(SparseArray<Parcelable> container) {
        dispatchFreezeSelfOnly(container);
    }

    @Override
    public void dispatchRestoreInstanceState(SparseArray<Parcelable> container) {
        dispatchThawSelfOnly(container);
    }

    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        if (invalidateBlocked) {
            return null;
        }
        return super.invalidateChildInParent(location, dirty);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (PluginRely.isBigScreen() && !statusBarAdded) {
            statusBarAdded = true;
            addView(new StatusBar(getContext()));
        }
    }

    /**
     * baseView must not already have a parent, or addView throws. The wrapper falls back to
     * match_parent params when baseView has none.
     */
    public static ViewGroup wrap(View baseView) {
        NoSaveStateFrameLayout noSaveStateFrameLayout = new NoSaveStateFrameLayout(baseView.getContext());
        ViewGroup.LayoutParams layoutParams = baseView.getLayoutParams();
        if (layoutParams == null) {
            layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        }
        noSaveStateFrameLayout.setLayoutParams(layoutParams);
        baseView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        noSaveStateFrameLayout.addView(baseView);
        return noSaveStateFrameLayout;
    }
}
