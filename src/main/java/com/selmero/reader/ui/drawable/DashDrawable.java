package com.selmero.reader.ui.drawable;

import android.graphics.Canvas;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;

import androidx.annotation.NonNull;

/**
 * 虚线drawable
 */
public class DashDrawable extends ColorDrawable {
    private final Paint mPaint;
    boolean isHorizontal;

    /**
     * The array is {dashGap, dashWidth}, so the first value is the drawn length and the second is
     * the gap.
     */
    public DashDrawable(int color, int dashGap, int dashWidth) {
        super(color);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setPathEffect(new DashPathEffect(new float[]{dashGap, dashWidth}, 0));
    }

    /**
     * Orientation follows the longer side and stroke width follows the shorter; for example, 100x4
     * gives a horizontal line 4 thick.
     */
    private void reset() {
        isHorizontal = getBounds().width() > getBounds().height();
        mPaint.setStrokeWidth(Math.min(getBounds().width(), getBounds().height()));
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        if (getBounds() == null) return;
        if (isHorizontal) {
            // The line is drawn at y 0 with a centered stroke, so half its width lies above the
            // canvas origin; coordinates ignore the bounds offset.
            canvas.drawLine(0, 0, getBounds().width(), 0, mPaint);
        } else {
            canvas.drawLine(0, 0, 0, getBounds().height(), mPaint);
        }
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Overrides of both overloads keep the orientation and width in step with the bounds.
        reset();
    }

    @Override
    public void setBounds(@NonNull Rect bounds) {
        super.setBounds(bounds);
        reset();
    }
}
