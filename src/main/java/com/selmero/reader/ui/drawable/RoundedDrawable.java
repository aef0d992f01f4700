/*
 * Draws the bitmap through a BitmapShader so that drawRoundRect clips it to rounded corners. Each
 * draw rebuilds the shader matrix to stretch the bitmap over the current bounds, so the aspect
 * ratio is not kept. Alpha and colour filter act on the one shared paint.
 */
package com.selmero.reader.ui.drawable;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap stretched over its bounds with rounded corners; draws nothing without a bitmap.
 */
public class RoundedDrawable extends Drawable {

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Matrix mMatrix = new Matrix();
    private final RectF mRect = new RectF();
    private Bitmap mBitmap;
    private float mCornerRadius;

    public void setBitmap(Bitmap bitmap) {
        mBitmap = bitmap;
        // A CLAMP shader lets drawRoundRect fill with the image. A null bitmap leaves the paint
        // without a shader, and draw returns early before it would read it.
        mPaint.setShader(bitmap == null ? null : new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        invalidateSelf();
    }

    public Bitmap getSourceBitmap() {
        return mBitmap;
    }

    public void setCornerRadius(float radius) {
        mCornerRadius = radius;
        invalidateSelf();
    }

    @Override
    public void draw(Canvas canvas) {
        // Also skips recycled bitmaps and empty bounds, where there is nothing to scale onto.
        if (mBitmap == null || mBitmap.isRecycled() || getBounds().isEmpty()) {
            return;
        }
        mRect.set(getBounds());
        // Scale first, then translate, so the offset is not scaled. For example, a 100x50 bitmap
        // in bounds (10,20,210,120) gets scale 2 by 2, then shifts by (10,20).
        mMatrix.setScale(mRect.width() / mBitmap.getWidth(), mRect.height() / mBitmap.getHeight());
        mMatrix.postTranslate(mRect.left, mRect.top);
        mPaint.getShader().setLocalMatrix(mMatrix);
        canvas.drawRoundRect(mRect, mCornerRadius, mCornerRadius, mPaint);
    }

    @Override
    public void setAlpha(int alpha) {
        mPaint.setAlpha(alpha);
        invalidateSelf();
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        mPaint.setColorFilter(colorFilter);
        invalidateSelf();
    }

    @Override
    public int getOpacity() {
        // Rounded corners leave transparent pixels, so the drawable is never reported as opaque.
        return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth() {
        // -1 tells callers there is no intrinsic size.
        return mBitmap == null ? -1 : mBitmap.getWidth();
    }

    @Override
    public int getIntrinsicHeight() {
        return mBitmap == null ? -1 : mBitmap.getHeight();
    }
}
