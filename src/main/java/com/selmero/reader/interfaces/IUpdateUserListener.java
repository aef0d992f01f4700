/*
 * Declares a single no-argument update callback.
 */
package com.selmero.reader.interfaces;

public interface IUpdateUserListener {
    void update();
}
