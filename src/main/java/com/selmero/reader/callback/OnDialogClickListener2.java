/*
 * Dialog click callback with the dialog, a code and the view, returning a boolean result.
 */
package com.selmero.reader.callback;

import android.view.View;

import com.selmero.reader.ui.dialog.BaseDialog;

public interface OnDialogClickListener2 {
    boolean onClick(BaseDialog baseDialog, int code, View view);
}
