/*
 * Holds int IDs of style and theme resources, such as those passed where Android expects a theme
 * or style ID. The fields are static and not final, so they are read at run time, and the private
 * constructor keeps the class from being instantiated elsewhere. Values rise in the order listed.
 */
package com.selmero.reader.common;

public final class R$style {
    private R$style() {}

    public static int AppTheme = 2131951629;
    public static int BottomSheetDialogStyle = 2131951907;
    public static int DialogYesDimEnabled = 2131951911;
    public static int Overwrite_Toolbar_TitleTextAppearance = 2131951936;
    /**
     * The Theme_ entries are not consecutive; each must be referenced by its own field.
     */
    public static int Theme_Application = 2131952173;
    public static int Theme_FContainerActivity = 2131952180;
    public static int Theme_Player = 2131952255;
    public static int Theme_Reader = 2131952256;
    public static int Theme_bookshelfnoAnimation = 2131952260;
    public static int Theme_noTranslucent = 2131952261;
    /**
     * From animation1 onward, the thirteen styles take consecutive values up to tabTextStyle.
     */
    public static int animation1 = 2131952753;
    public static int animation2 = 2131952754;
    public static int coverFragmentAnimation = 2131952755;
    public static int custom_dialog2 = 2131952756;
    public static int noAnimation = 2131952757;
    public static int picker_view_scale_anim = 2131952758;
    public static int picker_view_slide_anim = 2131952759;
    public static int start_style = 2131952760;
    public static int start_style_onCreate = 2131952761;
    public static int style_default_login_bt = 2131952762;
    public static int style_default_login_et = 2131952763;
    public static int style_default_titlebar = 2131952764;
    public static int tabTextStyle = 2131952765;
}
