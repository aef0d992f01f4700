/*
 * Reskins a ListView's divider from the current skin and skips views of any other type. Color
 * resources become a ColorDrawable drawn at the dividerHeight field's height; drawable resources
 * are set as fetched.
 */
package ui.attr;

import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ListView;

import app.skin.SkinManager;

/**
 * 为ListView设置Divider属性
 */
public class DividerAttr extends SkinAttr {
    /**
     * 颜色分隔线使用的高度
     */
    public int dividerHeight = 1;

    @Override
    public void apply(View view, boolean useHighMemory) {
        if (view instanceof ListView) {
            ListView mListView = (ListView) view;

            if ("color".equals(resType)) {
                int color = SkinManager.getInstance().getColor(resId);
                mListView.setDivider(new ColorDrawable(color));
                // This must follow setDivider, which resets the divider height from the drawable's
                // intrinsic height; a ColorDrawable reports none, so this call supplies it, 1
                // pixel by default.
                mListView.setDividerHeight(dividerHeight);
            } else if ("drawable".equals(resType)) {
                Drawable drawable = SkinManager.getInstance().getDrawable(resId);
                mListView.setDivider(drawable);
            }
        }
    }
}
