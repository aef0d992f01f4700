/*
 * Callback that receives a View so the caller can bind its contents.
 */
package com.selmero.reader.callback;

import android.view.View;

public interface OnShareBindViewCallback {
    void bindView(View view);
}
