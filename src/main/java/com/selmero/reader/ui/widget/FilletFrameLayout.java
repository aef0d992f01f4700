/*
 * Frame layout that clips its children to a shape with optionally rounded corners. setFillet picks
 * the rounded corners (index 0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left) and
 * setAngleSize sets the radius. onSizeChanged turns both into a Path, and dispatchDraw clips child
 * drawing to it. Both setters must run before the view gets its size, because the path is only
 * rebuilt when the size changes.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class FilletFrameLayout extends FrameLayout {
    //北 东 南 西
    //是否需要角
    private boolean[] fillet = null;
    //圆角的大小
    private float size = 0;
    private final Path path = new Path();
    public FilletFrameLayout(@NonNull Context context) {
        super(context);
    }


    @Override
    public void dispatchDraw(Canvas canvas) {
        if (fillet == null || path.isEmpty()) {
            super.dispatchDraw(canvas);
            return;
        }
        // Save and restore keep the clip from affecting whatever is drawn on the same canvas after
        // this view's children.
        canvas.save();
        canvas.clipPath(path);
        super.dispatchDraw(canvas);
        canvas.restore();
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            if (fillet != null && fillet.length >= 4) {
                int left = getPaddingLeft();
                int top = getPaddingTop();
                int right = getPaddingRight();
                int bottom = getPaddingBottom();

                path.reset();
                path.moveTo(0, 0);
                //左上-北
                if (fillet[0]) {
                    // The arc rectangles are inset by the padding, while the straight-line corners
                    // use the outer edges 0, w and h. arcTo joins each arc to the previous point
                    // with a straight line, so the outline stays connected.
                    path.addArc(new RectF(left, top, left + size, top + size), 180, 90);
                }
                //右上-东
                if (fillet[1]) {
                    path.arcTo(new RectF(w - size - right, top, w - right, top + size), 270, 90);
                } else {
                    path.lineTo(w, 0);
                }
                //右下-南
                if (fillet[2]) {
                    path.arcTo(new RectF(w - size - right, h - size - bottom, w - right, h - bottom), 0, 90);
                } else {
                    path.lineTo(w, h);
                }

                //左下-西
                if (fillet[3]) {
                    path.arcTo(new RectF(left, h - size - bottom, left + size, h - bottom), 90, 90);
                } else {
                    path.lineTo(0, h);
                }
                path.close();
            }
        }
    }

    public void setAngleSize(float size) {
        // Stored doubled because it is used as the side of each corner's oval bounds:
        // setAngleSize(10) gives a 20x20 rectangle, so a 10-pixel radius.
        this.size = size * 2;
    }
    public void setFillet(boolean ... b) {
        //北 东 南 西
        fillet = b;
    }

    public FilletFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FilletFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
