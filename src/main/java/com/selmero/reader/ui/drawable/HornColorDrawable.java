/*
 * Paints a rounded rectangle with a triangular horn on its top edge: the shape is filled with one
 * color and then outlined with another. Setting bounds or the offset rebuilds the shared path for
 * the current direction. draw only repaints the stored path and never rebuilds it. Only TOP_LEFT
 * and TOP_RIGHT build a path, and dir has no setter, so for the other directions the path stays
 * empty and nothing is painted.
 */
package com.selmero.reader.ui.drawable;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.ColorDrawable;

import androidx.annotation.NonNull;

/**
 * 天然带尖角的drawable
 */
public class HornColorDrawable extends ColorDrawable {
    /**
     * Horn placements accepted as dir; resetBounds switches on dir to choose how the path is
     * built.
     */
    public static final int TOP_CENTER = 0;
    public static final int TOP_LEFT = 1;
    public static final int TOP_RIGHT = 2;
    public static final int BOTTOM_CENTER = 3;
    public static final int BOTTOM_LEFT = 4;
    public static final int BOTTOM_RIGHT = 5;
    private int bgColor;
    private int strokeColor;
    /**
     * Horn height in pixels. The body starts this far below the top, and the horn's base spans
     * twice this width.
     */
    private int hornHeight = 10;
    private float cornerRadius = 10f;
    private int dir;
    private int strokeWidth = 1;
    /**
     * Horizontal distance of the horn from the left edge for TOP_LEFT, or from the right edge for
     * TOP_RIGHT.
     */
    private int offset;
    private final Path path;
    /**
     * Holds the rounded body, which is then merged into path.
     */
    private final Path path1;
    private final Paint paint;

    public HornColorDrawable(int bgColor, int strokeColor, int dir, int offsetX) {
        this.bgColor = bgColor;
        this.strokeColor = strokeColor;
        this.dir = dir;
        this.offset = offsetX;
        this.path = new Path();
        this.path1 = new Path();
        this.paint = new Paint();
    }

    public HornColorDrawable(int bgColor, int strokeColor, int dir, int hornHeight, int cornerRadius, int offsetX) {
        this.bgColor = bgColor;
        this.strokeColor = strokeColor;
        this.dir = dir;
        this.hornHeight = hornHeight;
        this.cornerRadius = cornerRadius;
        this.offset = offsetX;
        this.path = new Path();
        this.path1 = new Path();
        this.paint = new Paint();
    }

    /**
     * Read only in draw, so the new color shows on the next draw; nothing here starts a redraw.
     */
    public HornColorDrawable setBgColor(int bgColor) {
        this.bgColor = bgColor;
        return this;
    }

    /**
     * 设置描边颜色和描边大小
     */
    public HornColorDrawable setStrokeColor(int strokeColor, int strokeSize) {
        this.strokeColor = strokeColor;
        this.strokeWidth = strokeSize;
        return this;
    }

    /**
     * Rebuilds the path right away from the current bounds, so the new offset applies without new
     * bounds being set.
     */
    public HornColorDrawable setOffset(int offset) {
        this.offset = offset;
        resetBounds();
        return this;
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom) {
        super.setBounds(left, top, right, bottom);
        resetBounds();
    }

    @Override
    public void setBounds(@NonNull Rect bounds) {
        super.setBounds(bounds);
        resetBounds();
    }

    // 重置位置信息
    private void resetBounds() {
        Rect bounds = getBounds();
        switch (dir) {
            case TOP_CENTER: {
                break;
            }
            case TOP_LEFT: {
                path.reset();
                // With offset 20 and hornHeight 10, the horn runs (20,10) to (30,0) to (40,10).
                // These coordinates ignore bounds.left and bounds.top.
                path.moveTo(offset, hornHeight);
                path.lineTo(offset + hornHeight, 0);
                path.lineTo((offset + hornHeight * 2), hornHeight);
                path1.reset();
                // The body is inset one pixel on the left and bottom and starts hornHeight below
                // the top, where the horn's base sits.
                path1.addRoundRect(new RectF(bounds.left + 1, bounds.top + hornHeight, bounds.right, bounds.bottom - 1), cornerRadius, cornerRadius, Path.Direction.CW);
                // Path.op treats the open horn as a closed triangle. It touches the body only
                // along its base, so XOR yields the body plus the horn.
                path.op(path1, Path.Op.XOR);
                path.close();
                break;
            }
            case TOP_RIGHT: {
                path.reset();
                int width = bounds.width();
                // With width 200, offset 20 and hornHeight 10, pathRight is 170, so the horn runs
                // (160,10) to (170,0) to (180,10).
                int pathRight = width - offset - hornHeight;
                path.moveTo(pathRight - hornHeight, hornHeight);
                path.lineTo(pathRight, 0);
                path.lineTo(width - offset, hornHeight);
                // This point lies on the base line, so the closed triangle gains no area outside
                // the horn.
                path.lineTo(width, hornHeight);
                path1.reset();
                path1.addRoundRect(new RectF(bounds.left + 1, bounds.top + hornHeight, bounds.right, bounds.bottom - 1), cornerRadius, cornerRadius, Path.Direction.CW);
                path.op(path1, Path.Op.XOR);
                path.close();
                break;
            }
            case BOTTOM_CENTER: {
                break;
            }
            case BOTTOM_LEFT: {
                break;
            }
            case BOTTOM_RIGHT: {
                break;
            }
        }
    }

    @Override
    public void draw(@NonNull Canvas canvas) {
        // The fill goes first so the stroke lies on top. The single Paint is shared, so its style,
        // color and width are set again on every call.
        paint.setStyle(Paint.Style.FILL);
        paint.setColor(bgColor);
        canvas.drawPath(path, paint);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(strokeWidth);
        paint.setColor(strokeColor);
        canvas.drawPath(path, paint);
    }
}
