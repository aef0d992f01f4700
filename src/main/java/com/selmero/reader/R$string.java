/*
 * Holds Android resource identifiers for the app-name string variants as static int fields. Each
 * value names a resource rather than holding text, so resolve it through Resources.getString; the
 * private constructor prevents instances.
 */
package com.selmero.reader;

public final class R$string {
    public static int app_name = 2131886110;
    public static int app_name2 = 2131886111;
    public static int app_name_big = 2131886112;
    public static int app_name_comic = 2131886113;
    public static int app_name_iReader = 2131886114;
    public static int app_name_pad = 2131886115;
    public static int app_name_sdk = 2131886116;
    public static int app_name_test = 2131886117;
    public static int app_name_test_big = 2131886118;
    public static int app_name_test_iReader = 2131886119;
    public static int app_name_test_pad = 2131886120;

    private R$string() {
    }
}
