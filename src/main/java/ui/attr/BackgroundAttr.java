/*
 * Repaints a view's background from the current skin. A color resource becomes a new
 * ColorDrawable, a drawable resource is fetched from SkinManager with the second argument false,
 * and any other resource type leaves the view as is; useHighMemory is not read.
 */
package ui.attr;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;

import app.skin.SkinManager;

public class BackgroundAttr extends SkinAttr {
    @Override
    public void apply(View view, boolean useHighMemory) {
        SkinManager skinManager = SkinManager.getInstance();
        if ("color".equals(resType)) {
            int color = skinManager.getColor(resId);
            view.setBackgroundDrawable(new ColorDrawable(color));
        } else if ("drawable".equals(resType)) {
            Drawable drawable = skinManager.getDrawable(resId, false);
            view.setBackgroundDrawable(drawable);
        }
    }
}
