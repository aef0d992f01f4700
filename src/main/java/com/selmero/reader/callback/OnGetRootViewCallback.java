/*
 * Supplies a ViewGroup on demand to whoever holds this callback.
 */
package com.selmero.reader.callback;

import android.view.ViewGroup;

public interface OnGetRootViewCallback {
    ViewGroup getRootView();
}
