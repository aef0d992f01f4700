/*
 * Sets a background chosen indirectly: a string resource names another resource, prefixed with
 * drawable: or color:, and SkinManager resolves that name and type to an id before the value is
 * applied. Null or empty strings, other prefixes and non-string resource types change nothing.
 */
package ui.attr;

import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.View;

import app.skin.SkinManager;

public class DynamicBackgroundAttr extends SkinAttr {
    @Override
    public void apply(View view, boolean useHighMemory) {
        if ("string".equals(resType)) {
            SkinManager skinManager = SkinManager.getInstance();
            String str = skinManager.getString(resId);
            if (!TextUtils.isEmpty(str)) {
                if (str.startsWith("drawable:")) {
                    // substring(9) strips the 9-character drawable: prefix, so drawable:bg_main
                    // looks up the drawable named bg_main.
                    Drawable drawable = skinManager.getDrawable(skinManager.getIdentifier(str.substring(9), "drawable"), false);
                    view.setBackgroundDrawable(drawable);
                } else if (str.startsWith("color:")) {
                    // color: is 6 characters long, so substring(6) leaves just the color name.
                    int color = skinManager.getColor(skinManager.getIdentifier(str.substring(6), "color"));
                    view.setBackgroundColor(color);
                }
            }
        }
    }
}
