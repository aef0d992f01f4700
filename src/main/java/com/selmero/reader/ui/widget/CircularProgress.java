/*
 * Draws a circular progress ring: a full background ring, with a highlight-coloured arc on top
 * that starts at the top and sweeps clockwise in proportion to progress / max. setMax and
 * setProgress each recompute the sweep angle and request a redraw. onMeasure sizes the rectangle
 * that onDraw draws into.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.resources.R;

public class CircularProgress extends View {

    private int strokeWidth;
    private Paint mBackPaint;
    private Paint mFrontPaint;
    private RectF mRect;
    private int width;
    private int height;
    private float angle = 0;

    private float max;
    private float progress;

    public CircularProgress(Context context) {
        super(context);
        init(context);
    }

    public CircularProgress(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public CircularProgress(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Example: progress 25 and max 100 give 90 degrees, a quarter arc from twelve to three
     * o'clock. While max is 0, the angle and the drawing are left unchanged, so a progress set
     * before max takes effect once setMax is called.
     */
    private void angle() {
        if (max == 0) return;
        angle = (progress / max) * 360;
        invalidate();
    }

    private void init(Context context) {
        strokeWidth = getResources().getDimensionPixelSize(R.dimen.dp_2);
        mBackPaint = new Paint();
        mBackPaint.setColor(getResources().getColor(R.color.segment_line_color));
        mBackPaint.setStyle(Paint.Style.STROKE);
        mBackPaint.setAntiAlias(true);
        mBackPaint.setStrokeWidth(strokeWidth);

        mFrontPaint = new Paint();
        mFrontPaint.setAntiAlias(true);
        mFrontPaint.setColor(PluginRely.getHighlightColor());
        mFrontPaint.setStyle(Paint.Style.STROKE);
        mFrontPaint.setStrokeWidth(strokeWidth);
        mRect = new RectF();
    }

    @Override
    public void onDraw(Canvas canvas) {
        // Nothing is drawn until a measure pass has set a non-zero size.
        if (width == 0 || height == 0) {
            return;
        }
        // Both shapes assume a square view: the ring's centre uses width for both coordinates, and
        // its radius comes from the rectangle's width.
        canvas.drawCircle(width / 2f, width / 2f, mRect.width() / 2, mBackPaint);
        // -90 degrees starts the arc at twelve o'clock, and a positive sweep runs clockwise.
        canvas.drawArc(mRect, -90, angle, false, mFrontPaint);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        width = MeasureSpec.getSize(widthMeasureSpec);
        height = MeasureSpec.getSize(heightMeasureSpec);
        // Inset by a full stroke width on each side; the stroke is centred on the path, so half a
        // stroke of margin remains and the ring is not clipped.
        mRect.set(strokeWidth, strokeWidth, width - strokeWidth, height - strokeWidth);
    }

    public void setMax(int max) {
        this.max = max;
        angle();
    }


    public void setProgress(int progress) {
        this.progress = progress;
        angle();
    }
}
