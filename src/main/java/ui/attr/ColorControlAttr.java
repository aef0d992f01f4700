/*
 * Sets a TextView's text color from the skin's ColorStateList when the resource type is color.
 * Other views, other types and useHighMemory are ignored, so it behaves exactly like
 * TextColorAttr.
 */
package ui.attr;

import android.content.res.ColorStateList;
import android.view.View;
import android.widget.TextView;

import app.skin.SkinManager;

public class ColorControlAttr extends SkinAttr {
    @Override
    public void apply(View view, boolean useHighMemory) {
        if (view instanceof TextView) {
            TextView mmTextView = (TextView) view;
            if ("color".equals(resType)) {
                ColorStateList colorList = SkinManager.getInstance().getColorStateList(resId);
                mmTextView.setTextColor(colorList);
            }
        }
    }
}
