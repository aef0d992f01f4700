/*
 * Works out the indicator's horizontal span for a tab, then moves the indicator between two tabs
 * by interpolating the left and right edges separately with the same fraction. The drawable's
 * existing top and bottom are kept.
 */
package com.selmero.reader.ui.tb_pager;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * Places the selected-tab indicator of an ExtTabLayout while it moves between two tabs; this base
 * moves both edges linearly.
 */
public class IndicatorInterpolator {

    private static final int MIN_INDICATOR_WIDTH_DP = 24;

    /**
     * The tab's span in the strip, or only its content's span (at least 24dp, centred) when the
     * indicator is not full width.
     */
    public static RectF calculateIndicatorBounds(ExtTabLayout tabLayout, View tab) {
        // A null tab gives an all-zero rect, so that edge is interpolated from or toward x = 0.
        if (tab == null) {
            return new RectF();
        }
        RectF bounds = new RectF(tab.getLeft(), tab.getTop(), tab.getRight(), tab.getBottom());
        if (tabLayout.isTabIndicatorFullWidth() || !(tab instanceof ViewGroup)) {
            return bounds;
        }
        ViewGroup group = (ViewGroup) tab;
        // Sentinels: the first visible child sets both edges. If no child qualifies, left stays
        // above right.
        float left = Float.MAX_VALUE, right = -Float.MAX_VALUE;
        for (int i = 0; i < group.getChildCount(); i++) {
            View child = group.getChildAt(i);
            if (child.getVisibility() == View.VISIBLE && child.getWidth() > 0) {
                // Child positions are relative to the tab; adding tab.getLeft() moves them into
                // strip coordinates.
                left = Math.min(left, tab.getLeft() + child.getLeft());
                right = Math.max(right, tab.getLeft() + child.getRight());
            }
        }
        if (left > right) {
            return bounds;
        }
        // For example, at density 2 the minimum is 48px, so content spanning 100 to 130 is widened
        // around its centre 115 to 91 to 139.
        float minWidth = MIN_INDICATOR_WIDTH_DP * tab.getResources().getDisplayMetrics().density;
        if (right - left < minWidth) {
            float center = (left + right) / 2;
            left = center - minWidth / 2;
            right = center + minWidth / 2;
        }
        bounds.left = left;
        bounds.right = right;
        return bounds;
    }

    public static int lerp(int start, int end, float fraction) {
        // lerp(10, 50, 0.25) = 10 + round(10) = 20. Fraction 0 gives start and 1 gives end; end
        // below start works too.
        return start + Math.round(fraction * (end - start));
    }

    public void updateIndicator(ExtTabLayout tabLayout, View startTitle, View endTitle, float fraction, @NonNull Drawable tabIndicator) {
        RectF start = calculateIndicatorBounds(tabLayout, startTitle);
        RectF end = calculateIndicatorBounds(tabLayout, endTitle);
        // The float edges are cut to int before interpolating, and only left and right change.
        tabIndicator.setBounds(lerp((int) start.left, (int) end.left, fraction), tabIndicator.getBounds().top,
                lerp((int) start.right, (int) end.right, fraction), tabIndicator.getBounds().bottom);
    }
}
