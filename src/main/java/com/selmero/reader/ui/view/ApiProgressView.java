/*
 * Draws a horizontal bar: a background rectangle across the whole view and a filled rectangle from
 * the left edge whose width is the share of progress within min to max. The size from
 * onSizeChanged and the value from setProgress both feed updateProgressRect, which recomputes the
 * filled rectangle and redraws. Colors set later take effect on the next draw.
 */
package com.selmero.reader.ui.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

public class ApiProgressView extends View {

    public Paint paint ;
    public int max;
    public int min;
    public int progress;
    public Rect progressRect ,bgRect;
    public int viewWidth,viewHeight;
    public int progressBgColor = Color.WHITE;
    public int progressColor = Color.BLACK;

    public ApiProgressView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public int getProgress() {
        return progress;
    }

    public final void init(Context context) {
        bgRect = new Rect();
        progressRect = new Rect();
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStyle(Paint.Style.FILL);
    }


    public void setMax(int max) {
        this.max = max;
    }

    public void setMin(int min) {
        this.min = min;
    }

    /**
     * Set max and min first, because the range is checked here once the view has a size.
     */
    public void setProgress(int progress) {

        this.progress = progress;

        updateProgressRect();



    }

    /**
     * Example: min 0, max 200, progress 50 and width 400 fill 0.25 * 400 = 100 pixels. While the
     * width or height is still zero it returns early, and onSizeChanged recomputes it later.
     */
    public void updateProgressRect(){
        if(viewWidth==0||viewHeight==0){
            return;
        }
        // Throws when max is not above min, before any
        // division by max - min can happen.
        if(max<=min){
            throw new NullPointerException("max|min错误");
        }
        // Progress outside the range keeps the previous rectangle instead of clamping.
        if(progress<min||progress>max){
            return;
        }
        progressRect.set(0,0,(int)(((float)(progress-min)/(max-min))*viewWidth),viewHeight);
        invalidate();
    }

    public void setProgressBgColor(int progressBgColor) {
        this.progressBgColor = progressBgColor;
    }

    public void setProgressColor(int progressColor) {
        this.progressColor = progressColor;
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The background is drawn first so the progress rectangle paints over it.
        paint.setColor(progressBgColor);
        canvas.drawRect(bgRect,paint);

        paint.setColor(progressColor);
        canvas.drawRect(progressRect,paint);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth = w;
        viewHeight = h;
        bgRect.set(0,0,w,h);
        updateProgressRect();
    }
}
