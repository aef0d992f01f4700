/*
 * Text view whose height is forced from its width by a fixed ratio.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

/**
 * 根据比例，设置内容的高
 */
public class RatioTextView extends AppCompatTextView {
    /**
     * Width divided by height; with the default 3.027, a width of 303 pixels gives a height of 100
     * pixels.
     */
    private float ration = 3.027f;

    public RatioTextView(@NonNull Context context) {
        super(context);
    }

    public RatioTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public RatioTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // An unspecified width has no size to scale from, and a ratio of 0 gives no usable height,
        // so both cases keep the normal measure.
        if (View.MeasureSpec.getMode(widthMeasureSpec) != View.MeasureSpec.UNSPECIFIED && ration != 0) {
            int width = View.MeasureSpec.getSize(widthMeasureSpec);
            int height = (int) (width / ration);
            super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
            return;
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Takes effect on the next measure pass; no relayout is requested here.
     */
    public void setRation(float ration) {
        this.ration = ration;
    }
}
