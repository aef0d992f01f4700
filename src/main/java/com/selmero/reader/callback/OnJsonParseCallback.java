/*
 * Turns a JSON string into a typed value.
 */
package com.selmero.reader.callback;

public interface OnJsonParseCallback<T> {
    public T jsonParse(String json);
}
