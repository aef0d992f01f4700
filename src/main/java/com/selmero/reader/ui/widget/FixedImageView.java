/*
 * Image view that never asks for a new layout, so changing its image keeps the size and position
 * it already has.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * 固定尺寸的图片
 */
public class FixedImageView extends AppCompatImageView {

    public FixedImageView(Context context) {
        super(context);
    }

    /**
     * Nothing is passed up to the parent, so no layout pass is scheduled from this view.
     */
    @Override
    public void requestLayout() {
        //不触发重新布局
    }

    public FixedImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public FixedImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
