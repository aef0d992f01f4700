/*
 * Holds Android resource identifiers for the main tab layouts; the class is never instantiated.
 */
package com.selmero.reader;

public final class R$layout {
    public static int layout_main_tab = 2131492973;
    public static int view_main_tab_item = 2131493059;

    private R$layout() {
    }
}
