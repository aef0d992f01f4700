/*
 * Holds the skinnable attributes found for one view, the theme-mode bit mask they answer to, and a
 * weak reference to the view. Attributes are split by isDimension: applyStaticAttrs applies the
 * others, applyDynamicAttrs applies only dimensions, and applyAllAttrs applies both. Each method
 * acts only when force is requested or applyMode shares a bit with SkinManager's current mode, and
 * does nothing once the view has been collected.
 */
package app.skin;

import android.view.View;

import ui.attr.SkinAttr;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ViewSkinAttrs {
    public List<SkinAttr> attrs;
    public int applyMode;
    public WeakReference<View> viewRef;

    public ViewSkinAttrs() {
        attrs = new ArrayList<SkinAttr>();
    }

    public void clearAttrs() {
        if (this.attrs != null) {
            this.attrs.clear();
        }
    }

    public boolean hasDynamicAttrs() {
        if (attrs != null) {
            for (SkinAttr attr : attrs) {
                if (attr != null && attr.isDimension()) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 应用非动态属性
     *
     * @param isForceApply 是否强制应用，参数为true表示无论themeMode是什么模式都应用本次换肤
     */
    public void applyStaticAttrs(boolean isForceApply) {
        if (attrs != null && attrs.size() > 0) {
            if (isForceApply || (this.applyMode & SkinManager.getInstance().getThemeMode()) != 0) {
                for (SkinAttr attr : attrs) {
                    if (attr == null) {
                        continue;
                    }
                    if (!attr.isDimension()) {
                        if (viewRef != null && viewRef.get() != null) {
                            // Passes true to apply whatever isForceApply was.
                            attr.apply(viewRef.get(), true);
                        }
                    }

                }
            }
        }
    }

    /**
     * 应用动态属性
     *
     * @param isForceApply 是否强制应用，参数为true表示无论themeMode是什么模式都应用本次换肤
     */
    public void applyDynamicAttrs(boolean isForceApply) {
        if (attrs != null && attrs.size() > 0) {
            if (isForceApply || (this.applyMode & SkinManager.getInstance().getThemeMode()) != 0) {
                for (SkinAttr attr : attrs) {
                    if (attr == null) {
                        continue;
                    }
                    if (attr.isDimension()) {
                        if (viewRef != null && viewRef.get() != null) {
                            attr.apply(viewRef.get(), true);
                        }
                    }

                }
            }
        }
    }

    /**
     * 应用全部静态属性和动态属性
     *
     * @param isForceApply 是否强制应用，参数为true表示无论themeMode是什么模式都应用本次换肤
     */
    public void applyAllAttrs(boolean isForceApply) {
        if (attrs != null && attrs.size() > 0) {
            if (isForceApply || (this.applyMode & SkinManager.getInstance().getThemeMode()) != 0) {
                for (SkinAttr attr : attrs) {
                    if (viewRef != null && viewRef.get() != null) {
                        // Unlike the split methods, this hands the force flag on to each
                        // attribute.
                        attr.apply(viewRef.get(), isForceApply);
                    }
                }
            }
        }
    }

}
