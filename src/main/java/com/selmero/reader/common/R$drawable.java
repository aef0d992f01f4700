/*
 * Holds int IDs of drawable resources as non-final static fields, read at run time, so they cannot
 * serve as switch case labels. The private constructor keeps the class from being instantiated
 * elsewhere. Values rise in the order listed and none repeats.
 */
package com.selmero.reader.common;

public final class R$drawable {
    private R$drawable() {}

    public static int bg_default = 2131230844;
    public static int bg_verify_code = 2131230848;
    public static int check_style = 2131230857;
    public static int click_kuang = 2131230858;
    public static int click_style = 2131230859;
    public static int cloud_slid_bar_layer = 2131230860;
    /**
     * drag_btn_error, drag_btn_n, drag_btn_success and drag_flash are four consecutive IDs.
     */
    public static int drag_btn_error = 2131230869;
    public static int drag_btn_n = 2131230870;
    public static int drag_btn_success = 2131230871;
    public static int drag_flash = 2131230872;
    public static int ic_local_img = 2131230887;
    /**
     * ic_off and ic_on are separate IDs, one apart.
     */
    public static int ic_off = 2131230895;
    public static int ic_on = 2131230896;
    public static int ic_system_volume_down = 2131230898;
    public static int ic_system_volume_up = 2131230899;
    public static int icon_booklist_theme_def = 2131230900;
    public static int icon_booklist_theme_sele = 2131230901;
    /**
     * The three icon_comment_ entries are consecutive, with icon_comment_like before
     * icon_comment_no_like.
     */
    public static int icon_comment_comment = 2131230902;
    public static int icon_comment_like = 2131230903;
    public static int icon_comment_no_like = 2131230904;
    public static int icon_notice = 2131230905;
    public static int login_mibevex = 2131230909;
    public static int login_wx = 2131230910;
    public static int logo = 2131230911;
    public static int logo_comic = 2131230912;
    public static int luanucher_bg = 2131230913;
    public static int shape_dot_bg = 2131230992;
    public static int shape_msg_bg = 2131230993;
    public static int shape_toast_bg = 2131230994;
    public static int theme_win_bg = 2131230997;
    public static int welcome_no = 2131231019;
    public static int welcome_yes = 2131231020;
}
