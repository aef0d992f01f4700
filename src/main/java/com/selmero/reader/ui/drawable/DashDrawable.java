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
     * The array is {dashWidth, dashGap}, so the first value is the drawn length and the second is
     * the gap.
     */
    public DashDrawable(int color, int dashGap, int dashWidth) {
        super(color);
        mPaint = new Paint();
        mPaint.setAntiAlias(true);
        mPaint.setColor(color);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setPathEffect(new DashPathEffect(new float[]{dashWidth, dashGap}, 0));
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
            // The line is drawn through the vertical center of the bounds with a centered stroke,
            // so the stroke fills the bounds; coordinates follow the bounds offset.
            canvas.drawLine(getBounds().left, getBounds().exactCenterY(), getBounds().right, getBounds().exactCenterY(), mPaint);
        } else {
            canvas.drawLine(getBounds().exactCenterX(), getBounds().top, getBounds().exactCenterX(), getBounds().bottom, mPaint);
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
