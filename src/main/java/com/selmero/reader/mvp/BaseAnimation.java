/*
 * Drives a ValueAnimator from 0 to 1 over the set duration and hands each animated value to
 * applyTransformation, after calling initialize once for each start. Subclasses override those two
 * hooks. hasStarted turns true at the first start and stays true, and hasEnded turns true when the
 * run ends or is cancelled.
 */
package com.selmero.reader.mvp;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.TimeInterpolator;
import android.animation.ValueAnimator;

/**
 * A self-driven animation not tied to a view: start() runs it for the set duration and feeds
 * applyTransformation with the interpolated progress 0..1.
 */
public class BaseAnimation {

    private long mDuration;
    private TimeInterpolator mInterpolator;
    private ValueAnimator mAnimator;
    private boolean mStarted;
    private boolean mEnded;

    public void setDuration(long duration) {
        mDuration = duration;
    }

    public void setInterpolator(TimeInterpolator interpolator) {
        mInterpolator = interpolator;
    }

    public void initialize() {
    }

    public void applyTransformation(float interpolatedTime) {
    }

    public void start() {
        // A running animator is stopped first; mEnded is reset only afterwards, so the new run
        // begins as not ended.
        cancel();
        initialize();
        mStarted = true;
        mEnded = false;
        mAnimator = ValueAnimator.ofFloat(0f, 1f);
        mAnimator.setDuration(mDuration);
        if (mInterpolator != null) {
            mAnimator.setInterpolator(mInterpolator);
        }
        mAnimator.addUpdateListener(animation -> applyTransformation((float) animation.getAnimatedValue()));
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                mEnded = true;
            }
        });
        mAnimator.start();
    }

    public void cancel() {
        if (mAnimator != null) {
            ValueAnimator animator = mAnimator;
            mAnimator = null;
            animator.cancel();
        }
        // Set even when nothing was running, so hasEnded is true after any cancel.
        mEnded = true;
    }

    public boolean hasStarted() {
        return mStarted;
    }

    public boolean hasEnded() {
        return mEnded;
    }
}
