/*
 * Records which attributes each custom view reads and where to find each value. Every int[] lists
 * attribute IDs in ascending order, and each int constant named Array_attr is the position of that
 * attribute's ID within the array named by its prefix. The arrays have the shape Android's
 * obtainStyledAttributes takes, and the constants then pick values out of the returned TypedArray.
 * Many IDs match fields in R$attr. The smaller ones, named android_ in the constants, have no
 * field there. Constants and arrays are kept separately, so reordering an array or adding an ID
 * without renumbering its constants makes lookups return the wrong attribute.
 */
package com.selmero.reader.common;

public final class R$styleable {
    private R$styleable() {}

    /**
     * Indices 0 and 1 match BallProgressBar's order, with ball_color's ID first and
     * loading_speed's second.
     */
    public static int BallProgressBar_ball_color = 0x00000000;
    public static int BallProgressBar_loading_speed = 0x00000001;
    /**
     * BookView indices 0 to 3 follow the array order bottomLine, bottomShadow, leftShadow,
     * rightShadow.
     */
    public static int BookView_bottomLine = 0x00000000;
    public static int BookView_bottomShadow = 0x00000001;
    public static int BookView_leftShadow = 0x00000002;
    public static int BookView_rightShadow = 0x00000003;
    /**
     * The 24 CollapsingToolbarLayout indices run from 0 to 23 in the order listed. Entries such as
     * collapsedTitleTextColor at 2 and maxLines at 14 have IDs with no field in R$attr.
     */
    public static int CollapsingToolbarLayout_collapsedTitleGravity = 0x00000000;
    public static int CollapsingToolbarLayout_collapsedTitleTextAppearance = 0x00000001;
    public static int CollapsingToolbarLayout_collapsedTitleTextColor = 0x00000002;
    public static int CollapsingToolbarLayout_contentScrim = 0x00000003;
    public static int CollapsingToolbarLayout_expandedTitleGravity = 0x00000004;
    public static int CollapsingToolbarLayout_expandedTitleMargin = 0x00000005;
    public static int CollapsingToolbarLayout_expandedTitleMarginBottom = 0x00000006;
    public static int CollapsingToolbarLayout_expandedTitleMarginEnd = 0x00000007;
    public static int CollapsingToolbarLayout_expandedTitleMarginStart = 0x00000008;
    public static int CollapsingToolbarLayout_expandedTitleMarginTop = 0x00000009;
    public static int CollapsingToolbarLayout_expandedTitleTextAppearance = 0x0000000a;
    public static int CollapsingToolbarLayout_expandedTitleTextColor = 0x0000000b;
    public static int CollapsingToolbarLayout_extraMultilineHeightEnabled = 0x0000000c;
    public static int CollapsingToolbarLayout_forceApplySystemWindowInsetTop = 0x0000000d;
    public static int CollapsingToolbarLayout_maxLines = 0x0000000e;
    public static int CollapsingToolbarLayout_scrimAnimationDuration = 0x0000000f;
    public static int CollapsingToolbarLayout_scrimVisibleHeightTrigger = 0x00000010;
    public static int CollapsingToolbarLayout_statusBarScrim = 0x00000011;
    public static int CollapsingToolbarLayout_title = 0x00000012;
    public static int CollapsingToolbarLayout_titleCollapseMode = 0x00000013;
    public static int CollapsingToolbarLayout_titleEnabled = 0x00000014;
    public static int CollapsingToolbarLayout_titlePositionInterpolator = 0x00000015;
    public static int CollapsingToolbarLayout_titleTextEllipsize = 0x00000016;
    /**
     * Index 23 is the last slot, so CollapsingToolbarLayout must keep exactly 24 entries for these
     * constants to stay in bounds.
     */
    public static int CollapsingToolbarLayout_toolbarId = 0x00000017;
    /**
     * ExpandCollpaseTextView uses indices 0 to 18. For example, expand_state is 9, and position 9
     * of the array holds 2130969032, the value of R$attr.expand_state.
     */
    public static int ExpandCollpaseTextView_collapse_line_space_percent = 0x00000000;
    public static int ExpandCollpaseTextView_collapse_show_line_number = 0x00000001;
    public static int ExpandCollpaseTextView_collapse_text = 0x00000002;
    public static int ExpandCollpaseTextView_content_text = 0x00000003;
    public static int ExpandCollpaseTextView_content_text_color = 0x00000004;
    public static int ExpandCollpaseTextView_content_text_size = 0x00000005;
    public static int ExpandCollpaseTextView_expand_res = 0x00000006;
    public static int ExpandCollpaseTextView_expand_res_height = 0x00000007;
    public static int ExpandCollpaseTextView_expand_res_width = 0x00000008;
    public static int ExpandCollpaseTextView_expand_state = 0x00000009;
    public static int ExpandCollpaseTextView_expand_text = 0x0000000a;
    public static int ExpandCollpaseTextView_expand_text_color = 0x0000000b;
    public static int ExpandCollpaseTextView_expand_text_size = 0x0000000c;
    public static int ExpandCollpaseTextView_expand_underline = 0x0000000d;
    public static int ExpandCollpaseTextView_expend_click_event_on = 0x0000000e;
    public static int ExpandCollpaseTextView_start_Text = 0x0000000f;
    public static int ExpandCollpaseTextView_start_text_color = 0x00000010;
    public static int ExpandCollpaseTextView_start_text_style = 0x00000011;
    public static int ExpandCollpaseTextView_text_line_height = 0x00000012;
    /**
     * ExtBadge_number is 9 because the tenth ID in ExtBadge, 2130969449, is R$attr.number.
     */
    public static int ExtBadge_backgroundColor = 0x00000000;
    public static int ExtBadge_extBadgeGravity = 0x00000001;
    public static int ExtBadge_extBadgeRadius = 0x00000002;
    public static int ExtBadge_extBadgeTextColor = 0x00000003;
    public static int ExtBadge_extBadgeWidePadding = 0x00000004;
    public static int ExtBadge_extBadgeWithTextRadius = 0x00000005;
    public static int ExtBadge_horizontalOffset = 0x00000006;
    public static int ExtBadge_horizontalOffsetWithText = 0x00000007;
    public static int ExtBadge_maxCharacterCount = 0x00000008;
    public static int ExtBadge_number = 0x00000009;
    public static int ExtBadge_verticalOffset = 0x0000000a;
    public static int ExtBadge_verticalOffsetWithText = 0x0000000b;
    /**
     * ExtTabLayout indices 0 to 25 track the consecutive eTab IDs. The last, eTabUnboundedRipple,
     * is 25, one less than the array's length of 26.
     */
    public static int ExtTabLayout_eTabBackground = 0x00000000;
    public static int ExtTabLayout_eTabContentStart = 0x00000001;
    public static int ExtTabLayout_eTabGravity = 0x00000002;
    public static int ExtTabLayout_eTabIconTint = 0x00000003;
    public static int ExtTabLayout_eTabIconTintMode = 0x00000004;
    public static int ExtTabLayout_eTabIndicator = 0x00000005;
    public static int ExtTabLayout_eTabIndicatorAnimationDuration = 0x00000006;
    public static int ExtTabLayout_eTabIndicatorAnimationMode = 0x00000007;
    public static int ExtTabLayout_eTabIndicatorColor = 0x00000008;
    public static int ExtTabLayout_eTabIndicatorFullWidth = 0x00000009;
    public static int ExtTabLayout_eTabIndicatorGravity = 0x0000000a;
    public static int ExtTabLayout_eTabIndicatorHeight = 0x0000000b;
    public static int ExtTabLayout_eTabInlineLabel = 0x0000000c;
    public static int ExtTabLayout_eTabMaxWidth = 0x0000000d;
    public static int ExtTabLayout_eTabMinWidth = 0x0000000e;
    public static int ExtTabLayout_eTabMode = 0x0000000f;
    public static int ExtTabLayout_eTabPadding = 0x00000010;
    public static int ExtTabLayout_eTabPaddingBottom = 0x00000011;
    public static int ExtTabLayout_eTabPaddingEnd = 0x00000012;
    public static int ExtTabLayout_eTabPaddingStart = 0x00000013;
    public static int ExtTabLayout_eTabPaddingTop = 0x00000014;
    public static int ExtTabLayout_eTabRippleColor = 0x00000015;
    public static int ExtTabLayout_eTabSelectedTextColor = 0x00000016;
    public static int ExtTabLayout_eTabTextAppearance = 0x00000017;
    public static int ExtTabLayout_eTabTextColor = 0x00000018;
    public static int ExtTabLayout_eTabUnboundedRipple = 0x00000019;
    /**
     * rows_dx is index 4 even though its ID, 2130969543, is far above columns_dx's 2130968864: the
     * array is sorted by value, and indices follow array position.
     */
    public static int OneOrManyBooksView_big_position = 0x00000000;
    public static int OneOrManyBooksView_big_wight = 0x00000001;
    public static int OneOrManyBooksView_child_num = 0x00000002;
    public static int OneOrManyBooksView_columns_dx = 0x00000003;
    public static int OneOrManyBooksView_rows_dx = 0x00000004;
    /**
     * The android_scaleType entry's ID is smaller than every riv_ ID, so it takes index 0 and the
     * riv_ constants start at 1.
     */
    public static int RoundedImageView_android_scaleType = 0x00000000;
    public static int RoundedImageView_riv_border_color = 0x00000001;
    public static int RoundedImageView_riv_border_width = 0x00000002;
    public static int RoundedImageView_riv_corner_radius = 0x00000003;
    public static int RoundedImageView_riv_corner_radius_bottom_left = 0x00000004;
    public static int RoundedImageView_riv_corner_radius_bottom_right = 0x00000005;
    public static int RoundedImageView_riv_corner_radius_top_left = 0x00000006;
    public static int RoundedImageView_riv_corner_radius_top_right = 0x00000007;
    public static int RoundedImageView_riv_mutate_background = 0x00000008;
    public static int RoundedImageView_riv_oval = 0x00000009;
    public static int RoundedImageView_riv_tile_mode = 0x0000000a;
    public static int RoundedImageView_riv_tile_mode_x = 0x0000000b;
    public static int RoundedImageView_riv_tile_mode_y = 0x0000000c;
    /**
     * ShadowViewCard has one entry, so its only constant is 0.
     */
    public static int ShadowViewCard_isShowBottom = 0x00000000;
    /**
     * TabItem constants 0 to 2 name three android_ entries whose IDs no R$attr field holds.
     */
    public static int TabItem_android_icon = 0x00000000;
    public static int TabItem_android_layout = 0x00000001;
    public static int TabItem_android_text = 0x00000002;
    /**
     * TextAppearance constants are listed out of index order: fontFamily is 10 and textSize is 0.
     * Go by each value, not by its place in this list; the array has 16 entries, indices 0 to 15.
     */
    public static int TextAppearance_android_fontFamily = 0x0000000a;
    public static int TextAppearance_android_shadowColor = 0x00000006;
    public static int TextAppearance_android_shadowDx = 0x00000007;
    public static int TextAppearance_android_shadowDy = 0x00000008;
    public static int TextAppearance_android_shadowRadius = 0x00000009;
    public static int TextAppearance_android_textColor = 0x00000003;
    public static int TextAppearance_android_textColorHint = 0x00000004;
    public static int TextAppearance_android_textColorLink = 0x00000005;
    public static int TextAppearance_android_textFontWeight = 0x0000000b;
    /**
     * Written in decimal, unlike its neighbours. 0 and 0x00000000 are the same int, so this is
     * index 0.
     */
    public static int TextAppearance_android_textSize = 0;
    public static int TextAppearance_android_textStyle = 0x00000002;
    public static int TextAppearance_android_typeface = 0x00000001;
    /**
     * Indices 12 to 15 are the four IDs that also appear in R$attr: fontFamily,
     * fontVariationSettings, textAllCaps and textLocale.
     */
    public static int TextAppearance_fontFamily = 0x0000000c;
    public static int TextAppearance_fontVariationSettings = 0x0000000d;
    public static int TextAppearance_textAllCaps = 0x0000000e;
    public static int TextAppearance_textLocale = 0x0000000f;
    /**
     * The single entry of TitleBar_Layout, hence 0.
     */
    public static int TitleBar_Layout_android_layout_gravity = 0x00000000;
    /**
     * The pickerview_wheelview_ indices 0 to 6 match the seven consecutive IDs in pickerview;
     * wheelview_lineSpacingMultiplier, at 3, points at 2130969842.
     */
    public static int pickerview_wheelview_dividerColor = 0x00000000;
    public static int pickerview_wheelview_dividerWidth = 0x00000001;
    public static int pickerview_wheelview_gravity = 0x00000002;
    public static int pickerview_wheelview_lineSpacingMultiplier = 0x00000003;
    public static int pickerview_wheelview_textColorCenter = 0x00000004;
    public static int pickerview_wheelview_textColorOut = 0x00000005;
    public static int pickerview_wheelview_textSize = 0x00000006;

