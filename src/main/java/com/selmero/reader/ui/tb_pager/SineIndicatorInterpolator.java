/*
 * Moves a tab indicator's left and right edges from one tab title's bounds to another's using sine
 * easing, so the edge on the side of travel leads and the indicator stretches, then catches up.
 */
package com.selmero.reader.ui.tb_pager;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.FloatRange;
import androidx.annotation.NonNull;

public class SineIndicatorInterpolator extends IndicatorInterpolator {

    public static float easeInSine(@FloatRange(from = 0, to = 1) float input) {
        return (float) (1 - Math.cos((input * Math.PI) / 2));
    }

    public static float easeOutSine(@FloatRange(from = 0, to = 1) float input) {
        return (float) Math.sin((input * Math.PI) / 2);
    }

    @Override
    public void updateIndicator(ExtTabLayout tabLayout, View startTitle, View endTitle, float fraction, @NonNull Drawable tabIndicator) {
        RectF startIndicator = IndicatorInterpolator.calculateIndicatorBounds(tabLayout, startTitle);
        RectF endIndicator = IndicatorInterpolator.calculateIndicatorBounds(tabLayout, endTitle);

        float leftFraction;
        float rightFraction;
        // Moving right, the left edge eases in (slow start) and the right edge eases out (fast
        // start); moving left the roles swap. At fraction 0.5, easeInSine gives about 0.29 and
        // easeOutSine about 0.71, so the leading edge is well ahead.
        if (startIndicator.left < endIndicator.left) {
            leftFraction = easeInSine(fraction);
            rightFraction = easeOutSine(fraction);
        } else {
            leftFraction = easeOutSine(fraction);
            rightFraction = easeInSine(fraction);
        }

        int left = lerp((int)startIndicator.left, (int)endIndicator.left, leftFraction);
        int right = lerp((int)startIndicator.right, (int)endIndicator.right, rightFraction);
        // Only left and right are interpolated; top and bottom keep the drawable's current bounds.
        tabIndicator.setBounds(left, tabIndicator.getBounds().top, right, tabIndicator.getBounds().bottom);

    }
}
