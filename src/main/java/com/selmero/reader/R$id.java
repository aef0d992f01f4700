/*
 * Holds Android resource identifiers for views as static int fields, chiefly the main tab item
 * widgets and the tab display widgets; the private constructor keeps the class from being
 * instantiated.
 */
package com.selmero.reader;

public final class R$id {
    public static int iv_exit = 2131296662;
    public static int main_tab_item_image0 = 2131296720;
    public static int main_tab_item_image1 = 2131296721;
    public static int main_tab_item_line = 2131296722;
    public static int main_tab_item_parent = 2131296723;
    public static int main_tab_item_text = 2131296724;
    public static int main_tab_page_parent = 2131296725;
    public static int tab_show_button = 2131297076;
    public static int tab_show_content = 2131297077;
    public static int tab_show_text = 2131297078;
    public static int tab_show_tip = 2131297079;

    private R$id() {
    }
}
