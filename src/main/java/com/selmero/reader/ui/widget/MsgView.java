/*
 * Draws a count badge: a pill-shaped background in the msg_point_out color with white text
 * centered on it, hidden when the count is zero or negative. onMeasure always sizes the view to
 * fit "99+" plus padding, then measured places the background rectangle and the text origin inside
 * that size. setMun picks the text, sets visibility and recomputes the geometry before
 * invalidating, so onDraw only paints values prepared earlier.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;

import com.selmero.reader.resources.R;

public class MsgView extends View {
    private Paint paint;
    private RectF rect;
    private float cx;
    private float baseline;
    private int bgColor;
    private float startX;
    /**
     * Padding in pixels added on every side of the text, both to the measured size and to the
     * background rectangle.
     */
    private final int pad = 8;
    private String numStr;
    private int num = 0;

    public MsgView(Context context) {
        super(context);
        init(context);
    }

    public MsgView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public MsgView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Ascent is negative, so its absolute value plus descent and leading gives the full vertical
     * space one line of text takes.
     */
    public static float getTextHeight(Paint paint) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return Math.abs(fontMetrics.ascent) + fontMetrics.descent + Math.abs(fontMetrics.leading);
    }

    private void init(Context context) {
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setTextSize(getResources().getDimensionPixelSize(R.dimen.sp_8));

        rect = new RectF();
        bgColor =getResources().getColor(R.color.msg_point_out);
    }

    /**
     * Returns early while no text is set, so the call from onMeasure before the first setMun
     * leaves the geometry unset. A zero argument falls back to the current view size, which is
     * what setMun relies on by passing zeros.
     */
    private void measured(int textWidth, int textHeight) {
        if (numStr == null) {
            return;
        }
        textWidth = textWidth == 0 ? getWidth() : textWidth;
        textHeight = textHeight == 0 ? getHeight() : textHeight;
        float halfH = textHeight / 2f;
        float textW = paint.measureText(numStr);
        float textH = getTextHeight(paint);
        baseline = getBaseline(paint, halfH);
        startX = (textWidth - textW) / 2f;
        // Text narrower than it is tall, such as a single digit, is widened to the text height so
        // the background is at least square and, with the corner radius below, becomes a circle.
        textW = textW < textH ? textH : textW;
        float l = (textWidth - textW) / 2 - pad;
        float t = (textHeight - textH) / 2 - pad;
        float r = (textWidth + textW) / 2 + pad;
        float b = (textHeight + textH) / 2 + pad;
        rect.set(l, t, r, b);
        // Half the rectangle height, used as both corner radii, rounds the ends into semicircles.
        cx = (rect.bottom - rect.top) / 2;
    }

    /**
     * With ascent -8 and descent 2 the result is halfH + 5 - 2 = halfH + 3, which puts the glyph
     * box from halfH - 5 to halfH + 5, centered on halfH.
     */
    public static float getBaseline(Paint paint, float halfH) {
        Paint.FontMetrics fontMetrics = paint.getFontMetrics();
        return halfH + (fontMetrics.descent - fontMetrics.ascent) / 2 - fontMetrics.descent;
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (num != 0) {
            paint.setColor(bgColor);
            canvas.drawRoundRect(rect, cx, cx, paint);
            paint.setColor(Color.WHITE);
            canvas.drawText(numStr, startX, baseline, paint);
        }
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float textWidth = paint.measureText("99+");
        float textHeight = getTextHeight(paint);
        int width = (int) textWidth + pad * 2;
        int height = (int) textHeight + pad * 2;
        setMeasuredDimension(width, height);
        measured(width, height);
    }

    /**
     * Zero or below clears the text and hides the view; above 99 shows "99+", the widest text
     * onMeasure reserves room for.
     */
    public void setMun(int num) {
        this.num = num;
        if (num <= 0) {
            numStr = null;
            setVisibility(GONE);
        } else {
            if (num > 99) {
                numStr = "99+";
            } else {
                numStr = String.valueOf(num);
            }
            setVisibility(VISIBLE);
            measured(0, 0);
            invalidate();
        }
    }
}
