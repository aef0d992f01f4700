/*
 * Frame layout that draws white corner brackets of a scan frame over its children. setRect
 * supplies the rectangle and triggers a redraw, and dispatchDraw draws the children before the
 * brackets so the marks sit on top. Each corner is a quarter-circle wedge plus one horizontal and
 * one vertical bar, all mLineDepth thick, with bar lengths set by mLineRate.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selmero.reader.resources.R;

public class ScanFrameLayout extends FrameLayout {
    /**
     * Rectangle in this view's coordinates; it stays null until setRect, and nothing is drawn
     * while it is null.
     */
    private Rect frame;
    /**
     * 框线长度占边长的比例
     */
    public float mLineRate = 0.1f;
    /**
     * 框线宽度
     */
    public float mLineDepth;
    public int mLineColor;
    private Paint paint;
    /**
     * 矩形的四个圆弧
     */
    private final RectF arcRectF = new RectF();

    /**
     * Every constructor calls this to set up the paint and mLineDepth.
     */
    private void initPaint() {
        paint = new Paint();
        paint.setColor(Color.WHITE);
        // Bar thickness is the dp_3 dimension resolved to pixels.
        mLineDepth = getResources().getDimensionPixelSize(R.dimen.dp_3);
    }

    public ScanFrameLayout(@NonNull Context context) {
        super(context);
        initPaint();
    }

    public ScanFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initPaint();
    }

    public ScanFrameLayout(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaint();
    }

    @Override
    public void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the brackets stay visible above them.
        super.dispatchDraw(canvas);
        drawRect(canvas);
    }

    private void drawRect(Canvas canvas) {
        if (frame == null) return;
        // The wedge box is twice the thickness, giving a quarter circle of radius mLineDepth that
        // rounds the point where the two bars meet. Example: a 200-pixel-wide frame with mLineRate
        // 0.1 and mLineDepth 9 gives a top bar from left + 9 to left + 20.
        float arcWidth = mLineDepth * 2;
        // 左上角四分之一圆弧
        arcRectF.set(frame.left, frame.top, frame.left + arcWidth, frame.top + arcWidth);
        // The sweep starts at 180 degrees (pointing left) and turns 90 degrees clockwise to the
        // top; useCenter true fills a pie wedge rather than a thin arc.
        canvas.drawArc(arcRectF, 180, 90, true, paint);
        // 左上角的横线
        canvas.drawRect(frame.left + mLineDepth, frame.top, frame.left + frame.width() * mLineRate, frame.top + mLineDepth, paint);
        // 左上角的竖线
        canvas.drawRect(frame.left, frame.top + mLineDepth, frame.left + mLineDepth, frame.top + frame.height() * mLineRate, paint);


        // 右上角四分之一圆弧
        arcRectF.set(frame.right - arcWidth, frame.top, frame.right, frame.top + arcWidth);
        canvas.drawArc(arcRectF, 270, 90, true, paint);
        // 右上角的横线
        canvas.drawRect(frame.right - frame.width() * mLineRate, frame.top, frame.right - mLineDepth, frame.top + mLineDepth, paint);
        // 右上角的竖线
        canvas.drawRect(frame.right - mLineDepth, frame.top + mLineDepth, frame.right, frame.top + frame.height() * mLineRate, paint);


        // 右下角四分之一圆弧
        arcRectF.set(frame.right - arcWidth, frame.bottom - arcWidth, frame.right, frame.bottom);
        canvas.drawArc(arcRectF, 0, 90, true, paint);
        // 左下角的横线
        canvas.drawRect(frame.left + mLineDepth, frame.bottom - mLineDepth, frame.left + frame.width() * mLineRate, frame.bottom, paint);
        // 左下角的竖线
        canvas.drawRect(frame.left, frame.bottom - frame.height() * mLineRate, frame.left + mLineDepth, frame.bottom - mLineDepth, paint);


        // 左下角四分之一圆弧
        arcRectF.set(frame.left, frame.bottom - arcWidth, frame.left + arcWidth, frame.bottom);
        canvas.drawArc(arcRectF, 90, 90, true, paint);
        // 右下角的横线
        canvas.drawRect(frame.right - frame.width() * mLineRate, frame.bottom - mLineDepth, frame.right - mLineDepth, frame.bottom, paint);
        // 右下角的竖线
        canvas.drawRect(frame.right - mLineDepth, frame.bottom - frame.height() * mLineRate, frame.right, frame.bottom - mLineDepth, paint);
    }

    /**
     * Keeps the given Rect itself, so later changes to it show at the next redraw; passing null
     * hides the brackets.
     */
    public void setRect(Rect rect) {
        frame = rect;
        invalidate();
    }
}
