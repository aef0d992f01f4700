/*
 * Holds the int ID of one XML resource, pic_paths, in a class that cannot be instantiated from
 * outside.
 */
package com.selmero.reader.common;

public final class R$xml {
    private R$xml() {}

    public static int pic_paths = 2132082689;
}
