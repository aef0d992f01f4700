/*
 * Accepts AbsListView targets with color or drawable resources, but apply changes nothing on the
 * view in any case.
 */
package ui.attr;

import android.view.View;
import android.widget.AbsListView;

/**
 * 列表选择器属性，目前不修改视图
 */
public class ListSelectorAttr extends SkinAttr {
    @Override
    public void apply(View view, boolean useHighMemory) {
        if (view instanceof AbsListView) {
            if ("color".equals(resType)) {
            }else if ("drawable".equals(resType)) {
            }
        }
    }
}
