/*
 * Shared status bytes for the user, tab, shelf and two config areas, each either SUCCESS (0) or
 * ERROR (1) and starting at ERROR; volatile makes a write on one thread visible to the others.
 */
package com.selmero.reader.account;

public class NetState {
    public static final byte ERROR = 1;
    public static final byte SUCCESS = 0;
    public static volatile byte CONFIG_PRIVATE_STATE = 1;
    public static volatile byte CONFIG_READ_STATE = 1;
    public static volatile byte SHELF_STATE = 1;
    public static volatile byte TAB_STATE = 1;
    public static volatile byte USER_STATE = 1;

    // Marks every state as ERROR again.
    public static void reset() {
        USER_STATE = 1;
        TAB_STATE = 1;
        SHELF_STATE = 1;
        CONFIG_READ_STATE = 1;
        CONFIG_PRIVATE_STATE = 1;
    }
}
