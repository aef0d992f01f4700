/*
 * Fills the whole clip with a background color and draws one antialiased line over it. Each time
 * bounds are set, the line's endpoints are recomputed from them and held in fields for draw to
 * use. Only direction value 3 sets the endpoints, placing the line along the bottom pixel row.
 */
package com.selmero.reader.ui.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.ColorDrawable;

import androidx.annotation.NonNull;

/**
 * 只画一根线的drawable
 */
public class BgLineDrawable extends ColorDrawable {
    private final Paint paint;
    int bgColor;
    int lineColor;
    int dir;
    float startX;
    float startY;
    float endX;
    float endY;

    public BgLineDrawable(int dir, int bgColor, int lineColor) {
        this.bgColor = bgColor;
        this.lineColor = lineColor;
        this.dir = dir;
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(lineColor);
    }

    /**
     * With dir 3 and bounds (0,0,100,40), the line runs from (0,39) to (100,39), one pixel above
     * the bottom edge so it falls inside the bounds.
     */
    private void closeLine(Rect bounds) {
        switch (dir) {
            case 3: {
                startX = 0;
                startY = bounds.bottom - 1;
                endX = bounds.right;
                endY = bounds.bottom - 1;
            }
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // drawColor fills the canvas clip with bgColor, so the line must be drawn after it to stay
        // visible.
        canvas.drawColor(bgColor);
        canvas.drawLine(startX, startY, endX, endY, paint);
    }

    @Override
    public void setBounds(@NonNull Rect bounds) {
        super.setBounds(bounds);
        closeLine(bounds);
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        // A new Rect is built so that closeLine gets the same values as it does through the Rect
        // overload.
        closeLine(new Rect(left, top, right, bottom));
    }
}
