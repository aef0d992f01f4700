/*
 * Lays out its children as an overlapping stack. The last child is the full-size front item at the
 * left edge, and each earlier child is drawn smaller and shifted right so that it peeks out behind
 * the one after it. addView wraps each child in a FrameLayout with a tinted overlay view on top.
 * onMeasure shrinks each item by syncScale relative to the one in front, onLayout places the items
 * right to left, and onAttachedToWindow sets each overlay's alpha.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selmero.reader.resources.R;

public class LevelBooksView extends ViewGroup {

    /**
     * Horizontal step in pixels between the right edges of neighbouring items. It is divided by
     * syncScaleMargin at each step, and at 1 it stays constant.
     */
    int margin;
    float syncScale = 1.16f;
    float syncScaleMargin = 1f;
    /**
     * Overlay alphas indexed by child position, set only through alpha. They are read in
     * onAttachedToWindow, so they must be set before the view is attached.
     */
    float[] alphas;
    /**
     * Width-to-height ratio of the front item. A layout height of 140 px gives a width of 99 px.
     */
    float w_h = 0.71f;
    int alphaColor = Color.parseColor("#E9ECF2");
    private boolean isCenter = true;

    public LevelBooksView(Context context) {
        super(context);
        int dp_6 = getResources().getDimensionPixelSize(R.dimen.dp_6);
        margin = dp_6;
    }

    public LevelBooksView(Context context, AttributeSet attrs) {
        super(context, attrs);
        int dp_6 = getResources().getDimensionPixelSize(R.dimen.dp_6);
        margin = dp_6;
    }

    public LevelBooksView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void addView(View child, ViewGroup.LayoutParams params) {
        super.addView(child, params);
    }

    @Override
    public void addView(View child) {
        super.addView(child);
    }

    @Override
    public void addView(View child, int index) {
        super.addView(child, index);
    }

    @Override
    public void addView(View child, int width, int height) {
        super.addView(child, width, height);
    }

    public void alpha(float... alpha) {
        // Arrays of any other length are ignored, and the previous value is kept.
        if (alpha.length != 3) return;
        alphas = alpha;
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
    }

    public String mode(int measureSpecMode) {
        requestLayout();
        if (measureSpecMode == MeasureSpec.EXACTLY) {
            return "MeasureSpec.EXACTLY";
        }
        if (measureSpecMode == MeasureSpec.AT_MOST) {
            return "MeasureSpec.AT_MOST";
        }
        if (measureSpecMode == MeasureSpec.UNSPECIFIED) {
            return "MeasureSpec.UNSPECIFIED";
        }
        return "";
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        int count = getChildCount();
        if (count == 0) return;
        if (alphas != null) {
            for (int i = count - 1; i >= 0; i--) {
                ViewGroup child = (ViewGroup) getChildAt(i);
                // Child i gets alphas[2 - i], clamped at 0. With three children, the front item
                // (index 2) gets alphas[0] and the back item gets alphas[2]. Any child index of 3
                // or more also gets alphas[0].
                int index = alphas.length - 1 - i;
                if (index < 0) index = 0;
                // The overlay is the frame's last child, because addView stacks it above the
                // wrapped view. The cast to ViewGroup needs every child to have come through
                // addView.
                View childAt = child.getChildAt(child.getChildCount() - 1);
                childAt.setAlpha(alphas[index]);
            }
        } else {
            float p = 0;
            // Without alphas, the front overlay is clear and the others rise from 0.6 in steps of
            // 0.4/(count-1). For three children that gives 0, 0.6 and 0.8 from front to back. With
            // one child the step is a float division by zero, but the step value is never applied.
            float temp = 0.4f / (float) (count - 1);
            for (int i = count - 1; i >= 0; i--) {
                if (p >= 1) p = 0;
                ViewGroup child = (ViewGroup) getChildAt(i);
                View childAt = child.getChildAt(child.getChildCount() - 1);
                childAt.setAlpha(p);
                if (p == 0) p = 0.6f;
                else p += temp;
            }
        }
    }

    @Override
    public void onFinishInflate() {
        super.onFinishInflate();
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        int count = getChildCount();
        if (count == 0) return;
        int viewHeight = bottom - top;
        View child = getChildAt(count - 1);
        // The front item sits at the top-left corner at its measured size and is not centred like
        // the items behind it.
        child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
        int max_margin_child = margin;
        int right_x = child.getMeasuredWidth();
        if (count >= 2) {
            for (int i = count - 2; i >= 0; i--) {
                child = getChildAt(i);
                int childWidth = child.getMeasuredWidth();
                int childHeight =child. getMeasuredHeight();
                // Each earlier child's right edge moves one margin further right. Trace with a 99
                // px front, a margin of 6 and a view 140 px tall: child count-2, measured at 85 by
                // 120, spans x 20 to 105 and, when centred, y 10 to 130.
                right_x += max_margin_child;
                int top_childHeight;
                if (isCenter){
                    top_childHeight=(viewHeight - childHeight)/2;
                }else {
                    top_childHeight = viewHeight - childHeight;
                }
                child.layout(right_x - childWidth, top_childHeight, right_x, top_childHeight + childHeight);
                max_margin_child = (int) (max_margin_child / syncScaleMargin);
            }
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int count = getChildCount();
        if (count == 0) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // Only a positive fixed layout height drives the custom sizing. wrap_content, match_parent
        // or 0 fall back to the default measure.
        int layoutHeight = getLayoutParams().height;
        layoutHeight = layoutHeight <= 0 ? 0 : layoutHeight;
        if (layoutHeight < 1) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }
        // The front width comes from the height through w_h, so 140 px high gives 99 px wide. The
        // front height is measured with the parent's height spec unchanged.
        int layoutWidth = widthMeasureSpec = (int) (layoutHeight * w_h);
        View child = getChildAt(count - 1);
        child.measure(MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.EXACTLY), heightMeasureSpec);

        int max_margin_child = margin;
        int itemWidth;
        int itemHeight;
        if (count >= 2) {
            for (int i = count - 2; i >= 0; i--) {
                // each item is scaled down from the one in front of it
                itemWidth = (int) (child.getMeasuredWidth() / syncScale);
                // Trace: a 99 by 140 front gives 85 by 120 for the next item and 73 by 103 for the
                // one after it, each measured as an exact size.
                itemHeight = (int) (child.getMeasuredHeight() / syncScale);
                child = getChildAt(i);
                child.measure(MeasureSpec.makeMeasureSpec(itemWidth, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(itemHeight, MeasureSpec.EXACTLY));
                // The total width is the front width plus one margin per extra item, for example
                // 99 + 2 * 6 = 111 for three items.
                layoutWidth += max_margin_child;
                max_margin_child = (int) (max_margin_child / syncScaleMargin);
            }
        }
        setMeasuredDimension(MeasureSpec.makeMeasureSpec(layoutWidth, MeasureSpec.EXACTLY), layoutHeight);
    }

    public void setCenter(boolean center) {
        isCenter = center;
    }

    public void setMargin(int dp_6) {
        this.margin = dp_6;
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // The framework routes the other addView overloads to this one, so every child ends up in
        // its own FrameLayout with a tinted overlay View on top, and all three views get the
        // caller's params. onAttachedToWindow depends on this wrapping.
        FrameLayout frameLayout = new FrameLayout(getContext());
        frameLayout.addView(child, params);
        View view_a = new View(getContext());
        view_a.setBackgroundColor(alphaColor);
        frameLayout.addView(view_a, params);
        super.addView(frameLayout, index, params);
    }
}
