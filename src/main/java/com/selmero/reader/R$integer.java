/*
 * Holds the Android resource identifier for one integer value; the class cannot be instantiated.
 */
package com.selmero.reader;

public final class R$integer {
    public static int anim_buttom_time = 2131361794;

    private R$integer() {
    }
}
