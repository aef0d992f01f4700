/*
 * Resources subclass that changes the display metrics it reports for isIReader and big-screen
 * builds and otherwise returns the normal metrics.
 */
package com.selmero.reader.app;

import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.selmero.reader.global.rely.PluginRely;

public class ScaledResources extends Resources {

    public ScaledResources(AssetManager assets, DisplayMetrics metrics, Configuration config) {
        super(assets, metrics, config);
    }

    @Override
    public DisplayMetrics getDisplayMetrics() {
        if (PluginRely.isIReader()) {
            DisplayMetrics metrics = super.getDisplayMetrics();
            // For isIReader, scaledDensity 1 raises both densities to 1.5; density above 2 is
            // capped at 2 with 320 dpi and scaledDensity scaled by the same ratio, e.g. density 3
            // with scaledDensity 3.3 gives 2 * 3.3 / 3 = 2.2. Other values fall through to the
            // big-screen check.
            if (metrics.scaledDensity == 1f) {//1倍密度时放大到1.5倍
                metrics.scaledDensity = 1.5f;
                metrics.density = 1.5f;
                return metrics;
            } else if (metrics.density > 2) {
                metrics.scaledDensity = 2f * metrics.scaledDensity / metrics.density;
                metrics.density = 2f;
                metrics.densityDpi = 320;
                return metrics;
            }
        }
        if (PluginRely.isBigScreen() && !PluginRely.isForceLandscape()) {
            //大屏设备
            DisplayMetrics metrics = super.getDisplayMetrics();
            // On big screens not forced to landscape, scaledDensity 1 raises both densities to 2;
            // any other value keeps the normal metrics.
            if (metrics.scaledDensity == 1f) {//1倍密度时放大到2倍
                metrics.scaledDensity = 2f;
                metrics.density = 2f;
                return metrics;
            }
        }
        return super.getDisplayMetrics();
    }
}
