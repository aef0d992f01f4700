/*
 * Holds the int ID of one integer resource in a class that cannot be instantiated from outside.
 */
package com.selmero.reader.common;

public final class R$integer {
    private R$integer() {}

    public static int animation_default_duration = 2131361795;
}
