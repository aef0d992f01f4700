/*
 * Extends the basic pause and play listener with callbacks for losing and regaining audio focus.
 */
package com.selmero.reader.interfaces;

public interface IAudioFocusListener extends IPlayerBasisListener {
    /*失去焦点*/
    void refuse();

    /*获取焦点*/
    void allow();
}
