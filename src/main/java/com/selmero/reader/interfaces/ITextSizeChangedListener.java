/*
 * Reports a text size change as the chosen option position together with the size.
 */
package com.selmero.reader.interfaces;

public interface ITextSizeChangedListener {
    void sizeChanged(int optionPosition, int size);
}
