/*
 * Decides which view attribute names take part in skinning and turns an attribute name plus
 * resource id into the matching SkinAttr subclass. shouldApply is the name filter and create is
 * the builder. create also resolves the resource's entry and type names, so each attr's apply can
 * later branch on the type. The two name lists differ: dyncVisible and dyncBackground are built by
 * create but get false from shouldApply, and shouldApply matches src in any letter case while
 * create matches only lowercase src.
 */
package ui.attr;

import android.content.Context;

public class AttrFactory {
    /**
     * layout_width、layout_height、paddingTop 仅在 useHighMemory 为 true 时才被包含
     *
     * @return 是否应该应用该属性
     */
    public static boolean shouldApply(String attrName, boolean useHighMemory) {
        // Example: layout_width with useHighMemory false gives false, while paddingBottom gives
        // true either way.
        return (useHighMemory && ("layout_width".equals(attrName) || "layout_height".equals(attrName) || "paddingTop".equals(attrName)))
                || "paddingBottom".equals(attrName)
                || "background".equals(attrName)
                || "textColor".equals(attrName)
                || "colorControlActivated".equals(attrName)
                || "listSelector".equals(attrName)
                || "divider".equals(attrName)
                || "src".equalsIgnoreCase(attrName);
    }

    public static SkinAttr create(Context context, String attrName, int resId) {
        SkinAttr skinAttr = null;

        // Both lookups run before the name is matched, so an id that Resources cannot resolve
        // throws Resources.NotFoundException even for a name that would return null.
        String entryName = context.getResources().getResourceEntryName(resId);
        String typeName = context.getResources().getResourceTypeName(resId);

        // 1 background
        if ("background".equals(attrName)) {
            skinAttr = new BackgroundAttr();
        }
        // 2 text color
        else if ("textColor".equals(attrName)) {
            skinAttr = new TextColorAttr();
        }
        // 3 color control
        else if ("colorControlActivated".equals(attrName)) {
            skinAttr = new ColorControlAttr();
        }
        // 4 list selector
        else if ("listSelector".equals(attrName)) {
            skinAttr = new ListSelectorAttr();
        }
        // 5 divider
        else if ("divider".equals(attrName)) {
            skinAttr = new DividerAttr();
        }
        // 6 src
        else if ("src".equals(attrName)) {
            skinAttr = new SrcAttr();
        }
        // 7 layout_height
        else if ("layout_height".equals(attrName)) {
            skinAttr = new LayoutHeightAttr();
        }
        // 8 layout_width
        else if ("layout_width".equals(attrName)) {
            skinAttr = new WidthAttr();
        }
        // 9 paddingTop
        else if ("paddingTop".equals(attrName)) {
            skinAttr = new PaddingTopAttr();
        }
        // 10 paddingBottom
        else if ("paddingBottom".equals(attrName)) {
            skinAttr = new PaddingBottomAttr();
        }
        // 11 visibility
        else if ("dyncVisible".equals(attrName)) {
            skinAttr = new VisibilityAttr();
        }
        // 12 dynamic background
        else if ("dyncBackground".equals(attrName)) {
            skinAttr = new DynamicBackgroundAttr();
        } else {
            // Unknown names return null before any field is filled.
            return null;
        }

        // 各属性设置值
        skinAttr.attrName = attrName;
        // flags is not set here and keeps its default 0, so a SrcAttr built by this method picks
        // the alternate drawable only if flags is assigned afterwards.
        skinAttr.resId = resId;
        skinAttr.entryName = entryName;
        skinAttr.resType = typeName;

        return skinAttr;
    }
}
