/*
 * Holds int IDs of string resources. Such an ID is what Android's Context.getString and
 * TextView.setText(int) accept to fetch the text for the current configuration. The fields are
 * static and not final, so each is read at run time and cannot be a switch case label. The private
 * constructor keeps the class from being instantiated elsewhere, and values rise in the listed
 * order with no repeats.
 */
package com.selmero.reader.common;

public final class R$string {
    private R$string() {}

    public static int accept_verify_code = 2131886107;
    public static int agree_and_continue = 2131886108;
    public static int app_name = 2131886110;
    public static int comment = 2131886140;
    public static int dealing_tip = 2131886141;
    public static int default_clear = 2131886142;
    public static int default_define = 2131886143;
    public static int default_define1 = 2131886144;
    public static int default_define_modify = 2131886145;
    public static int default_login1 = 2131886146;
    public static int default_tip_no_Net = 2131886147;
    public static int delete = 2131886149;
    public static int empty = 2131886150;
    /**
     * The five errcode_ strings are consecutive IDs, from errcode_cancel to errcode_unsupported.
     */
    public static int errcode_cancel = 2131886151;
    public static int errcode_deny = 2131886152;
    public static int errcode_success = 2131886153;
    public static int errcode_unknown = 2131886154;
    public static int errcode_unsupported = 2131886155;
    public static int forget_ps = 2131886161;
    public static int import_new_ps_code = 2131886328;
    public static int import_new_ps_code2 = 2131886329;
    public static int import_phone_code = 2131886330;
    public static int import_picture_verify_code = 2131886331;
    public static int import_ps_code = 2131886332;
    public static int import_verify_code = 2131886333;
    public static int is_delete = 2131886334;
    public static int landlord = 2131886336;
    public static int login_account_ps = 2131886346;
    public static int login_hint_explain = 2131886347;
    public static int login_phone_verify = 2131886348;
    public static int may_not_work_in_split_window = 2131886387;
    public static int modify_explain = 2131886388;
    public static int need_web_browser = 2131886451;
    public static int notice = 2131886452;
    public static int permission_setting = 2131886458;
    /**
     * The eight pickerview_ strings run from 2131886459 to 2131886466, in the listed order.
     */
    public static int pickerview_cancel = 2131886459;
    public static int pickerview_day = 2131886460;
    public static int pickerview_hours = 2131886461;
    public static int pickerview_minutes = 2131886462;
    public static int pickerview_month = 2131886463;
    public static int pickerview_seconds = 2131886464;
    public static int pickerview_submit = 2131886465;
    public static int pickerview_year = 2131886466;
    public static int post_comment = 2131886467;
    public static int ps_explain = 2131886468;
    public static int ps_title = 2131886469;
    public static int refuse = 2131886470;
    public static int reset_ps = 2131886471;
    public static int search = 2131886472;
    public static int search_hint = 2131886473;
    public static int search_hint_text = 2131886474;
    public static int search_history = 2131886475;
    public static int star_help = 2131886577;
    /**
     * The seven tab_ strings are consecutive, from tab_bookshelf to tab_note.
     */
    public static int tab_bookshelf = 2131886579;
    public static int tab_bookstore = 2131886580;
    public static int tab_classify = 2131886581;
    public static int tab_fast_see = 2131886582;
    public static int tab_group = 2131886583;
    public static int tab_mine = 2131886584;
    public static int tab_note = 2131886585;
    public static int tip_online_internet_error = 2131886586;
    public static int txt_user_title = 2131886587;
    public static int txt_user_trust_content = 2131886588;
    /**
     * zz_tip_msg_permission_request_camera and zz_tip_msg_permission_request_overlay are the two
     * largest IDs in this class, one apart.
     */
    public static int zz_tip_msg_permission_request_camera = 2131886601;
    public static int zz_tip_msg_permission_request_overlay = 2131886602;
}
