/*
 * Draws two full-bounds rectangles with one shared paint, the bottom colour first. The drawable's
 * alpha scales each colour's own alpha instead of replacing it.
 */
package com.selmero.reader.ui.drawable;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * Fills its bounds with a base colour and lays a second (usually translucent) colour over it.
 */
public class TwoColorDrawable extends Drawable {

    private final Paint mPaint = new Paint();
    private final int mBottomColor;
    private final int mTopColor;
    /**
     * Drawable-level alpha, 0 to 255; it starts fully opaque.
     */
    private int mAlpha = 255;

    public TwoColorDrawable(int bottomColor, int topColor) {
        mBottomColor = bottomColor;
        mTopColor = topColor;
    }

    @Override
    public void draw(Canvas canvas) {
        fill(canvas, mBottomColor);
        fill(canvas, mTopColor);
    }

    private void fill(Canvas canvas, int color) {
        mPaint.setColor(color);
        // setColor has already applied the colour's alpha, and this line multiplies it. For
        // example, a top colour with alpha 128 at mAlpha 128 draws with 128*128/255 = 64.
        mPaint.setAlpha(Color.alpha(color) * mAlpha / 255);
        canvas.drawRect(getBounds(), mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mAlpha = alpha;
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        return PixelFormat.TRANSLUCENT;
    }
}
