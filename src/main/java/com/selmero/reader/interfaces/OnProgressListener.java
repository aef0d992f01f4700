/*
 * Reports progress as current, total and percent floats, plus an item of type T.
 */
package com.selmero.reader.interfaces;

public interface OnProgressListener<T> {

    void progress(float current, float total, float percent, T obj);
}
