/*
 * Declares a one-argument callback that consumes a value and returns nothing.
 */
package com.selmero.reader.interfaces;

public interface Function<V> {
    void apply(V v);
}
