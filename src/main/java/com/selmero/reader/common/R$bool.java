/*
 * Holds the int ID of a single boolean resource in a class that cannot be instantiated from
 * outside.
 */
package com.selmero.reader.common;

public final class R$bool {
    private R$bool() {}

    public static int theme_need_add_statuscover = 2131034115;
}
