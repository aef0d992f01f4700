/*
 * Holds static int view ids that code passes to view lookups to find views in inflated layouts.
 * Each field carries a distinct value.
 */
package com.drarovex;

public final class R$id {
  public static int ll_bg = 2131296693;

  public static int scroll_view = 2131296940;

  public static int tabs = 2131297080;

  public static int tv_content = 2131297150;

  public static int tv_content_web = 2131297151;

  public static int tv_copy = 2131297152;

  public static int tv_correctWord = 2131297153;

  public static int tv_search = 2131297175;

  public static int tv_source = 2131297184;

  public static int tv_title = 2131297197;

  private R$id() {}
}
