/*
 * Supplies a URL string on demand.
 */
package com.selmero.reader.callback;

public interface OnUrlGetCallback {
    String getUrl();
}
