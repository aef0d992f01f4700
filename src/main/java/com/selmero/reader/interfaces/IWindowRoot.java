/*
 * Describes a root popup host that exposes its root ViewGroup and sets or clears PopupWindow
 * dismiss listeners.
 */
package com.selmero.reader.interfaces;

import android.view.ViewGroup;
import android.widget.PopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 根元素window窗口
 */
public interface IWindowRoot {

    /**
     * Interface fields are implicitly public static final, so every implementer shares this one
     * list.
     */
    List<PopupWindow.OnDismissListener> windowListeners = new ArrayList<>();

    void clearWindowDimissListener(PopupWindow.OnDismissListener listener);

    void setWindowDismissListener(PopupWindow.OnDismissListener listener);

    ViewGroup getViewRoot();
}
