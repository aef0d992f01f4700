/*
 * Receives events as an int type plus an untyped payload object.
 */
package com.selmero.reader.global.net.callback;

public interface OnHttpsEventListener {
    void onHttpEvent(int type, Object event);
}
