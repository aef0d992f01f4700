/*
 * Base view that fades a cover drawable in. startCoverAnimation replaces any current
 * CoverAnimation with a new 500 ms one, and that animation writes its interpolated time into
 * mInterpolatedTime. drawCover turns that shared value into the drawable's alpha. Subclasses
 * supply the drawable through setCoverDrawable and report bitmap recycling through isBmpRecycled.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.selmero.reader.mvp.BaseAnimation;

public abstract class CustomAnimationView extends View {

    /**
     * 封面淡入动画
     */
    protected CoverAnimation mCoverAnimation;
    /**
     * 标示动画进度
     */
    protected float mInterpolatedTime;
    private Drawable mCoverAnimateDrawable;

    public CustomAnimationView(Context context) {
        super(context);
        init();
    }

    public CustomAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() { }

    public void drawCover(Canvas canvas) {
        if (mCoverAnimateDrawable != null) {
            if (mCoverAnimation != null && mCoverAnimation.hasStarted()
                    && !mCoverAnimation.hasEnded()) {
                // Alpha follows progress while the fade runs: 0.5 gives 127. Before start, after
                // the end, or with no animation, the cover is drawn opaque.
                mCoverAnimateDrawable.setAlpha((int)(255 * mInterpolatedTime));
            }else {
                mCoverAnimateDrawable.setAlpha(255);
            }
            // Drawn at the drawable's own bounds, which the caller must set.
            mCoverAnimateDrawable.draw(canvas);
        }
    }

    public abstract boolean isBmpRecycled();

    public void resetAnimation() {
        if (mCoverAnimation != null) {
            mCoverAnimation.cancel();
            mCoverAnimation = null;
        }
        // Zero so that a following fade begins fully transparent.
        mInterpolatedTime = 0;
    }

    public void setCoverDrawable(Drawable coverDrawable) {
        mCoverAnimateDrawable = coverDrawable;
    }

    public void startCoverAnimation() {
        // Cancels and drops the previous animation first so only one animation writes
        // mInterpolatedTime.
        resetAnimation();
        mCoverAnimation = new CoverAnimation();
        mCoverAnimation.setDuration(500);
        mCoverAnimation.setInterpolator(new AccelerateDecelerateInterpolator());
        mCoverAnimation.start();
        invalidate();
    }

    public class CoverAnimation extends BaseAnimation {

        @Override
        public void initialize() {
            super.initialize();
        }

        @Override
        public void applyTransformation(float interpolatedTime) {
            super.applyTransformation(interpolatedTime);
            // Stores progress in the outer field that drawCover reads.
            mInterpolatedTime = interpolatedTime;
            if (mCoverAnimateDrawable != null) {
                invalidateDrawable(mCoverAnimateDrawable);
            }
        }

        @Override
        public void cancel() {
            super.cancel();
            // Returns progress to zero, matching what resetAnimation does.
            mInterpolatedTime = 0;
        }
    }
}
