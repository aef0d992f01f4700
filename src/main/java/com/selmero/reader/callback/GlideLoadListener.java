/*
 * Load callback: a result with its URL and GIF flag, or an exception with its URL.
 */
package com.selmero.reader.callback;

public interface GlideLoadListener<T>{
    boolean thread();
    void onResponse(T drawable, String url, boolean isGif);
    void onError(Exception e, String url);
}
