/*
 * Holds Android resource identifiers for dimension values as static int fields; the class is never
 * instantiated.
 */
package com.selmero.reader;

public final class R$dimen {
    public static int dp_0_5 = 2131165359;
    public static int dp_24 = 2131165396;
    public static int dp_3 = 2131165401;
    public static int dp_60 = 2131165422;
    public static int sp_12 = 2131166105;

    private R$dimen() {
    }
}
