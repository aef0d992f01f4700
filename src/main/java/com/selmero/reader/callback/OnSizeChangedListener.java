/*
 * Reports two width and height pairs, labelled left and right.
 */
package com.selmero.reader.callback;

public interface OnSizeChangedListener {
    void onSizeChanged(int leftW, int leftH, int rightW, int rightH);
}
