/*
 * A base dialog that sizes and places its window from overridable getters when it is attached,
 * defaulting to full width, wrapped height, bottom gravity and half dim. Every setContentView
 * variant goes through dark(). When a subclass enables supportDark and the app's dark mode is
 * nonzero, dark() wraps the content in a ConstraintLayout with a DarkView stretched over it. show
 * and dismiss keep the shared DialogState.showing flag and log errors instead of throwing. While
 * attached or focused, the dialog is registered with Watcher and is set as the top dialog of the
 * topmost BaseActivity.
 */
package com.selmero.reader.ui.dialog;

import state.DialogState;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.selmero.reader.app.APP;
import com.selmero.reader.app.PermissionHelper;
import com.selmero.reader.app.ActivityStack;
import com.selmero.reader.common.R;
import com.selmero.reader.global.observer.IWatched;
import com.selmero.reader.global.observer.Watcher;
import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.ui.widget.DarkView;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.Util;

/**
 * @description: 阅读器Dialog的基类
 **/
public class BaseDialog extends Dialog implements IWatched {

    /**
     * Uses the dim-enabled dialog style; touches outside the dialog cancel it.
     */
    public BaseDialog(Context context) {
        super(context, R.style.DialogYesDimEnabled);
        setCanceledOnTouchOutside(true);
    }

    public BaseDialog(Context context, int themeResId) {
        super(context, themeResId);
        setCanceledOnTouchOutside(true);
    }

    /**
     * onAttachedToWindow reads this and the getters below, so subclasses override them to change
     * the window layout.
     */
    public float getDimAmount() {
        return DEFAULT_DIM_AMOUNT;
    }

    public int getDialogGravity() {
        return Gravity.BOTTOM;
    }

    public int getDialogHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    public int getDialogWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    public int getOffsetX() {
        return 0;
    }

    public int getOffsetY() {
        return 0;
    }

    /**
     * Both hooks return false unless a subclass overrides them.
     */
    public boolean onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        return false;
    }

    public boolean result(BaseActivity<?> source, int requestCode, int resultCode, Intent data) {
        return false;
    }

    /**
     * Requests through the top activity in ActivityStack, not through the dialog's own context.
     */
    public void requestPermission(String[] permissions, int requestCode) {
        PermissionHelper.requestPermissionIfNeed(ActivityStack.getInstance().getTopActivity(), permissions, requestCode, 1);
    }

    public boolean supportDark() {
        return false;
    }

    @Override
    public void setContentView(@NonNull View view) {
        dark(view);
    }

    @Override
    public void setContentView(@NonNull View view, @Nullable ViewGroup.LayoutParams params) {
        view.setLayoutParams(params);
        dark(view);
    }

    @Override
    public void setContentView(int layoutResId) {
        // Inflated with no parent, so the layout root's layout_ attributes are not applied.
        View view = View.inflate(getContext(), layoutResId, null);
        dark(view);
    }

    @Override
    @SuppressWarnings("deprecation")
    public void show() {
        // Does nothing when Util.isActivityAvalibale rejects the context.
        if (!Util.isActivityAvalibale(getContext())) return;
        try {
            // The flag is set before super.show() and cleared again if showing throws.
            DialogState.showing = true;
            super.show();
        } catch (Throwable e) {
            Logger.e(e);
            DialogState.showing = false;
        }
    }

    @Override
    public void dismiss() {
        try {
            // The flag is cleared even when super.dismiss() fails.
            DialogState.showing = false;
            super.dismiss();
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    @SuppressWarnings("unused")
    public void layoutParams(FrameLayout layout) {
    }

    @Override
    public void notifyWatcher(int action, Object value) {
        // Only action 2 is handled: its value is cast to Configuration and passed to
        // onConfigurationChanged; other actions are ignored.
        switch (action) {
            case 2:
                onConfigurationChanged((Configuration) value);
                break;
            default:
                break;
        }
    }

    @CallSuper
    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // This registration is paired with unregisterObserver in onDetachedFromWindow.
        Watcher.getInstance().registerDataSetObserver(this);
        Window window = getWindow();
        // Attributes are applied on every attach, so overridden getters take effect each time the
        // dialog is shown.
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = getDialogWidth();
        params.height = getDialogHeight();
        params.gravity = getDialogGravity();
        params.format = PixelFormat.TRANSLUCENT;
        params.dimAmount = getDimAmount();
        // 透明状态栏、全屏、不受屏幕边界限制、布局在屏幕内
        params.flags |= 0x4000700;
        params.x = getOffsetX();
        params.y = getOffsetY();
        window.setAttributes(params);
        // Detaching clears this top-dialog mark again, and regaining focus sets it again.
        if (ActivityStack.getInstance().getTopActivity() instanceof BaseActivity) {
            ((BaseActivity<?>) ActivityStack.getInstance().getTopActivity()).setTopDialog(this);
        }
    }

    @SuppressWarnings("unused")
    public void onConfigurationChanged(Configuration newConfig) {
    }

    @CallSuper
    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Watcher.getInstance().unregisterObserver(this);
        if (ActivityStack.getInstance().getTopActivity() instanceof BaseActivity) {
            ((BaseActivity<?>) ActivityStack.getInstance().getTopActivity()).setTopDialog(null);
        }
    }

    @CallSuper
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) {
            if (ActivityStack.getInstance().getTopActivity() instanceof BaseActivity) {
                ((BaseActivity<?>) ActivityStack.getInstance().getTopActivity()).setTopDialog(this);
            }
        }
    }

    /**
     * A content view without an id gets R.id.dialog_real, so the overlay can be constrained to it.
     */
    private void dark(View view) {
        if (supportDark() && (APP.darkMode != 0)) {
            ViewGroup layout = new ConstraintLayout(getContext());
            int id = view.getId();
            if (View.NO_ID == view.getId()) {
                id = R.id.dialog_real;
                view.setId(id);
            }
            layout.addView(view);
            // A 0x0 size with all four edges constrained to the content's id makes the overlay
            // match the content's bounds.
            ConstraintLayout.LayoutParams params = new ConstraintLayout.LayoutParams(0, 0);
            params.leftToLeft = id;
            params.rightToRight = id;
            params.topToTop = id;
            params.bottomToBottom = id;
            DarkView dark = new DarkView(getContext());
            layout.addView(dark, params);
            // The wrapper, not the content, takes the dialog's width and height.
            super.setContentView(layout, new ViewGroup.LayoutParams(getDialogWidth(), getDialogHeight()));
        } else {
            super.setContentView(view);
        }
    }

    /**
     * The half-dim default returned by getDimAmount.
     */
    private static final float DEFAULT_DIM_AMOUNT = 0.5F;
}
