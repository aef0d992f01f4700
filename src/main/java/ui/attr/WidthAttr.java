/*
 * Applies a skin dimension, in pixels, as a view's layout width and reports itself as a dimension
 * attr.
 */
package ui.attr;

import android.view.View;

import app.skin.SkinManager;

public class WidthAttr extends SkinAttr {
    @Override
    public boolean isDimension() {
        return true;
    }

    @Override
    public void apply(View view, boolean useHighMemory) {
        if ("dimen".equals(resType)) {
            // A view without layout params has no width to change yet, so it is skipped.
            if (view.getLayoutParams() == null) {
                return;
            }
            int width = SkinManager.getInstance().getDimensionPixelSize(resId);
            view.getLayoutParams().width = width;
            // Setting the same params object again triggers the relayout that an in-place width
            // change alone would not.
            view.setLayoutParams(view.getLayoutParams());
        }
    }
}
