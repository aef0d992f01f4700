/*
 * Base for one skinnable view attribute. AttrFactory.create fills the resource fields, and each
 * subclass's apply reads resType and resId to fetch the value from SkinManager.
 */
package ui.attr;

import android.view.View;

public abstract class SkinAttr {
    /**
     * R.java文件中的id值
     */
    public int resId;
    /**
     * 属性名
     */
    public String attrName;
    /**
     * 在R.java中的名字
     */
    public String entryName;
    /**
     * R.java的类型
     */
    public String resType;
    /**
     * 与当前主题模式按位与，决定是否使用另一套资源
     */
    public int flags;

    /**
     * @return 是否是尺寸类型属性
     */
    public boolean isDimension() {
        // LayoutHeightAttr, WidthAttr, PaddingTopAttr and PaddingBottomAttr override this to true.
        return false;
    }

    /**
     * 执行换肤操作
     */
    public abstract void apply(View view, boolean useHighMemory);
}
