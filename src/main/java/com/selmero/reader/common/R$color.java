/*
 * Holds int IDs of color resources as static fields. The private constructor forbids outside
 * instances, and because the fields are not final, each ID is looked up when code runs.
 */
package com.selmero.reader.common;

public final class R$color {
    private R$color() {}

    /**
     * The color_ entries take six consecutive values in the order listed.
     */
    public static int color_book_bottom_line = 2131099719;
    public static int color_book_bottom_shadow = 2131099720;
    public static int color_book_tag = 2131099721;
    public static int color_book_tag_price = 2131099722;
    public static int color_magazine_bg_one = 2131099723;
    public static int color_magazine_bg_two = 2131099724;
    public static int item_book_cover_gradient_end_color = 2131099793;
    public static int item_book_cover_gradient_start_color = 2131099794;
    public static int item_book_pressed_color = 2131099795;
    public static int item_book_tv_tag_operation_color = 2131099796;
    /**
     * The pickerview colors take nine consecutive values, from 2131100432 to 2131100440, in the
     * order listed; the gap before them does not break the class's rising order.
     */
    public static int pickerview_bgColor_default = 2131100432;
    public static int pickerview_bgColor_overlay = 2131100433;
    public static int pickerview_bg_topbar = 2131100434;
    public static int pickerview_timebtn_nor = 2131100435;
    public static int pickerview_timebtn_pre = 2131100436;
    public static int pickerview_topbar_title = 2131100437;
    public static int pickerview_wheelview_textcolor_center = 2131100438;
    public static int pickerview_wheelview_textcolor_divider = 2131100439;
    public static int pickerview_wheelview_textcolor_out = 2131100440;
}
