package com.selmero.reader.ui.skin.callback;

/**
 * Told when the skin (theme mode) changes.
 */
public interface OnSkinChangedListener {
    void onSkinChanged(boolean isSkinChanged);
}
