package com.drarovex;

/**
 * Holds two layout resource ids as static ints, used when inflating those layouts.
 */
public final class R$layout {
  public static int dialog_word_search = 2131492927;

  public static int layout_text_select_pop = 2131492975;

  private R$layout() {}
}
