/*
 * Holds int IDs of animation resources as public static fields, so code can name an animation by
 * field instead of by raw number. The fields are not final, so each read fetches the value at run
 * time, and none can be used as a switch case label.
 */
package com.selmero.reader.common;

public final class R$anim {
    /**
     * Private, so no code outside the class can create an instance; the class is only a holder of
     * static IDs.
     */
    private R$anim() {}

    public static int anim_none = 2130771980;
    public static int interpolator_decelerate = 2130771998;
    public static int pickerview_dialog_scale_in = 2130772014;
    public static int pickerview_dialog_scale_out = 2130772015;
    public static int pickerview_slide_in_bottom = 2130772016;
    public static int pickerview_slide_out_bottom = 2130772017;
    public static int push_bottom_exit = 2130772018;
    /**
     * Values rise in the order listed and none repeats; the push_ and scale_ IDs are consecutive.
     */
    public static int push_bottom_in = 2130772019;
    public static int push_bottom_out = 2130772020;
    public static int push_left_in = 2130772021;
    public static int push_left_out = 2130772022;
    public static int push_right_in = 2130772023;
    public static int push_right_out = 2130772024;
    public static int push_top_in = 2130772025;
    public static int push_top_out = 2130772026;
    public static int scale_in = 2130772027;
    public static int scale_out = 2130772028;
    public static int slide_out_bottom = 2130772029;
}
