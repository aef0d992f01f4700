/*
 * Small drawing helpers. Fresh Paint objects are copied from one shared default template, with
 * dithering always added. Rounded-rectangle backgrounds are built as GradientDrawables, and
 * drawables are looked up through the application context.
 */
package com.selmero.reader.util;

import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;

import com.selmero.reader.global.rely.PluginRely;

public class PaintUtil
{
    public static Drawable getDrawable(int resId) {
        return PluginRely.getAppContext().getResources().getDrawable(resId);
    }
    /**
     * Template that getPaint copies; it is never returned, so a caller can change its own Paint
     * without affecting others.
     */
    private static final Paint sPaint= new Paint();

    public static Paint getPaint() {
       return getPaint(0);
    }


    public static Drawable getShapeRoundBg(int strokeWidth, int strokeColor, float roundRadius, int innerColor) {
        GradientDrawable bgDrawable = new GradientDrawable();
        bgDrawable.setShape(GradientDrawable.RECTANGLE);
        bgDrawable.setCornerRadius(roundRadius);//圆角度数
        bgDrawable.setColor(innerColor);//填充色
        bgDrawable.setStroke(strokeWidth, strokeColor);//边框厚度 及 颜色
        return bgDrawable;
    }

    /**
     * setFlags replaces every flag on the copy, so the result has exactly the given flags plus
     * DITHER_FLAG; getPaint() passes 0, leaving dithering as the only flag.
     */
    public static Paint getPaint(int flags) {
        Paint paint = new Paint(sPaint);
        paint.setFlags(flags | Paint.DITHER_FLAG);
        return paint;
    }
}
