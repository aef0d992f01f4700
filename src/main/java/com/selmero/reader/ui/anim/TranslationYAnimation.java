/*
 * A view Animation that moves its target vertically by setting translationY directly on each frame
 * instead of using the Transformation. The start and end offsets are resolved in initialize().
 */
package com.selmero.reader.ui.anim;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class TranslationYAnimation extends Animation {
    private float mFromYDelta;
    private float mToYDelta;
    private float mFromYValue;
    private float mToYValue;
    private int mFromYType;
    private int mToYType;
    private View mView;

    /**
     * Both values are taken as absolute pixels.
     */
    public TranslationYAnimation(View v, float fromYDelta, float toYDelta) {
        mView = v;
        mFromYValue = fromYDelta;
        mToYValue = toYDelta;
        mFromYType = ABSOLUTE;
        mToYType = ABSOLUTE;
    }

    /**
     * The Transformation is left untouched. For example, from 0 to 200 at interpolatedTime 0.25
     * sets translationY to 0 + 200 * 0.25 = 50.
     */
    @Override
    public void applyTransformation(float interpolatedTime, Transformation t) {
        float dy = mFromYDelta;
        if (mFromYDelta != mToYDelta) {
            dy = mFromYDelta + ((mToYDelta - mFromYDelta) * interpolatedTime);
        }
        if (mView != null) mView.setTranslationY(dy);
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        // resolveSize turns relative types into pixels against the view or parent height, so both
        // offsets stay 0 until the framework calls initialize.
        mFromYDelta = resolveSize(mFromYType, mFromYValue, height, parentHeight);
        mToYDelta = resolveSize(mToYType, mToYValue, height, parentHeight);

    }

    /**
     * The types are Animation's ABSOLUTE, RELATIVE_TO_SELF or RELATIVE_TO_PARENT constants.
     */
    public TranslationYAnimation(View v, int fromYType, float fromYValue, int toYType, float toYValue) {
        mView = v;
        mFromYValue = fromYValue;
        mToYValue = toYValue;
        mFromYType = fromYType;
        mToYType = toYType;
    }
}
