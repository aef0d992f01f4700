/*
 * Three callbacks that report when a theme load starts and how it ends.
 */
package com.selmero.reader.ui.skin.callback;

/**
 * Progress of SkinManager.applyTheme.
 */
public interface ILoaderListener {
    void onStart();

    void onSuccess();

    void onFailed();
}
