/*
 * Click callback that passes an int id, the clicked view and an extra object.
 */
package com.selmero.reader.callback;

import android.view.View;

public interface OnActionClickListener {
    void onActionClick(int id, View view, Object tag2);
}
