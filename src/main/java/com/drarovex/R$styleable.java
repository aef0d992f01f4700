/*
 * Pairs the SlidingTabStrip array of attribute ids with one index constant per attribute, so code
 * can read each styled value by its position in the array.
 */
package com.drarovex;

public final class R$styleable {
  public static int[] SlidingTabStrip;

  /**
   * Has no initializer, so it takes Java's default of 0, the first slot of the array.
   */
  public static int SlidingTabStrip_pstsDividerColor;

  public static int SlidingTabStrip_pstsDividerPadding = 1;

  public static int SlidingTabStrip_pstsIndicatorColor = 2;

  public static int SlidingTabStrip_pstsIndicatorHeight = 3;

  public static int SlidingTabStrip_pstsScrollOffset = 4;

  public static int SlidingTabStrip_pstsShouldExpand = 5;

  public static int SlidingTabStrip_pstsTabBackground = 6;

  public static int SlidingTabStrip_pstsTabPaddingLeft = 7;

  public static int SlidingTabStrip_pstsTabPaddingRight = 8;

  public static int SlidingTabStrip_pstsUnderlineColor = 9;

  public static int SlidingTabStrip_pstsUnderlineHeight = 10;

  static {
    // Slot i holds the R$attr id of the field whose index is i. For example, slot 3 holds
    // pstsIndicatorHeight's id, so reordering either side would make reads return the wrong
    // attribute.
    int[] attrs = new int[11];
    attrs[0] = 2130969501;
    attrs[1] = 2130969502;
    attrs[2] = 2130969503;
    attrs[3] = 2130969504;
    attrs[4] = 2130969505;
    attrs[5] = 2130969506;
    attrs[6] = 2130969507;
    attrs[7] = 2130969508;
    attrs[8] = 2130969509;
    attrs[9] = 2130969510;
    attrs[10] = 2130969511;
    SlidingTabStrip = attrs;
  }

  private R$styleable() {}
}
