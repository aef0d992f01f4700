/*
 * Root layout that reacts to the soft keyboard and also serves as an IWindowRoot for dismissing
 * popups. A global layout listener compares the height cached in onSizeChanged with the window's
 * visible frame to estimate the keyboard height. When this layout has window focus, it pads its
 * bottom by that amount and informs the ViewListener; otherwise it passes the height to the
 * OtherViewListener. dispatchTouchEvent uses the recorded keyboard top to optionally swallow
 * touches above the input area. After children handle an ACTION_DOWN, it fires the dismiss
 * listeners in the static IWindowRoot.windowListeners list.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;

import com.selmero.reader.interfaces.IWindowRoot;

import java.util.List;

public class ExRelativeLayout extends RelativeLayout implements IWindowRoot  {
    /**
     * Reused buffer for getWindowVisibleDisplayFrame, so no Rect is allocated on each layout pass.
     */
    private final Rect rect = new Rect();
    private int height;                         // 当前view的高度
    /**
     * Bottom of the visible frame while a keyboard is detected, otherwise 0; dispatchTouchEvent
     * treats 0 as no keyboard.
     */
    private int visibleBottom;
    private boolean windowFocus;
    private ViewListener listener;
    private OtherViewListener otherViewListener;
    private int navigationBarHeight;
    /**
     * Set when an ACTION_DOWN lands in the cutoff zone, and cleared together with visibleBottom on
     * that gesture's UP or CANCEL.
     */
    private boolean isRect = false;
    public ExRelativeLayout(Context context) {
        super(context);
    }

    public ExRelativeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ExRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init(Context context) {
        // Runs on every layout of the tree; keyboard height is this view's height minus the
        // visible frame's bottom. Example: height 2000 with bottom 1200 gives 800 and sets
        // visibleBottom to 1200, while bottom 1950 gives 50, which the threshold turns into 0.
        getViewTreeObserver().addOnGlobalLayoutListener(() -> {
            InputMethodManager inputMethodManager = ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE));
            boolean active = inputMethodManager.isActive();
            if (active) {
                getWindowVisibleDisplayFrame(rect);
                int keyboardHeight = height - rect.bottom;
                // small differences are not treated as an open keyboard
                keyboardHeight = keyboardHeight < 100 ? 0 : keyboardHeight;
                if (keyboardHeight > 0)
                    visibleBottom = rect.bottom;
                // windowFocus picks the receiver: bottom padding plus ViewListener when focused,
                // OtherViewListener otherwise.
                if (windowFocus) {
                    setPadding(0, 0, 0, keyboardHeight);
                    if (listener != null)
                        listener.keyOpen(keyboardHeight != 0);
                } else if (otherViewListener != null) {
                    otherViewListener.openHeight(keyboardHeight);
                }
            } else {
                // With the input method inactive, everything resets to the no-keyboard state.
                visibleBottom = 0;
                if (windowFocus) {
                    setPadding(0, 0, 0, 0);
                    if (listener != null)
                        listener.keyOpen(false);
                } else if (otherViewListener != null) {
                    otherViewListener.openHeight(0);
                }
            }
        });
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Cached for the keyboard estimate in the layout listener.
        height = h;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        this.windowFocus = hasWindowFocus;
    }

    public void setViewListener(ViewListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (ev.getAction() == MotionEvent.ACTION_DOWN && listener != null) {
            // 如果有输入框
            if (visibleBottom > 0 && ev.getRawY() <= visibleBottom - listener.etViewHeight()) {
                isRect = true;
                if (listener.keyOtherNoClick()) {
                    return true;
                }
            }
        }
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            // Clearing visibleBottom means later downs are not checked until the layout listener
            // records a keyboard again.
            if (isRect) {
                visibleBottom = 0;
                isRect = false;
            }
        }
        if (ev.getAction() == MotionEvent.ACTION_CANCEL) {
            if (isRect) {
                visibleBottom = 0;
                isRect = false;
            }
        }
        boolean isChild = super.dispatchTouchEvent(ev);
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            // Runs after the children have handled the down. windowListeners is a field of an
            // interface and therefore static, so this list is shared by every IWindowRoot
            // implementer.
            List<PopupWindow.OnDismissListener> listeners = IWindowRoot.windowListeners;
            if (!listeners.isEmpty()) {
                for (PopupWindow.OnDismissListener l : listeners) {
                    l.onDismiss();
                }
            }
        }
        return isChild;
    }
    public void setOtherViewListener(OtherViewListener otherViewListener) {
        this.otherViewListener = otherViewListener;
    }

    /**
     * Lets callers set the same flag that onWindowFocusChanged keeps.
     */
    public void setWindowFocus(boolean hasFocus) {
        this.windowFocus = hasFocus;
    }

    @Override
    public void setWindowDismissListener(PopupWindow.OnDismissListener listener) {
        List<PopupWindow.OnDismissListener> listeners = IWindowRoot.windowListeners;
        // Duplicate registrations are ignored.
        if (!listeners.contains(listener)) listeners.add(listener);
    }

    @Override
    public void clearWindowDimissListener(PopupWindow.OnDismissListener listener) {
        IWindowRoot.windowListeners.remove(listener);
    }

    @Override
    public ViewGroup getViewRoot() {
        return this;
    }

    public interface ViewListener {
        void keyOpen(boolean open);
        /**
         * Value subtracted from visibleBottom to get the touch cutoff; keyOtherNoClick returns
         * true to consume downs above it.
         */
        int etViewHeight();

        boolean keyOtherNoClick();
    }
    
    public interface OtherViewListener {
        void openHeight(int height);
    }
}
