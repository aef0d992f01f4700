/*
 * Sets an ImageView's image from a skin drawable, with flags deciding whether SkinManager returns
 * the alternate drawable set.
 */
package ui.attr;

import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import app.skin.SkinManager;

/**
 * 图片
 */
public class SrcAttr extends SkinAttr {
    @Override
    public void apply(View view, boolean useHighMemory) {
        if ("drawable".equals(resType)) {
            SkinManager skinManager = SkinManager.getInstance();
            // flags 与主题模式的最低位同时为 1 时使用另一套资源
            boolean useDrake = (flags & skinManager.getThemeMode() & 1) != 0;
            // Example: flags 1 with theme mode 3 gives 1 & 3 & 1 = 1, so true; flags 2 gives 0, so
            // false.
            Drawable drawable = skinManager.getDrawable(resId, useDrake);
            // For other views the drawable is still fetched but left unused.
            if (view instanceof ImageView) {
                ((ImageView) view).setImageDrawable(drawable);
            }
        }
    }
}
