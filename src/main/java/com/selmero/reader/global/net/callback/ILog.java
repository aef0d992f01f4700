/*
 * Logging contract with separate info and error calls, each tagged.
 */
package com.selmero.reader.global.net.callback;

public interface ILog {
    void I(String tag, String message);
    void E(String tag, String message);
}
