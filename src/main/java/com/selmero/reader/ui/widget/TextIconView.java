/*
 * Draws one icon string at the right end of the text view, on the same baseline as the text, using
 * its own Paint. The Paint's typeface comes from FontManager's icon typeface, and its size and
 * color follow the view's text. onMeasure and both setIcon overloads recompute the icon's x
 * position, and onDraw draws the icon only while one is set.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.selmero.reader.font.FontManager;

public class TextIconView extends AppCompatTextView {
    /**
     * Kept in step with the text: setTextColor and setTextSize copy the view's current values into
     * this paint.
     */
    private Paint iconPaint;
    private String icon;
    /**
     * Left edge of the icon in view pixels; it stays 0 until a measure pass or a setIcon call runs
     * with a non-null icon.
     */
    int iconX ;
    public TextIconView(@NonNull Context context) {
        super(context);
        init(context);
    }

    /**
     * Calling this again replaces the paint, taking size and color from the current text.
     */
    public void init(@NonNull Context context) {
        iconPaint = new Paint();
        iconPaint.setTypeface(FontManager.getIconTypeface(getResources()));
        iconPaint.setTextSize(getTextSize());
        iconPaint.setColor(getCurrentTextColor());
    }

    public TextIconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextIconView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if(icon == null) {
            return;
        }

        // Drawn after the text and on getBaseline(), so icon and text share a vertical position.
        canvas.drawText(icon, iconX, getBaseline(), iconPaint);
    }


    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int width = MeasureSpec.getSize(widthMeasureSpec);
        if (icon != null) {
            // Uses the size from the measure spec, not the measured width, then subtracts both end
            // and right padding and the icon width; e.g. 300 wide, paddingEnd 16, paddingRight 16,
            // icon 24 wide gives x = 244.
            iconX = width - getPaddingEnd() - getPaddingRight() - (int) iconPaint.measureText(icon);
        }
    }

    public void setIcon(int stringId) {
        icon = getResources().getString(stringId);
        if (icon !=null){
            // getWidth() is 0 before the first layout, so the computed x is then negative.
            iconX = getWidth() - getPaddingEnd() - getPaddingRight() - (int) iconPaint.measureText(icon);
        }
        // Only redraws; no new measure pass is requested.
        invalidate();
    }

    public void setIcon(String unicode) {
        icon = unicode;
        if (icon !=null){
            iconX = getWidth() - getPaddingEnd() - getPaddingRight() - (int) iconPaint.measureText(icon);
        }
        invalidate();
    }

    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        this.iconPaint.setColor(getCurrentTextColor());
    }

    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        this.iconPaint.setTextSize(getTextSize());
    }
}
