/*
 * Sets a view's visibility from an integer skin resource.
 */
package ui.attr;

import android.view.View;

import app.skin.SkinManager;

public class VisibilityAttr extends SkinAttr {
    @Override
    public void apply(View view, boolean useHighMemory) {
        if ("integer".equals(resType)) {
            int v = SkinManager.getInstance().getInteger(resId);
            // Only VISIBLE (0), INVISIBLE (4) and GONE (8) reach setVisibility; any other value
            // leaves visibility unchanged.
            switch (v) {
                case View.VISIBLE:
                case View.INVISIBLE:
                case View.GONE:
                    view.setVisibility(v);
                    break;
            }
        }
    }
}
