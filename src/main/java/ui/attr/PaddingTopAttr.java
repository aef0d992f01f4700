/*
 * Replaces only a view's top padding with a skin dimension in pixels, carrying the current left,
 * right and bottom padding over; isDimension reports true.
 */
package ui.attr;

import android.view.View;

import app.skin.SkinManager;

/**
 * PaddingTop
 */
public class PaddingTopAttr extends SkinAttr {
    @Override
    public boolean isDimension() {
        return true;
    }

    @Override
    public void apply(View view, boolean useHighMemory) {
        if ("dimen".equals(resType)) {
            int paddingTop = SkinManager.getInstance().getDimensionPixelSize(resId);
            view.setPadding(view.getPaddingLeft(), paddingTop, view.getPaddingRight(), view.getPaddingBottom());
        }
    }
}
