package com.selmero.reader.callback;

import android.widget.TextView;

import com.selmero.reader.ui.dialog.ShareOrMoreDialog;
import com.selmero.reader.ui.widget.IconView;

/**
 * Lets the caller set the icon and label of each item in a ShareOrMoreDialog.
 */
public interface OnShareMoreCallback {
    /***
     *
     * @param shareOrMoreDialog 调用的dialog
     * @param id item的id
     * @param iconView 默认的layout里面的icon控件
     * @param textView 默认布局里面的text控件
     */
    void bindText(ShareOrMoreDialog shareOrMoreDialog, int id, IconView iconView, TextView textView);
}
