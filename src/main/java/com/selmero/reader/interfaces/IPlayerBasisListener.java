/*
 * Receives pause and play notifications; IAudioFocusListener builds on these two callbacks.
 */
package com.selmero.reader.interfaces;

public interface IPlayerBasisListener {
    void pause();

    void player();
}
