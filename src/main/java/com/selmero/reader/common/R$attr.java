/*
 * Maps custom view attribute names to int IDs, and R$styleable's arrays reuse these same numbers,
 * with its index constants pointing at them. The fields are static and not final, so readers get
 * each value at run time, and the private constructor keeps the class from being instantiated
 * elsewhere. Values rise in the order listed and no two fields share one.
 */
package com.selmero.reader.common;

public final class R$attr {
    private R$attr() {}

    /**
     * R$styleable.ExtBadge holds this value at index 0, so ExtBadge_backgroundColor is 0.
     */
    public static int backgroundColor = 2130968644;
    /**
     * Paired with loading_speed: R$styleable.BallProgressBar lists these two values with
     * ball_color first, so BallProgressBar_ball_color is 0 and BallProgressBar_loading_speed is 1.
     */
    public static int ball_color = 2130968671;
    /**
     * big_position, big_wight and child_num take indices 0 to 2 of R$styleable.OneOrManyBooksView;
     * columns_dx and rows_dx complete that set at 3 and 4.
     */
    public static int big_position = 2130968688;
    public static int big_wight = 2130968689;
    /**
     * bottomLine, bottomShadow, leftShadow and rightShadow make up R$styleable.BookView in that
     * order, at indices 0 to 3.
     */
    public static int bottomLine = 2130968694;
    public static int bottomShadow = 2130968696;
    public static int child_num = 2130968753;
    /**
     * Start of the ExpandCollpaseTextView attributes; that array holds 19 IDs, running from this
     * one through text_line_height, spread across this class.
     */
    public static int collapse_line_space_percent = 2130968791;
    public static int collapse_show_line_number = 2130968792;
    public static int collapse_text = 2130968793;
    /**
     * Index 0 of R$styleable.CollapsingToolbarLayout. Several of that array's 24 IDs, such as the
     * one at index 2, have no field in this class.
     */
    public static int collapsedTitleGravity = 2130968795;
    public static int collapsedTitleTextAppearance = 2130968796;
    public static int columns_dx = 2130968864;
    public static int contentScrim = 2130968887;
    public static int content_text = 2130968888;
    public static int content_text_color = 2130968889;
    public static int content_text_size = 2130968890;
    /**
     * The 26 eTab fields take consecutive values from 2130968972 through 2130968997, and
     * R$styleable.ExtTabLayout lists them in the same order. Each index therefore equals the
     * field's distance from this first value: eTabMode is 2130968987, 15 past the start, and
     * ExtTabLayout_eTabMode is 15.
     */
    public static int eTabBackground = 2130968972;
    public static int eTabContentStart = 2130968973;
    public static int eTabGravity = 2130968974;
    public static int eTabIconTint = 2130968975;
    public static int eTabIconTintMode = 2130968976;
    public static int eTabIndicator = 2130968977;
    public static int eTabIndicatorAnimationDuration = 2130968978;
    public static int eTabIndicatorAnimationMode = 2130968979;
    public static int eTabIndicatorColor = 2130968980;
    public static int eTabIndicatorFullWidth = 2130968981;
    public static int eTabIndicatorGravity = 2130968982;
    public static int eTabIndicatorHeight = 2130968983;
    public static int eTabInlineLabel = 2130968984;
    public static int eTabMaxWidth = 2130968985;
    public static int eTabMinWidth = 2130968986;
    public static int eTabMode = 2130968987;
    public static int eTabPadding = 2130968988;
    public static int eTabPaddingBottom = 2130968989;
    public static int eTabPaddingEnd = 2130968990;
    public static int eTabPaddingStart = 2130968991;
    public static int eTabPaddingTop = 2130968992;
    public static int eTabRippleColor = 2130968993;
    public static int eTabSelectedTextColor = 2130968994;
    public static int eTabTextAppearance = 2130968995;
    public static int eTabTextColor = 2130968996;
    public static int eTabUnboundedRipple = 2130968997;
    public static int expand_res = 2130969029;
    public static int expand_res_height = 2130969030;
    public static int expand_res_width = 2130969031;
    public static int expand_state = 2130969032;
    public static int expand_text = 2130969033;
    public static int expand_text_color = 2130969034;
    public static int expand_text_size = 2130969035;
    public static int expand_underline = 2130969036;
    public static int expandedTitleGravity = 2130969039;
    public static int expandedTitleMargin = 2130969040;
    public static int expandedTitleMarginBottom = 2130969041;
    public static int expandedTitleMarginEnd = 2130969042;
    public static int expandedTitleMarginStart = 2130969043;
    public static int expandedTitleMarginTop = 2130969044;
    public static int expandedTitleTextAppearance = 2130969045;
    public static int expend_click_event_on = 2130969047;
    /**
     * extBadgeGravity through extBadgeWithTextRadius fill indices 1 to 5 of R$styleable.ExtBadge,
     * after backgroundColor at 0.
     */
    public static int extBadgeGravity = 2130969048;
    public static int extBadgeRadius = 2130969049;
    public static int extBadgeTextColor = 2130969050;
    public static int extBadgeWidePadding = 2130969051;
    public static int extBadgeWithTextRadius = 2130969052;
    /**
     * fontFamily, fontVariationSettings, textAllCaps and textLocale sit at indices 12 to 15 of
     * R$styleable.TextAppearance, after twelve entries with smaller values that have no field
     * here.
     */
    public static int fontFamily = 2130969111;
    public static int fontVariationSettings = 2130969120;
    /**
     * ExtBadge reads this at index 6 and horizontalOffsetWithText at 7; the vertical pair sits at
     * 10 and 11.
     */
    public static int horizontalOffset = 2130969149;
    public static int horizontalOffsetWithText = 2130969150;
    /**
     * The only entry of R$styleable.ShadowViewCard, so its index there is 0.
     */
    public static int isShowBottom = 2130969175;
    public static int leftShadow = 2130969282;
    public static int loading_speed = 2130969305;
    public static int maxCharacterCount = 2130969379;
    public static int number = 2130969449;
    public static int rightShadow = 2130969527;
    /**
     * riv_border_color through riv_tile_mode_y take indices 1 to 12 of
     * R$styleable.RoundedImageView. Index 0 belongs to a smaller value named android_scaleType in
     * that class.
     */
    public static int riv_border_color = 2130969529;
    public static int riv_border_width = 2130969530;
    public static int riv_corner_radius = 2130969531;
    public static int riv_corner_radius_bottom_left = 2130969532;
    public static int riv_corner_radius_bottom_right = 2130969533;
    public static int riv_corner_radius_top_left = 2130969534;
    public static int riv_corner_radius_top_right = 2130969535;
    public static int riv_mutate_background = 2130969536;
    public static int riv_oval = 2130969537;
    public static int riv_tile_mode = 2130969538;
    public static int riv_tile_mode_x = 2130969539;
    public static int riv_tile_mode_y = 2130969540;
    public static int rows_dx = 2130969543;
    /**
     * scrimAnimationDuration and scrimVisibleHeightTrigger sit at indices 15 and 16 of
     * CollapsingToolbarLayout, with statusBarScrim at 17.
     */
    public static int scrimAnimationDuration = 2130969545;
    public static int scrimVisibleHeightTrigger = 2130969547;
    public static int start_Text = 2130969610;
    public static int start_text_color = 2130969611;
    public static int start_text_style = 2130969612;
    public static int statusBarScrim = 2130969624;
    public static int textAllCaps = 2130969680;
    public static int textLocale = 2130969729;
    public static int text_line_height = 2130969731;
    /**
     * The largest value in R$styleable.CollapsingToolbarLayout, so it comes last there, at index
     * 23.
     */
    public static int toolbarId = 2130969774;
    public static int verticalOffset = 2130969828;
    public static int verticalOffsetWithText = 2130969829;
    /**
     * The seven wheelview fields run from 2130969839 to 2130969845 and form R$styleable.pickerview
     * in that order, so wheelview_textSize, six past the first, is read with index 6.
     */
    public static int wheelview_dividerColor = 2130969839;
    public static int wheelview_dividerWidth = 2130969840;
    public static int wheelview_gravity = 2130969841;
    public static int wheelview_lineSpacingMultiplier = 2130969842;
    public static int wheelview_textColorCenter = 2130969843;
    public static int wheelview_textColorOut = 2130969844;
    public static int wheelview_textSize = 2130969845;
}
