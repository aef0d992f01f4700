/*
 * Image view that can clip its image to rounded corners and can force its height from its width.
 * setFillet chooses the corners (0 top-left, 1 top-right, 2 bottom-right, 3 bottom-left) and
 * setAngleSize the radius. onSizeChanged builds the clip path that onDraw applies around the image
 * drawing, while setAspectRatio drives onMeasure. The corner arcs touch the view's own edges, and
 * padding is not taken into account.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;

public class FilletImageView extends AppCompatImageView {

    //宽度/高度
    private float mAspectRatio;
    //北 东 南 西
    //是否需要角
    private boolean[] fillet = null;
    //圆角的大小
    private float size = 30;
    private final Path path = new Path();

    public FilletImageView(@NonNull Context context) {
        super(context);
    }

    @Override
    public void onDraw(Canvas canvas) {
        if (fillet == null || path.isEmpty()) {
            super.onDraw(canvas);
            return;
        }
        canvas.save();
        // Path comes from onSizeChanged, so fillet changes after layout take effect only on the
        // next size change; until then an empty path leaves the image unclipped.
        canvas.clipPath(path);
        super.onDraw(canvas);
        canvas.restore();

    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightSpaceSize = heightMeasureSpec;

        if (mAspectRatio != 0) {
            int widthSpaceSize = MeasureSpec.getSize(widthMeasureSpec);
            // The height follows the width spec size with integer truncation: width 300 and ratio
            // 1.5 give an exact height of 200. The width spec is passed on unchanged.
            int heightSpec = MeasureSpec.makeMeasureSpec((int) (widthSpaceSize / mAspectRatio), MeasureSpec.EXACTLY);
            heightSpaceSize = heightSpec;
        }

        super.onMeasure(widthMeasureSpec, heightSpaceSize);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        if (w != oldw || h != oldh) {
            if (fillet != null && fillet.length >= 4) {
                path.reset();
                path.moveTo(0, 0);
                //左上-北
                if (fillet[0]) {
                    // Each arc is a 90-degree quarter of an oval with side size. Angles start at 3
                    // o'clock and run clockwise, so 180 to 270 is the top-left quarter and 0 to 90
                    // the bottom-right.
                    path.addArc(new RectF(0, 0, size, size), 180, 90);
                }
                //右上-东
                if (fillet[1]) {
                    path.arcTo(new RectF(w - size, 0, w, size), 270, 90);
                } else {
                    path.lineTo(w, 0);
                }
                //右下-南
                if (fillet[2]) {
                    path.arcTo(new RectF(w - size, h - size, w, h), 0, 90);
                } else {
                    path.lineTo(w, h);
                }

                //左下-西
                if (fillet[3]) {
                    path.arcTo(new RectF(0, h - size, size, h), 90, 90);
                } else {
                    path.lineTo(0, h);
                }
                path.close();
            }
        }
    }

    public void setAngleSize(float size) {
        // Doubled because size is the oval side, which makes the argument the corner radius.
        this.size = size * 2;
    }

    /**
     * 设置宽高比
     *
     * @param aspectRatio 宽高比
     */
    public void setAspectRatio(float aspectRatio) {
        mAspectRatio = aspectRatio;
    }

    public void setFillet(boolean ... b) {
        //北 东 南 西
        fillet = b;
    }

    public FilletImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public FilletImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
