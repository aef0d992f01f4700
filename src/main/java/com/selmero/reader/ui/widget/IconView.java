/*
 * A text view whose typeface is replaced with the icon font from FontManager, so characters set as
 * its text are drawn as icon glyphs.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatTextView;

import com.selmero.reader.font.FontManager;

public class IconView extends AppCompatTextView {

    public IconView(@NonNull Context context) {
        super(context);
        init(context);
    }

    public IconView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public IconView(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Every constructor ends here, so the icon font replaces any typeface that style attributes
     * gave the super constructor.
     */
    public void init(@NonNull Context context) {
        setTypeface(FontManager.getIconTypeface(getResources()));
    }
}
