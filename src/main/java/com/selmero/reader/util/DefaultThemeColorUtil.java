/*
 * Supplies a fixed default palette to ThemeColorListener users: the colors come from the app's
 * color resources, and the highlight color is taken from PluginRely. The bottom variants return
 * the same values as their plain counterparts, and the divider line uses the same resource as the
 * bottom background.
 */
package com.selmero.reader.util;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;

import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.interfaces.ThemeColorListener;
import com.selmero.reader.resources.R;

public class DefaultThemeColorUtil implements ThemeColorListener {
    private final Resources resources;

    public DefaultThemeColorUtil(Resources resources) {
        this.resources = resources;
    }

    @Override
    public int bottomBgColor() {
        return resources.getColor(R.color.bg_color);
    }

    @Override
    public Drawable contentBg() {
        // Returning null gives no content background drawable.
        return null;
    }

    @Override
    public int lineColor() {
        return resources.getColor(R.color.bg_color);
    }

    @Override
    public int bottomLineColor() {
        return lineColor();
    }

    @Override
    public int oneTextColor() {
        return resources.getColor(R.color.text_one_level_color);
    }

    @Override
    public int bottomOneTextColor() {
        return oneTextColor();
    }

    @Override
    public int twoTextColor() {
        return resources.getColor(R.color.text_two_level_color);
    }

    @Override
    public int bottomTwoTextColor() {
        return twoTextColor();
    }

    @Override
    public int highlightingColor() {
        return PluginRely.getHighlightColor();
    }
}
