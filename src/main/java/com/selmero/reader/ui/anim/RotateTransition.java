/*
 * A Transition that records each view's 2D rotation before and after a scene change, then animates
 * the view's rotation property from the start value to the end value.
 */
package com.selmero.reader.ui.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.transition.Transition;
import android.transition.TransitionValues;
import android.view.View;
import android.view.ViewGroup;

/**
 * 旋转转场
 */
public class RotateTransition extends Transition {
    /**
     * The key under which the rotation is stored in TransitionValues.values.
     */
    private static final String PROPNAME_ROTATION = "rotate:rotation";

    private void captureValues(TransitionValues values) {
        View view = values.view;
        values.values.put(PROPNAME_ROTATION, view.getRotation());
    }

    @Override
    public void captureEndValues(TransitionValues transitionValues) {
        captureValues(transitionValues);
    }

    @Override
    public void captureStartValues(TransitionValues transitionValues) {
        captureValues(transitionValues);
    }

    @Override
    public Animator createAnimator(ViewGroup sceneRoot, TransitionValues startValues,
                                   TransitionValues endValues) {
        // Views present in only one of the two scenes get no animator.
        if (startValues == null || endValues == null) {
            return null;
        }
        // Unboxes the Float that captureValues stored.
        float startRotation = (float) startValues.values.get(PROPNAME_ROTATION);
        float endRotation = (float) endValues.values.get(PROPNAME_ROTATION);
        return ObjectAnimator.ofFloat(endValues.view, "rotation", startRotation, endRotation);
    }
}
