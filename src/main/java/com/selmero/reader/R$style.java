/*
 * Holds Android resource identifiers as static int fields for styles and themes covering the
 * action bar, activities, splash screens, text views and the toolbar. The values are identifiers,
 * not style objects, so pass them where Android expects a style resource id; the private
 * constructor prevents instances.
 */
package com.selmero.reader;

public final class R$style {
    public static int ActionBarDayStyle = 2131951616;
    public static int ActionBarDayTitleTextStyle = 2131951617;
    public static int AppTheme_NoActionBar = 2131951630;
    public static int MetaActivityDayTheme = 2131951932;
    public static int MetaActivityDayTheme_ActionBarStyle = 2131951933;
    public static int MetaActivityDayTheme_ActionBarStyle_TitleTextStyle = 2131951934;
    public static int MetaDayTheme = 2131951935;
    public static int TextViewStyle = 2131952150;
    public static int Theme_Splash = 2131952257;
    public static int Theme_Splash_big = 2131952258;
    public static int Theme_Splash_sdk = 2131952259;
    public static int ToolbarStyle = 2131952376;

    private R$style() {
    }
}
