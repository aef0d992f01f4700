/*
 * Holds Android resource identifiers for the day-theme colors as static int fields; the private
 * constructor blocks instantiation.
 */
package com.selmero.reader;

public final class R$color {
    public static int day_background_color = 2131099727;
    public static int day_default_font_color = 2131099728;
    public static int day_highlight_delete_fill_color = 2131099729;
    public static int day_popup_window_background = 2131099730;
    public static int day_scroll_bar_color = 2131099731;
    public static int day_underline_icon_fill_color_top = 2131099732;

    private R$color() {
    }
}
