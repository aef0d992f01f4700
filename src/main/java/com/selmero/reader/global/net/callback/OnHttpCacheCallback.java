/*
 * Decides from a cached response string whether that cache is usable.
 */
package com.selmero.reader.global.net.callback;

public interface OnHttpCacheCallback {
    boolean isCacheAvailable(String response);
}
