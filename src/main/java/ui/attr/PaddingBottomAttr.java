/*
 * Replaces only a view's bottom padding with a skin dimension in pixels, carrying the current
 * left, top and right padding over; isDimension reports true.
 */
package ui.attr;

import android.view.View;

import app.skin.SkinManager;

/**
 * paddingBottom
 */
public class PaddingBottomAttr extends SkinAttr {
    @Override
    public boolean isDimension() {
        return true;
    }

    @Override
    public void apply(View view, boolean useHighMemory) {
        if ("dimen".equals(resType)) {
            int paddingBottom = SkinManager.getInstance().getDimensionPixelSize(resId);
            view.setPadding(view.getPaddingLeft(), view.getPaddingTop(), view.getPaddingRight(), paddingBottom);
        }
    }
}
