/*
 * Contract for a title bar menu item that accepts a tint color.
 */
package com.selmero.reader.ui.titlebar;

import androidx.annotation.ColorInt;

public interface ITitlebarMenu {
    void setColorFilter(@ColorInt int color);
}
