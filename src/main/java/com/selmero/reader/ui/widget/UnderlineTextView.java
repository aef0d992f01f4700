/*
 * A text view that can draw a line under each laid-out line of its text and reports size changes
 * to an optional listener. The underline paint starts black with a stroke of dp_1, and setters
 * change color, width and whether it is drawn. None of these setters calls invalidate, so a change
 * shows at the next redraw.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.selmero.reader.interfaces.ITextSizeChangedListener;
import com.selmero.reader.resources.R;

public class UnderlineTextView extends AppCompatTextView {
    private final Paint underlinePaint =new Paint() ;
    /**
     * Off by default; onDraw draws lines only when this is set.
     */
    private boolean drawUnderline=false;
    private ITextSizeChangedListener mITextSizeChangedListener;
    public UnderlineTextView(@NonNull Context context) {
        super(context);
        init(context);
    }


    public UnderlineTextView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public UnderlineTextView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {

        underlinePaint.setAntiAlias(true);
        underlinePaint.setColor(0xff000000);
        underlinePaint.setStyle(Paint.Style.STROKE);
        underlinePaint.setStrokeWidth(context.getResources().getDimensionPixelSize(R.dimen.dp_1));
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Needs a Layout, which exists only after the text has been laid out.
        if(drawUnderline&&getLayout()!=null&&canvas!=null){
            // Offset below the baseline, taken once from the first line
            float underlineOffset=0f;
            for (int i = 0; i <getLayout().getLineCount() ; i++) {
                float lineY = getLayout().getLineBaseline(i);
                float lineBottom = getLayout().getLineBottom(i);
                // The offset is half the gap from baseline to line bottom, e.g. baseline 40 and
                // bottom 52 give 6, so that line is drawn at y 46; if the gap is 0 the next line
                // recomputes it.
                if (underlineOffset==0f) {
                    underlineOffset= (lineBottom-lineY)/2;
                }
                lineY+=underlineOffset;
                // Spans getLineLeft to getLineRight, so each underline covers only that line's
                // text, not the full view width.
                canvas.drawLine(getLayout().getLineLeft(i),lineY,getLayout().getLineRight(i),lineY,underlinePaint);

            }
        }
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if(mITextSizeChangedListener!=null){
            // Receives the new width and height after the superclass has handled the change.
            mITextSizeChangedListener.sizeChanged(w,h);
        }
    }

    public void setUnderlineColor(int underlineColor) {
        underlinePaint.setColor(underlineColor);
    }
    public void setDrawUnderline(boolean drawUnderline) {
        this.drawUnderline = drawUnderline;
    }
    public void setUnderlineHeight(int underlineHeight) {
        // The value is a pixel width and replaces the dp_1 default.
        this.underlinePaint.setStrokeWidth( underlineHeight);
    }
    public void setITextSizeChangedListener(ITextSizeChangedListener iTextSizeChangedListener) {
        mITextSizeChangedListener = iTextSizeChangedListener;
    }

}
