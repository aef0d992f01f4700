/*
 * Holds one drawable resource id as a static int, for looking that drawable up by id.
 */
package com.drarovex;

public final class R$drawable {
  public static int dialog_bg_rect_8rd = 2131230867;

  private R$drawable() {}
}
