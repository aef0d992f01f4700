/*
 * Two styles of view animation helpers. The AnimatorSet variants change the view's real
 * translationX, translationY and alpha properties. The others run android.view.animation effects
 * that only change how the view is drawn; fillAfter decides whether the last frame stays on
 * screen, and the view's layout position is left unchanged.
 */
package com.selmero.reader.util;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;

import com.selmero.reader.ui.anim.TranslationYAnimation;

public class AnimationUtil {

    /**
     * view移动
     */
    public static AnimatorSet translateView(View v, float fromX, float toX, float fromY, float toY,
                                            Boolean fillAfter) {
        // The returned set is neither started nor given a duration here, so the caller must set
        // the duration and call start().
        ObjectAnimator animation1 = ObjectAnimator.ofFloat(v, "translationX", fromX, toX);
        ObjectAnimator animation2 = ObjectAnimator.ofFloat(v, "translationY", fromY, toY);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animation1, animation2);
        return animatorSet;
    }

    /**
     * Fades and moves vertically in parallel, starts at once, and attaches the listener only when
     * it is non-null.
     */
    public static AnimatorSet translateView(final View v, float fromAlpha, float toAlpha, float fromY, float toY,
                                            long duration, Animator.AnimatorListener animatorListener) {
        final ObjectAnimator animation1 = ObjectAnimator.ofFloat(v, "alpha", fromAlpha, toAlpha);
        ObjectAnimator animation2 = ObjectAnimator.ofFloat(v, "translationY", fromY, toY);
        AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.playTogether(animation1, animation2);
        animatorSet.setDuration(duration);
        if (animatorListener != null) animatorSet.addListener(animatorListener);
        animatorSet.start();
        return animatorSet;
    }
    public static void translateView(View v, float fromX, float toX, float fromY, float toY,
                                     long duration, Boolean fillAfter, Animation.AnimationListener animationListener) {
        // Offsets are absolute pixels relative to the view's current position.
        TranslateAnimation animation = new TranslateAnimation(fromX, toX, fromY, toY);
        animation.setDuration(duration);
        animation.setFillAfter(fillAfter);
        animation.setAnimationListener(animationListener);
        v.startAnimation(animation);
    }


    /**
     * view移动
     */
    public static void translateView(View v, int fromXType, float fromX, int toXType, float toX,
                                     int fromYType, float fromY, int toYType, float toY,
                                     long duration, Animation.AnimationListener animationListener) {
        // Each type argument is an Animation constant such as RELATIVE_TO_SELF, where 1.0 means
        // one full width or height of the view. No fillAfter is set, so the view is drawn back at
        // its start when the animation ends.
        TranslateAnimation animation = new TranslateAnimation(fromXType, fromX, toXType, toX,
                fromYType, fromY, toYType, toY);
        animation.setDuration(duration);
        animation.setAnimationListener(animationListener);
        v.startAnimation(animation);
    }

    /**
     * view缩放，以自身中心为轴心
     */
    public static void scaleView(View v, float fromX, float toX, float fromY, float toY,
                                 long duration, Boolean fillAfter, Animation.AnimationListener animationListener) {
        // Both pivots are 0.5 of the view's own size, so the scale grows or shrinks around its
        // center.
        ScaleAnimation animation = new ScaleAnimation(fromX, toX, fromY, toY,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        animation.setDuration(duration);
        animation.setFillAfter(fillAfter);
        animation.setAnimationListener(animationListener);
        v.startAnimation(animation);
    }


    /**
     * 透明渐变动画
     */
    public static void alphaView(View view, float fromAlpha, float toAlpha, long duration, Boolean fillAfter,
                                 Animation.AnimationListener animationListener) {
        // Alpha runs from 0 (transparent) to 1 (opaque).
        AlphaAnimation alphaAnimation = new AlphaAnimation(fromAlpha, toAlpha);
        alphaAnimation.setDuration(duration);
        alphaAnimation.setFillAfter(fillAfter);
        alphaAnimation.setAnimationListener(animationListener);
        view.startAnimation(alphaAnimation);
    }

    /**
     * view沿Y轴移动
     */
    public static void translateViewY(View v, float fromY, float toY, long duration, Boolean fillAfter,
                                      Animation.AnimationListener animationListener) {
        // Same setup as the other Animation helpers, except that TranslationYAnimation also
        // receives the view itself.
        TranslationYAnimation animation = new TranslationYAnimation(v, fromY, toY);
        animation.setDuration(duration);
        animation.setFillAfter(fillAfter);
        animation.setAnimationListener(animationListener);
        v.startAnimation(animation);
    }
}
