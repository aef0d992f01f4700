/*
 * Holds one static int id for each of the eleven psts attributes a sliding tab strip can be styled
 * with. The same values fill R$styleable.SlidingTabStrip in the same order, so the two must stay
 * equal.
 */
package com.drarovex;

public final class R$attr {
  public static int pstsDividerColor = 2130969501;

  public static int pstsDividerPadding = 2130969502;

  public static int pstsIndicatorColor = 2130969503;

  public static int pstsIndicatorHeight = 2130969504;

  public static int pstsScrollOffset = 2130969505;

  public static int pstsShouldExpand = 2130969506;

  public static int pstsTabBackground = 2130969507;

  public static int pstsTabPaddingLeft = 2130969508;

  public static int pstsTabPaddingRight = 2130969509;

  public static int pstsUnderlineColor = 2130969510;

  public static int pstsUnderlineHeight = 2130969511;

  /**
   * The private constructor stops instances; callers only read the static fields.
   */
  private R$attr() {}
}
