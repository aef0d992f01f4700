/*
 * Holds int IDs of layout resources. An ID from here is the kind of value Android's
 * LayoutInflater.inflate and Activity.setContentView take to build a view tree. The fields are
 * static and not final, so each is read at run time and none can be a switch case label. Values
 * rise in the order listed, but not every step is one; for example, comment_header_layout is
 * followed by dialog_block_puzzle seventeen values later.
 */
package com.selmero.reader.common;

public final class R$layout {
    private R$layout() {}

    public static int activity_continuous_capture = 2131492892;
    public static int activity_not_fullscreen = 2131492893;
    public static int behavior_layout = 2131492894;
    public static int book_pay_dialog_layout = 2131492895;
    public static int booklist_header_layout = 2131492896;
    public static int bottom_line_dialog_layout = 2131492897;
    public static int bottom_root_dialog_layout = 2131492898;
    public static int button_sdk_wx1_layout = 2131492899;
    public static int center_comment_dialog_layout = 2131492900;
    public static int center_comment_edit_dialog_layout = 2131492901;
    public static int center_comment_root_dialog_layout = 2131492902;
    public static int center_input_three_layout = 2131492903;
    public static int center_progress_dialog_layout = 2131492904;
    public static int center_two_list_dialog_layout = 2131492905;
    public static int comment_header_layout = 2131492906;
    /**
     * dialog_block_puzzle through dialog_word_captcha are four consecutive IDs.
     */
    public static int dialog_block_puzzle = 2131492923;
    public static int dialog_notice_layout_layout = 2131492924;
    public static int dialog_register_ip_layout = 2131492925;
    public static int dialog_word_captcha = 2131492926;
    public static int drag_view = 2131492928;
    /**
     * dynamic_holder4_layout, dynamic_holder5_layout and dynamic_holder6_layout are consecutive,
     * in the order their digits suggest.
     */
    public static int dynamic_holder4_layout = 2131492929;
    public static int dynamic_holder5_layout = 2131492930;
    public static int dynamic_holder6_layout = 2131492931;
    public static int e_status_bar_layout = 2131492932;
    public static int fragment_book_list2_layout = 2131492933;
    public static int fragment_mibevex_tenant_layout = 2131492934;
    public static int fragment_ceiling_layout = 2131492935;
    /**
     * fragment_channel222 and fragment_channel2222 are distinct resources with IDs one apart, so
     * code must pick the field by its exact name.
     */
    public static int fragment_channel222 = 2131492936;
    public static int fragment_channel2222 = 2131492937;
    public static int fragment_comment_detail1_layout = 2131492938;
    public static int fragment_comment_detail_layout = 2131492939;
    public static int fragment_common_list_layout = 2131492940;
    public static int fragment_common_vp_layout = 2131492941;
    public static int fragment_debug_layout = 2131492942;
    public static int fragment_modify_ps_layout = 2131492943;
    public static int fragment_multi_tab = 2131492944;
    public static int fragment_phone_layout = 2131492945;
    public static int fragment_ps_layout = 2131492946;
    public static int fragment_reading_club_details_layout1 = 2131492947;
    public static int fragment_register_layout = 2131492948;
    public static int fragment_return_qr_layout = 2131492949;
    public static int fragment_search_layout = 2131492950;
    public static int fragment_send_times_layout = 2131492951;
    public static int fragment_shelf_dao = 2131492952;
    public static int fragment_teen_model_layout = 2131492953;
    public static int fragment_teen_password_layout = 2131492954;
    /**
     * include_pickerview_topbar, layout_basepickerview, pickerview_options and pickerview_time are
     * separate IDs, not a consecutive block.
     */
    public static int include_pickerview_topbar = 2131492957;
    public static int item_book_list2_head_layout = 2131492958;
    public static int item_book_list_theme_view = 2131492959;
    public static int item_mibevex_tenant_layout = 2131492960;
    public static int item_comment_head_basic_layout = 2131492961;
    public static int item_comment_layout = 2131492962;
    public static int item_history_layout = 2131492963;
    public static int item_user_layout = 2131492964;
    public static int layout_basepickerview = 2131492965;
    public static int layout_book_list_item_book = 2131492966;
    public static int layout_booklist2_item_book = 2131492967;
    public static int layout_booklist_item_book = 2131492968;
    public static int layout_center_window = 2131492969;
    public static int layout_center_window1 = 2131492970;
    public static int layout_item_bottom_layout = 2131492971;
    public static int layout_item_title_layout = 2131492972;
    /**
     * The field name is used exactly as spelled; any reference to it must match it.
     */
    public static int layout_prvate_state = 2131492974;
    public static int layout_toast = 2131492976;
    public static int layout_toobar_common = 2131492977;
    public static int layout_web_error = 2131492978;
    public static int login_layout = 2131492979;
    public static int pickerview_options = 2131493037;
    public static int pickerview_time = 2131493038;
    public static int sign_share_layout = 2131493045;
    public static int tag_layout_custom = 2131493047;
    public static int tb_vp_layout = 2131493048;
    /**
     * An ordinary layout ID like the rest; nothing in this class sets it apart.
     */
    public static int test = 2131493049;
    public static int view_continuous_capture = 2131493057;
    public static int view_input_number_layout = 2131493058;
    public static int word_view = 2131493060;
}
