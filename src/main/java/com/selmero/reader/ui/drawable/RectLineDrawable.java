/*
 * Strokes a one-pixel outline of its bounds with 2-pixel corner radii in one line color and leaves
 * the interior unpainted.
 */
package com.selmero.reader.ui.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;

import androidx.annotation.NonNull;

/**
 * 矩形边框drawable
 */
public class RectLineDrawable extends ColorDrawable {
    private final Paint paint;
    private final RectF rect;

    public RectLineDrawable(int lineColor) {
        paint = new Paint();
        paint.setStyle(Paint.Style.STROKE);
        paint.setColor(lineColor);
        paint.setStrokeWidth(1f);
        rect = new RectF();
        // Bounds are empty at construction, so this rectangle stays empty until setBounds runs.
        rect.set(getBounds());
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        canvas.drawRoundRect(rect, 2f, 2f, paint);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // Right and bottom are pulled in one pixel so the stroke on those sides stays inside the
        // bounds; for (0,0,50,20) the outline is drawn on (0,0,49,19).
        rect.set(left, top, right - 1, bottom - 1);
    }

    @Override
    public void setBounds(@NonNull Rect bounds) {
        super.setBounds(bounds);
        rect.set(bounds.left, bounds.top, bounds.right - 1, bounds.bottom - 1);
    }
}
