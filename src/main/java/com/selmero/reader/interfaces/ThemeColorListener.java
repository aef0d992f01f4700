/*
 * Supplies the current theme's text, line, bottom bar and highlight colors as ints, plus the
 * content background drawable.
 */
package com.selmero.reader.interfaces;

import android.graphics.drawable.Drawable;

//皮肤切换监听
public interface ThemeColorListener {

    int oneTextColor();

    int twoTextColor();

    int lineColor();

    Drawable contentBg();

    int bottomBgColor();

    int bottomOneTextColor();

    int bottomTwoTextColor();

    int bottomLineColor();

    int highlightingColor();
}
