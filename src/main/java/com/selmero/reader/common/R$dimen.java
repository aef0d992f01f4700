/*
 * Holds int IDs of five dimension resources, with consecutive values from 2131166096 to 2131166100
 * in the listed order.
 */
package com.selmero.reader.common;

public final class R$dimen {
    private R$dimen() {}

    public static int pickerview_textsize = 2131166096;
    public static int pickerview_topbar_btn_textsize = 2131166097;
    public static int pickerview_topbar_height = 2131166098;
    public static int pickerview_topbar_padding = 2131166099;
    public static int pickerview_topbar_title_textsize = 2131166100;
}
