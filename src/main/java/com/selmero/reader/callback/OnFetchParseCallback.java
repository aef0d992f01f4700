/*
 * Converts a raw response string into a typed value.
 */
package com.selmero.reader.callback;

public interface OnFetchParseCallback<T> {
    public T parse(String body);
}
