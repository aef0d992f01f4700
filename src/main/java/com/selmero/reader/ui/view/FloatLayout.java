/*
 * Places its single child at the bottom-right corner, raised by how far this layout reaches below
 * the activity content area. While scrolling is reported, it shrinks that child and slides it to
 * the right. setScrolling(true) animates scrollProgress toward 1, and the update listener turns it
 * into child translation and scale. setScrolling(false) reposts hideRunnable to run 700 ms later.
 * With any other child count it lays out as a plain FrameLayout and ignores scrolling.
 */
package com.selmero.reader.ui.view;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import com.selmero.reader.app.APP;
import com.selmero.reader.mvp.BaseFragment;

public class FloatLayout extends FrameLayout {

    public int outsideOffset;
    public int translationOffset;
    public int extraOffset;
    public ValueAnimator animator;
    public float scrollProgress;
    public boolean isScrolling;
    public Runnable hideRunnable;
    public BaseFragment fragment;
    public int childWidth;

    protected FloatLayout() {
        super(null);
    }

    public void setOutsideOffset(int outsideOffset) {
        this.outsideOffset = outsideOffset;

    }


    public void layoutContent() {

        if (getChildCount() == 1) {
            // Example: extraOffset 10 and a layout reaching 50 pixels below the content area put
            // the child's bottom 60 pixels above this layout's bottom.
            int offset = extraOffset + getOffsetByContentView();

            View child = getChildAt(0);
            childWidth = child.getMeasuredWidth();
            child.layout(getWidth() - childWidth, getHeight() - child.getMeasuredHeight() - offset,
                    getWidth(), getHeight() - offset);
            // Refreshed from outsideOffset on each layout, and setTranslationY subtracts it from
            // every later translation.
            translationOffset = outsideOffset;

        }
    }

    /**
     * Starts from this layout's top on screen, adds its height and subtracts the content view's
     * bottom, which gives how far the layout extends past the content: top 100, height 1000,
     * content top 50 and height 1000 give 50. The current translationY is removed at the end.
     */
    private int getOffsetByContentView() {
        int result = 0;
        Activity activity = null;
        if (getContext() instanceof Activity) {
            activity = (Activity) getContext();
        } else {
            // Without an Activity context it uses the activity held by APP, and if that is null
            // the result is just minus the translation.
            activity = APP.getActivity();
        }
        if (activity != null) {
            View content = activity.findViewById(android.R.id.content);
            int[] losFloatLayout = new int[2];
            getLocationOnScreen(losFloatLayout);
            result = losFloatLayout[1];
            if (content != null) {
                int[] losContent = new int[2];
                content.getLocationOnScreen(losContent);
                result = result + getHeight() - losContent[1] - content.getHeight();
            }
        }

        return (int) (result - getTranslationY());
    }

    // The layout offset is applied on top of every translation set from outside.
    @Override
    public void setTranslationY(float translationY) {
        super.setTranslationY(translationY - translationOffset);
    }

    public BaseFragment getFragment() {
        return fragment;
    }

    public void setFragment(BaseFragment fragment) {
        this.fragment = fragment;
    }

    public void setScrolling(boolean scrolling) {

        if (getChildCount() != 1) {
            return;
        }
        // A stop only acts after a start, so repeated false calls do nothing.
        if (!scrolling&&isScrolling) {
            isScrolling = false;
            removeCallbacks(hideRunnable);
            postDelayed(hideRunnable, 700);
        }else if(scrolling&&!isScrolling){
            isScrolling = true;
            removeCallbacks(hideRunnable);
            if (animator != null && animator.isRunning()) {
                animator.cancel();
            }

            // The first start runs from 0, later ones resume from the current scrollProgress, and
            // a fully shrunk child needs no animation.
            if (animator == null) {

                animator = ValueAnimator.ofFloat(0f, 1f);

            } else {
                if (this.scrollProgress == 1f) {
                    return;
                }
                animator.setFloatValues(this.scrollProgress, 1f);
            }

            // Example: at scrollProgress 0.4 the run lasts (1 - 0.4) * 250 = 150 ms.
            animator.setDuration((long) ((1f - scrollProgress) * 250));
            // Earlier listeners are removed before a new one is added, so only one is active on
            // the reused animator.
            animator.removeAllUpdateListeners();
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {

                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    scrollProgress = (float) animation.getAnimatedValue();

                    if (getChildCount() != 1) {
                        return;
                    }

                    // At scrollProgress 1 with childWidth 200, the child scales to 0.8, shifts
                    // right by 20 + 80 = 100 pixels and shifts down by 20.
                    getChildAt(0).setTranslationX(childWidth * scrollProgress * (1 - 0.8f) / 2
                            + scrollProgress * (childWidth * 0.8f / 2));

                    getChildAt(0).setScaleX(1 - scrollProgress * (1 - 0.8f));
                    getChildAt(0).setScaleY(1 - scrollProgress * (1 - 0.8f));

                    getChildAt(0).setTranslationY(childWidth * scrollProgress * (1 - 0.8f) / 2);
                }
            });
            animator.start();
        }

    }

    public long getLeftTime() {
        return (long) ((1f - this.scrollProgress) * 250);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (getChildCount() == 1) {
            layoutContent();
        } else {
            super.onLayout(changed, left, top, right, bottom);
        }
    }
}
