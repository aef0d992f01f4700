/*
 * Holds int IDs of mipmap images as non-final static fields, in rising order, in a class that
 * cannot be instantiated from outside.
 */
package com.selmero.reader.common;

public final class R$mipmap {
    private R$mipmap() {}

    /**
     * default_net_error and default_no_data are consecutive IDs.
     */
    public static int default_net_error = 2131689473;
    public static int default_no_data = 2131689474;
    public static int icon_login_wx = 2131689479;
    public static int icon_share_album = 2131689480;
    public static int icon_share_meta = 2131689481;
    public static int icon_share_other = 2131689482;
    public static int icon_share_wx = 2131689483;
    public static int icon_share_wx_o = 2131689484;
    public static int icon_share_yd = 2131689485;
    public static int logo_share = 2131689486;
    public static int logo_share2 = 2131689487;
    /**
     * selected_false and selected_true are consecutive, with false first.
     */
    public static int selected_false = 2131689488;
    public static int selected_true = 2131689489;
    public static int share_book_bg = 2131689490;
}
