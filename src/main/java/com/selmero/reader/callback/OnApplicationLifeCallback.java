/*
 * Pair of callbacks for the app moving to the foreground or the background.
 */
package com.selmero.reader.callback;

public interface OnApplicationLifeCallback {
    void onApplicationForeground();
    void onApplicationBackground();
}
