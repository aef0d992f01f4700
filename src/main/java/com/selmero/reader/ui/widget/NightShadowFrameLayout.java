/*
 * Darkens its children with a translucent black layer drawn over them, either steadily while
 * APP.darkMode is 1 or as a 200 ms fade driven by startNightAnim. mSwitch turns the layer off
 * entirely. A generation counter lets only the newest fade end the animated state. onAnimating
 * lets a caller hold back child invalidations while something else animates, then forces one
 * redraw when it stops.
 */
package com.selmero.reader.ui.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.ViewParent;
import android.widget.FrameLayout;

import androidx.core.view.ViewCompat;

import com.selmero.reader.app.APP;

public class NightShadowFrameLayout extends FrameLayout {
    private Paint paint;
    /**
     * Shade strength from 0 to 1, written by the animator and read only while mIsWithAnim is set.
     */
    private float mInterpolatedTime;
    private boolean mIsWithAnim;
    private boolean mIsNight = true;
    /**
     * Generation number of the latest startNightAnim call; each animator keeps its own copy to
     * compare against when it ends.
     */
    private int mCurrAnimIndex;
    private boolean mIsAnimating = false;
    private boolean mSwitch;

    public NightShadowFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public NightShadowFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NightShadowFrameLayout(Context context) {
        super(context);
        init();
    }

    private void init() {
        mSwitch = true;
        paint = new Paint();
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.argb(Math.round(153), 0, 0, 0));
        mInterpolatedTime = 1;
        mIsNight = true;
        mIsWithAnim = false;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if (mSwitch) {
            if (mIsWithAnim || APP.darkMode == 1) {
                // Without an animation, the alpha is full when APP.darkMode is 1. During an
                // animation, the interpolated value from 0 to 1 scales the maximum alpha of 0.6 ×
                // 255 ≈ 153.
                float time = mIsWithAnim ? mInterpolatedTime : (APP.darkMode == 1 ? 1 : 0);
                paint.setColor(Color.argb(Math.round(0.6f * time * 255), 0, 0, 0));
                canvas.drawRect(0, 0, getWidth(), getHeight(), paint);
            }
        }
    }

    @Override
    public ViewParent invalidateChildInParent(int[] location, Rect dirty) {
        // Returning null stops the dirty region from travelling up the hierarchy, so child
        // invalidations made in this state are not redrawn until onAnimating(false) posts new
        // ones.
        if (mIsAnimating) {
            return null;
        }
        return super.invalidateChildInParent(location, dirty);
    }

    public void onAnimating(boolean isAnimating) {
        this.mIsAnimating = isAnimating;
        if (!isAnimating) {
            if (getChildCount() > 0) {
                ViewCompat.postInvalidateOnAnimation(getChildAt(0));
            }
            ViewCompat.postInvalidateOnAnimation(this);
        }
    }

    public void setSwitch(boolean aSwitch) {
        mSwitch = aSwitch;
    }

    public void startNightAnim(boolean isNight) {
        final int animIndex = ++mCurrAnimIndex;
        mIsWithAnim = true;
        mIsNight = isNight;
        // clearAnimation stops a view Animation but not a ValueAnimator, so an earlier fade may
        // still run; the index check in onAnimationEnd keeps its end from clearing mIsWithAnim
        // while a newer fade is active.
        clearAnimation();
        ValueAnimator mAnimator = ValueAnimator.ofFloat(0, 1).setDuration(200);
        mAnimator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (animIndex == mCurrAnimIndex) {
                    mIsWithAnim = false;
                }
            }
        });
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // mIsNight is read on every frame, so an older animator that is still running
                // follows the direction of the latest call. Going to night fades 0 to 1, going
                // back fades 1 to 0.
                if (mIsNight) {
                    mInterpolatedTime = (float) animation.getAnimatedValue();
                } else {
                    mInterpolatedTime = 1 - (float) animation.getAnimatedValue();
                }
                postInvalidate();
            }
        });
        mAnimator.start();
    }
}
