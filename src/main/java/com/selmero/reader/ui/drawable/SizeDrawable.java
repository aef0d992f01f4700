package com.selmero.reader.ui.drawable;

import android.graphics.drawable.GradientDrawable;

/**
 * A GradientDrawable that can keep a fixed width: once setWidth is called, any bounds given to it
 * are narrowed to that width around their centre (e.g. a tab indicator narrower than its tab).
 */
public class SizeDrawable extends GradientDrawable {

    private int mWidth;

    public void setWidth(int width) {
        mWidth = width;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        // A width of zero or less leaves the bounds as given.
        if (mWidth > 0) {
            // E.g. bounds 0..100 with width 40 give centre 50 and 30..70. An odd width grows to
            // the right: 41 gives 30..71.
            int center = (left + right) / 2;
            left = center - mWidth / 2;
            right = left + mWidth;
        }
        super.setBounds(left, top, right, bottom);
    }

    @Override
    public int getIntrinsicWidth() {
        return mWidth > 0 ? mWidth : super.getIntrinsicWidth();
    }
}
