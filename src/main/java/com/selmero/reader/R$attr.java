/*
 * Holds Android resource identifiers for theme attributes as static int fields; the private
 * constructor keeps the class from being instantiated.
 */
package com.selmero.reader;

public final class R$attr {
    public static int defaultFontColor = 2130968931;
    public static int dividerColor = 2130968944;
    public static int highlightDeleteFillColor = 2130969142;
    public static int popUpWindowBackground = 2130969489;
    public static int scrollBarColor = 2130969548;
    public static int searchItemHeaderBackgroundColor = 2130969551;
    public static int underlineIconFillColorTop = 2130969823;

    private R$attr() {
    }
}
