/*
 * Applies a skin dimension, in pixels, as a view's layout height; isDimension marks it as a
 * dimension attr.
 */
package ui.attr;

import android.view.View;

import app.skin.SkinManager;

/**
 * 高度
 */
public class LayoutHeightAttr extends SkinAttr {
    @Override
    public boolean isDimension() {
        return true;
    }

    @Override
    public void apply(View view, boolean useHighMemory) {
        if ("dimen".equals(resType)) {
            // A view without layout params has no height to change yet, so it is skipped.
            if (view.getLayoutParams() == null) {
                return;
            }
            int height = SkinManager.getInstance().getDimensionPixelSize(resId);
            view.getLayoutParams().height = height;
            // Setting the mutated params again makes the view request a new layout.
            view.setLayoutParams(view.getLayoutParams());
        }
    }
}