    /**
     * Two IDs: R$attr.ball_color, then R$attr.loading_speed.
     */
    public static int[] BallProgressBar = {
        2130968671, 2130969305
    };
    /**
     * R$attr's bottomLine, bottomShadow, leftShadow and rightShadow values, already in ascending
     * order.
     */
    public static int[] BookView = {
        2130968694, 2130968696, 2130969282, 2130969527
    };
    /**
     * 24 IDs sorted ascending. 2130969774 at the end is R$attr.toolbarId, matching
     * CollapsingToolbarLayout_toolbarId of 23.
     */
    public static int[] CollapsingToolbarLayout = {
        2130968795, 2130968796, 2130968797, 2130968887, 2130969039, 2130969040, 2130969041, 2130969042, 2130969043, 2130969044, 2130969045, 2130969046, 2130969060, 2130969122, 2130969382, 2130969545, 2130969547, 2130969624, 2130969758, 2130969760, 2130969761, 2130969768, 2130969771, 2130969774
    };
    /**
     * 19 IDs; the last, 2130969731, is R$attr.text_line_height at index 18.
     */
    public static int[] ExpandCollpaseTextView = {
        2130968791, 2130968792, 2130968793, 2130968888, 2130968889, 2130968890, 2130969029, 2130969030, 2130969031, 2130969032, 2130969033, 2130969034, 2130969035, 2130969036, 2130969047, 2130969610, 2130969611, 2130969612, 2130969731
    };
    /**
     * Twelve IDs, from R$attr.backgroundColor up to verticalOffsetWithText at index 11.
     */
    public static int[] ExtBadge = {
        2130968644, 2130969048, 2130969049, 2130969050, 2130969051, 2130969052, 2130969149, 2130969150, 2130969379, 2130969449, 2130969828, 2130969829
    };
    /**
     * 26 consecutive IDs, so position and offset from the first value coincide.
     */
    public static int[] ExtTabLayout = {
        2130968972, 2130968973, 2130968974, 2130968975, 2130968976, 2130968977, 2130968978, 2130968979, 2130968980, 2130968981, 2130968982, 2130968983, 2130968984, 2130968985, 2130968986, 2130968987, 2130968988, 2130968989, 2130968990, 2130968991, 2130968992, 2130968993, 2130968994, 2130968995, 2130968996, 2130968997
    };
    /**
     * Five IDs whose order by value puts big_position first and rows_dx last.
     */
    public static int[] OneOrManyBooksView = {
        2130968688, 2130968689, 2130968753, 2130968864, 2130969543
    };
    /**
     * 16843037 leads because it is the smallest value, which matches
     * RoundedImageView_android_scaleType of 0.
     */
    public static int[] RoundedImageView = {
        16843037, 2130969529, 2130969530, 2130969531, 2130969532, 2130969533, 2130969534, 2130969535, 2130969536, 2130969537, 2130969538, 2130969539, 2130969540
    };
    /**
     * One ID, equal to R$attr.isShowBottom.
     */
    public static int[] ShadowViewCard = {
        2130969175
    };
    /**
     * Three IDs, read with the TabItem_android_ constants 0 to 2.
     */
    public static int[] TabItem = {
        16842754, 16842994, 16843087
    };
    /**
     * Sorted ascending: the twelve smaller IDs come first, then the four R$attr IDs from
     * 2130969111 up, which is why the android_ constants stop at 11.
     */
    public static int[] TextAppearance = {
        16842901, 16842902, 16842903, 16842904, 16842906, 16842907, 16843105, 16843106, 16843107, 16843108, 16843692, 16844165, 2130969111, 2130969120, 2130969680, 2130969729
    };
    /**
     * One ID, read with TitleBar_Layout_android_layout_gravity.
     */
    public static int[] TitleBar_Layout = {
        16842931
    };
    /**
     * Lowercase, like its constants' prefix; it holds the seven wheelview IDs in order.
     */
    public static int[] pickerview = {
        2130969839, 2130969840, 2130969841, 2130969842, 2130969843, 2130969844, 2130969845
    };
}
