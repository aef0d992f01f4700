/*
 * Holds Android resource identifiers for XML resources; the class is never instantiated.
 */
package com.selmero.reader;

public final class R$xml {
    public static int network_security_config = 2132082688;
    public static int searchable = 2132082690;

    private R$xml() {
    }
}
