/*
 * Paint whose constructors all apply the icon typeface that FontManager loads from the app's
 * resources, so the copying constructor replaces the typeface it copied.
 */
package com.selmero.reader.ui.widget;

import android.graphics.Paint;
import android.graphics.Typeface;

import com.selmero.reader.app.APP;
import com.selmero.reader.font.FontManager;

public class IconPaint extends Paint {
    public IconPaint() {
        init();
    }

    public IconPaint(int flags) {
        super(flags);
        init();
    }

    public IconPaint(Paint paint) {
        super(paint);
        init();
    }

    public void init() {
        Typeface iconTypeface = FontManager.getIconTypeface(APP.getResources2());
        setTypeface(iconTypeface);
    }
}
