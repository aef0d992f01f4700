/*
 * Callback with one no-argument initialization hook.
 */
package com.selmero.reader.callback;

public interface UserAgreeCallback {
    void initAfterUserAgree();
}
