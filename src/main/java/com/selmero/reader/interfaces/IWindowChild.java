/*
 * Exposes a child window's view along with a boolean isOtherDismiss flag.
 */
package com.selmero.reader.interfaces;

import android.view.View;

/**
 * 子window窗口
 */
public interface IWindowChild {

    View getView();

    boolean isOtherDismiss();
}
