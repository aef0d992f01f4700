/*
 * Holds int IDs for two array resources in a class that cannot be instantiated from outside.
 */
package com.selmero.reader.common;

public final class R$array {
    private R$array() {}

    public static int alert_btn_setting_permission = 2130903040;
    public static int diagnose_net_type = 2130903041;
}
