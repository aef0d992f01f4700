/*
 * Dialog click callback with the dialog, an item id and the view, returning a boolean.
 */
package com.selmero.reader.callback;

import android.view.View;

import com.selmero.reader.ui.dialog.BaseDialog;

public interface OnShareDialogClickListener {
    boolean onClick(BaseDialog baseDialog, int id, View view);
}
