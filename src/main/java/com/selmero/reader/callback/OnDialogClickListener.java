/*
 * Click callback that receives the dialog, an int code and the clicked view.
 */
package com.selmero.reader.callback;

import android.view.View;

import com.selmero.reader.ui.dialog.BaseDialog;

public interface OnDialogClickListener {
    void onClick(BaseDialog baseDialog, int code, View view);
}
