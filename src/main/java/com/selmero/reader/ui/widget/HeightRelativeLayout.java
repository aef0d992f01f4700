/*
 * Relative layout whose height can be forced from its width and a width-to-height ratio, and which
 * reports each height change to a listener.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

/**
 * 根据宽度和比例设置高度
 */
public class HeightRelativeLayout extends RelativeLayout {

    private float whRo;//宽高比例
    private OnHeightListener mListener;
    public HeightRelativeLayout(Context context) {
        super(context);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        //只有在设置了比例之后才修改高度
        int heightSpaceSize = heightMeasureSpec;

        if (whRo != 0) {
            int widthSpaceSize = MeasureSpec.getSize(widthMeasureSpec);
            // Integer conversion after dividing by the ratio: width 720 and ratio 1.6 give an
            // exact height of 450. A ratio of 0 keeps the parent's height spec.
            int heightSpec = MeasureSpec.makeMeasureSpec((int) (widthSpaceSize / whRo), MeasureSpec.EXACTLY);
            heightSpaceSize = heightSpec;
        }

        super.onMeasure(widthMeasureSpec, heightSpaceSize);
    }


    @Override
    public void onSizeChanged(int width, int height, int oldw, int oldh) {
        super.onSizeChanged(width, height, oldw, oldh);
        // Only height changes are reported, after the superclass has handled the size. A first
        // nonzero height counts, since the old height is then 0.
        if (height != oldh) {
            if (mListener != null) {
                mListener.height(height);
            }
        }
    }

    public interface OnHeightListener {
        //当前设置的高度
        void height(int h);
    }
    /**
     * 设置宽高比
     */
    public void setWhRo(float ro) {
        this.whRo = ro;
    }

    public void setOnHeightListener(OnHeightListener listener) {
        this.mListener = listener;
    }

    public HeightRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HeightRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
