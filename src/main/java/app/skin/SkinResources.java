/*
 * Resolves resources against an optional theme Resources object, falling back to the app's own.
 * When themeResources is set and disabled is false, each value getter maps the app resource id
 * through resolveThemeResId to the same type and entry name under the fixed theme package. It
 * reads the theme value when that id exists; otherwise, or on NotFoundException, it reads the app
 * value. SkinManager drives this state through setDisabled and setThemeResources and calls
 * refreshColorEntries to recompute cached colors.
 */
package app.skin;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;

import com.selmero.reader.app.MetaApplication;

public class SkinResources {
    public boolean disabled = false;
    public Resources themeResources;
    public Context context;
    /**
     * Cached colors, each keeping the resource id it came from so it can be recomputed.
     */
    public SparseArray<ColorEntry> colorEntries;
    public SparseArray<SparseArray<Object>> attrCache;

    public SkinResources(Context ctx) {
        this.attrCache = new SparseArray();
        this.colorEntries = new SparseArray();
        this.context = ctx;
    }

    public int getDimensionPixelSize2(int resId) {
        if (this.themeResources != null && !this.disabled) {
            try {
                int theme_resId = this.resolveThemeResId(resId);
                // A zero theme id means the theme lacks this entry, so the app value is used.
                return theme_resId != 0 ? this.themeResources.getDimensionPixelSize(theme_resId) : this.context.getResources().getDimensionPixelSize(resId);
            } catch (Resources.NotFoundException e) {
                return this.context.getResources().getDimensionPixelSize(resId);
            }
        } else {
            return this.context.getResources().getDimensionPixelSize(resId);
        }
    }

    public Drawable getDrawable2(int resId, boolean getDrawableCache) {
        if (this.themeResources != null && !this.disabled) {
            try {
                int theme_resId = this.resolveThemeResId(resId);
                return theme_resId != 0 ? this.themeResources.getDrawable(theme_resId) : this.context.getResources().getDrawable(resId);
            } catch (Resources.NotFoundException e) {
                return this.context.getResources().getDrawable(resId);
            }
        } else {
            return this.context.getResources().getDrawable(resId);
        }
    }

    /**
     * Looks up the name in the app package first and only then in the theme package. Every
     * exception is swallowed, so a missing name, or no theme resources at all, yields 0.
     */
    public int getIdentifier2(String name, String defType) {
        int identifier = 0;

        try {
            identifier = this.context.getResources().getIdentifier(name, defType, this.context.getPackageName());
        } catch (Exception e) {
            ;
        }

        if (identifier == 0) {
            try {
                identifier = this.themeResources.getIdentifier(name, defType, "com.meta.theme");
            } catch (Exception e) {
                ;
            }
        }

        return identifier;
    }

    public ColorStateList getColorStateList2(int resId) {
        ColorStateList colorStateList = null;
        boolean isUseTheme = this.themeResources != null && !this.disabled;
        if (isUseTheme) {
            // Unlike the other getters, this call sits outside the try, so a NotFoundException
            // from it, such as for id 0, reaches the caller.
            int theme_resid = this.resolveThemeResId(resId);

            try {
                if (theme_resid == 0) {
                    colorStateList = this.context.getResources().getColorStateList(resId);
                } else {
                    colorStateList = this.themeResources.getColorStateList(theme_resid);
                }
            } catch (Resources.NotFoundException e) {
                ;
            }
        } else {
            try {
                colorStateList = this.context.getResources().getColorStateList(resId);
            } catch (Resources.NotFoundException e) {
                ;
            }
        }

        // When neither source gives a state list, the plain color from getColor2 is wrapped in a
        // one-entry list whose single state set holds 0.
        if (colorStateList == null) {
            int[][] states = new int[][]{new int[1]};
            int defaultColor = this.getColor2(resId);
            colorStateList = new ColorStateList(states, new int[]{defaultColor});
        }

        return colorStateList;
    }

    public int getInteger2(int resId) {
        if (this.themeResources != null && !this.disabled) {
            try {
                int theme_resId = this.resolveThemeResId(resId);
                return theme_resId != 0 ? this.themeResources.getInteger(theme_resId) : this.context.getResources().getInteger(resId);
            } catch (Resources.NotFoundException e) {
                return this.context.getResources().getInteger(resId);
            }
        } else {
            return this.context.getResources().getInteger(resId);
        }
    }

    /**
     * Maps an app resource id to the id of the same type and entry in the theme package, or 0 if
     * the theme has none. Id 0 throws NotFoundException up front, which the getters catch.
     */
    public final int resolveThemeResId(int theme_resId) {
        if (theme_resId == 0) {
            throw new Resources.NotFoundException("resource id is 0");
        } else {
            String resName = MetaApplication.getInstance().getApplicationContext().getResources().getResourceName(theme_resId);

            try {
                // The substring keeps the colon, so "app.pkg:color/title" becomes the theme
                // package followed by ":color/title". A name without a colon makes substring(-1)
                // throw; the catch swallows it and the name is looked up unchanged.
                resName = "com.meta.theme" + resName.substring(resName.indexOf(":"));
            } catch (Exception e) {
                ;
            }

            // With a fully qualified "package:type/entry" name, getIdentifier needs no type or
            // package arguments.
            return this.themeResources.getIdentifier(resName, null, null);
        }
    }

    public String getString3(int theme_resId) {
        if (this.themeResources != null && !this.disabled) {
            try {
                int themeResId = this.resolveThemeResId(theme_resId);
                return themeResId != 0 ? this.themeResources.getString(themeResId) : this.context.getResources().getString(theme_resId);
            } catch (Resources.NotFoundException e) {
                return this.context.getResources().getString(theme_resId);
            }
        } else {
            return this.context.getResources().getString(theme_resId);
        }
    }

    /**
     * Recomputes each cached color with the current lookup state. Zeroing first means an entry
     * whose lookup throws is left at 0, and that exception ends the loop.
     */
    public void refreshColorEntries() {
        for (int i = 0; i < this.colorEntries.size(); i++) {
            ColorEntry entry = this.colorEntries.valueAt(i);
            entry.color = 0;
            entry.color = this.getColor2(entry.resId);
        }
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setThemeResources(Resources themeResources) {
        this.themeResources = themeResources;
    }

    /**
     * The try wraps both branches, so a NotFoundException from theme resolution falls back to the
     * app color; an id missing from the app as well still throws from the catch.
     */
    public int getColor2(int resId) {
        try {
            if (this.themeResources != null && !this.disabled) {
                int theme_resId = this.resolveThemeResId(resId);
                return theme_resId != 0 ? this.themeResources.getColor(theme_resId) : this.context.getResources().getColor(resId);
            } else {
                return this.context.getResources().getColor(resId);
            }
        } catch (Resources.NotFoundException e) {
            return this.context.getResources().getColor(resId);
        }
    }

    public boolean getBoolean2(int resId) {
        if (this.themeResources != null && !this.disabled) {
            try {
                int theme_resId = this.resolveThemeResId(resId);
                return theme_resId != 0 ? this.themeResources.getBoolean(theme_resId) : this.context.getResources().getBoolean(resId);
            } catch (Resources.NotFoundException e) {
                return this.context.getResources().getBoolean(resId);
            }
        } else {
            return this.context.getResources().getBoolean(resId);
        }
    }

    /**
     * A cached color together with the resource id used to recompute it.
     */
    public static class ColorEntry {
        public int color;
        public int resId;
    }
}
