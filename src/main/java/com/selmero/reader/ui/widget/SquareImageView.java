/*
 * Image view drawn over a thin bordered background and measured square.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.core.content.ContextCompat;

import com.selmero.reader.resources.R;
import com.selmero.reader.util.ViewUtil;

public class SquareImageView extends AppCompatImageView {
    public SquareImageView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public SquareImageView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public SquareImageView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // The 1-pixel padding on every side keeps the image inset, so the background's edge stays
        // visible.
        setPadding(1, 1, 1, 1);
        setBackground(ViewUtil.frameDrawable2(1f, 10f, ContextCompat.getColor(context, R.color.segment_line_color), Color.WHITE));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Passing the width spec for both dimensions makes the height follow the width's
        // constraint, and the parent's height spec is ignored; an exact 120-pixel width, for
        // example, also yields a 120-pixel height.
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
