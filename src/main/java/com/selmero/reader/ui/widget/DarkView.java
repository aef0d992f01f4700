/*
 * Draws a solid overlay across its whole area in a color chosen by APP.darkMode each time it is
 * drawn. updateDark repaints the overlay and fades the view's alpha in or out.
 */
package com.selmero.reader.ui.widget;

import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.selmero.reader.app.APP;

/**
 * Full-area overlay tinted by APP.darkMode: 2 is eye-care amber, 1 a dark veil, anything else
 * transparent.
 */
public class DarkView extends View {

    private Paint dPaint;
    private int nightColor;
    private int eyeColor;

    public DarkView(Context context) {
        super(context);
        init();
    }

    public DarkView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DarkView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 初始化
     */
    private void init(){
        //护眼模式颜色
        eyeColor = Color.argb(Math.round(51.0f), 255, Math.round(170.85f), 0);

        //深色
        nightColor = Color.parseColor("#99000000");
        // Created once in init and recolored on every draw rather than reallocated.
        dPaint = new Paint();
        dPaint.setFlags(Paint.ANTI_ALIAS_FLAG);
    }

    @Override
    public void onDraw(Canvas canvas) {
        // The mode is read at draw time, so a mode change shows only after the view is
        // invalidated.
        switch (APP.darkMode){
            case 2://护眼
                dPaint.setColor(eyeColor);
                break;
            case 1://深色
                dPaint.setColor(nightColor);
                break;
            default:
                dPaint.setColor(Color.TRANSPARENT);
        }
        canvas.drawRect(0,0,getWidth(),getHeight(),dPaint);
    }

    /**
     * 更新深色/护眼模式显示
     */
    public void updateDark(boolean dk){
        // Repaints with the current mode first, then animates alpha from 0 to 1 when dk is true,
        // or from 1 to 0 otherwise, over 200 ms.
        invalidate();
        float[] values;
        if (dk){
            values = new float[]{0,1};
        }else {
            values = new float[]{1,0};
        }
        clearAnimation();
        ObjectAnimator alpha = ObjectAnimator.ofFloat(this, "alpha", values);
        alpha.setDuration(200);
        alpha.start();
    }


}
