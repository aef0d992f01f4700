/*
 * Forwards each lifecycle step, in a fixed order, to its own fragment stack, to a floating frame
 * helper and to a lazily made message handler. onCreate records the activity as current and adds
 * it to the activity stack, onStart and onResume bring the top page up, and onPause, onStop and
 * onDestroy take it down. onDestroy clears the current-activity slot only while it still points
 * here. Touch, key and back input go to the top page first and reach the framework only when the
 * page does not consume them. One progress dialog built in code is reused across calls, and its
 * dismissal tells a one-shot listener whether the user cancelled it.
 */
package com.selmero.reader.mvp;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.selmero.reader.app.APP;
import com.selmero.reader.app.ActivityMessageHandler;
import com.selmero.reader.app.ActivityStack;
import com.selmero.reader.app.PermissionHelper;
import com.selmero.reader.app.TenantScanHelper;
import com.selmero.reader.common.R;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.interfaces.CoverFragmentManagerDelegate;
import com.selmero.reader.ui.dialog.BaseDialog;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.DynamicFrameHelp;
import com.selmero.reader.util.Util;

import cutout.CutoutHelper;

/**
 * Base activity: holds its presenter, a message handler and the app's own fragment stack, which
 * gets the lifecycle, keys, back and results. Subclasses override the hooks (theme, full screen,
 * audio frame, paging) to change the behaviour.
 */
public class BaseActivity<P> extends AppCompatActivity implements IBaseActivity, BaseView<P>, Handler.Callback,
        CoverFragmentManagerDelegate {

    /** time of the last start step, for start-up timing logs */
    public static long lastActiveTime = System.currentTimeMillis();

    /**
     * Set through setPresenter; handleMessage passes messages to it only when it also implements
     * Handler.Callback.
     */
    protected P mPresenter;
    /**
     * Created on the first getHandler call, which onCreate makes, so every later lifecycle step
     * finds it; onDestroy releases it.
     */
    private ActivityMessageHandler<BaseActivity<P>> mHelper;
    /**
     * Built with the instance, so it exists even before onCreate runs.
     */
    private final CustomFragmentManager mFragmentManager = new CustomFragmentManager(this);
    /**
     * Created in onCreate; onStart, onResume, onPause and onStop use it without a null check and
     * so depend on onCreate having run.
     */
    private DynamicFrameHelp mFrameHelp;
    /**
     * Gets the first chance at activity and permission results; this class never clears it, so a
     * caller must reset it when its dialog goes away.
     */
    private BaseDialog mTopDialog;
    private Dialog mProgressDialog;
    /**
     * Its tag doubles as the cancel marker: Boolean.TRUE means the user cancelled the current
     * showing.
     */
    private TextView mProgressText;
    /**
     * One-shot pair: the dismiss listener reads both, then clears them before calling out.
     */
    private APP.OnDialogEventListener mDialogListener;
    private Object mDialogCookie;
    /**
     * True from onStop until the next onStart.
     */
    private boolean mStoped;

    /** locks the activity to landscape */
    public static void setScreenHorizontal(Activity activity) {
        // The sensor variant lets the page follow either landscape direction.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
    }

    /** locks the activity to portrait */
    public static void setScreenVertical(Activity activity) {
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
    }

    @Override
    public void setPresenter(P presenter) {
        mPresenter = presenter;
    }

    public P getPresenter() {
        return mPresenter;
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Handler getHandler() {
        if (mHelper == null) {
            // Made once and kept, so every caller shares the same handler.
            mHelper = new ActivityMessageHandler<>(this, this, this);
        }
        return mHelper.getHandler();
    }

    /** messages of the handler go to the presenter first; false lets the built-in cases run */
    @Override
    public boolean handleMessage(Message msg) {
        // False for a null presenter or one that is not a Handler.Callback, so the helper's own
        // handling runs.
        return mPresenter instanceof Handler.Callback && ((Handler.Callback) mPresenter).handleMessage(msg);
    }

    @Override
    public CustomFragmentManager getCustomFragmentManager() {
        return mFragmentManager;
    }

    // region hooks
    /** theme set before the window is made; 0 keeps the manifest's */
    public int getThemeId() {
        return 0;
    }

    /** runs first in onCreate, before the theme and the window */
    public void beforeOnCreate() {
    }

    public boolean isHome() {
        return false;
    }

    public boolean isShowAppUpdateToast() {
        return true;
    }

    /** whether pages open as layers in this activity rather than in a new one */
    public boolean isAddOtherPager() {
        return true;
    }

    /** with the state bar kept shown over the content, pad the content below it */
    public boolean isTopPadding() {
        return true;
    }

    public boolean isShowAudioFrame() {
        // Shown by default: a missing intent or a missing extra both give true.
        return getIntent() == null || getIntent().getBooleanExtra("isShowAudioFrame", true);
    }

    public boolean isEnableGuesture() {
        return true;
    }

    public boolean isSupportTranslucentBar() {
        return true;
    }

    /** pages draw under a transparent state bar (not in multi-window mode) */
    public boolean isTransparentStatusBarAble() {
        // In multi-window mode the state bar stays opaque even when the subclass supports a
        // translucent one.
        return isSupportTranslucentBar() && !isInMultiWindowMode();
    }

    public int getDynamicFrameX() {
        // Default position of the dynamic frame: 20 dp across and 80 dp down, converted to pixels.
        return Util.dipToPixel2(20);
    }

    public int getDynamicFrameY() {
        return Util.dipToPixel2(80);
    }

    public void onCustomMultiWindowChanged(boolean isMultiWindowMode) {
        // Only the top page is told; covered pages learn of the change only through their own
        // later callbacks.
        BaseFragment<?> top = mFragmentManager.getTopFragment();
        if (top != null) {
            top.onMultiWindowModeChanged(isMultiWindowMode);
        }
    }
    // endregion

    public boolean isStoped() {
        return mStoped;
    }

    public void setTopDialog(BaseDialog dialog) {
        mTopDialog = dialog;
    }

    /** the next intent as if it came from outside (null: back to this activity's first page) */
    public void onExtNewIntent(Intent intent) {
        // With null, a blank intent goes to onNewIntent while getIntent keeps the old one.
        if (intent == null) {
            intent = new Intent();
        } else {
            // Set before onNewIntent so that getIntent already returns the new intent inside the
            // page handlers.
            setIntent(intent);
        }
        onNewIntent(intent);
    }

    // region full screen
    /** window set-up for full-screen pages; call before super.onCreate */
    public void configWindowChanged() {
        Window window = getWindow();
        // Lets the window paint its own system bar backgrounds, which the bar colour settings
        // need.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            // Display cutout handling exists only from Android P, so older versions skip this
            // step.
            CutoutHelper.setCutoutMode(window.getAttributes(), 1);
        }
    }

    /** hides the state bar; the content takes the whole screen */
    public void enterFullScreen() {
        Window window = getWindow();
        // Sets both the window flag and the view flags; LAYOUT_STABLE keeps insets fixed while the
        // bar hides and shows.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    /** the content lies under a transparent, shown state bar */
    public void enterFullScreenShowState() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(Color.TRANSPARENT);
        // Only the light-status-bar bit survives from the current flags, so dark icons stay dark
        // and an earlier FULLSCREEN bit is dropped.
        int ui = window.getDecorView().getSystemUiVisibility() & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        window.getDecorView().setSystemUiVisibility(ui | View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
        View content = findViewById(android.R.id.content);
        if (content != null) {
            // The top padding equals the state bar height, so the content starts below the bar it
            // is drawn under.
            content.setPadding(0, isTopPadding() ? Util.getStatusBarHeight() : 0, 0, 0);
        }
    }

    public void quitFullScreen() {
        Window window = getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // VISIBLE is no bits at all, which also drops the layout-fullscreen and light-bar flags
        // set earlier.
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_VISIBLE);
        View content = findViewById(android.R.id.content);
        if (content != null) {
            content.setPadding(0, 0, 0, 0);
        }
    }
    // endregion

    // region progress dialog
    public void showProgressDialog(String tip) {
        showProgressDialog(tip, null, null);
    }

    /** finishCallback hears onEvent(1 if the user cancelled else 0, cookie) when the dialog closes */
    public void showProgressDialog(final String tip, APP.OnDialogEventListener finishCallback, Object cookie) {
        // A null callback leaves the listener from setDialogListener in place for this showing.
        if (finishCallback != null) {
            mDialogListener = finishCallback;
            mDialogCookie = cookie;
        }
        // The dialog is built from views, so the work is moved to the UI thread; runOnUiThread
        // runs it at once when already there.
        runOnUiThread(() -> realShowLoading(tip));
    }

    /** listener and cookie for the next progress dialog */
    public void setDialogListener(APP.DialogListener listener, Object cookie) {
        // Stored just like a finishCallback, so it fires once at the next dismiss and is then
        // cleared.
        mDialogListener = listener;
        mDialogCookie = cookie;
    }

    public void realShowLoading(String tip) {
        // A dialog cannot be shown for a finishing or destroyed activity without a window error,
        // so the call is dropped.
        if (isFinishing() || isDestroyed()) {
            return;
        }
        // Built only once; later calls just reset the tag and text and show the same dialog again.
        if (mProgressDialog == null) {
            LinearLayout box = new LinearLayout(this);
            box.setOrientation(LinearLayout.HORIZONTAL);
            box.setGravity(Gravity.CENTER_VERTICAL);
            int pad = Util.dipToPixel2(this, 16);
            box.setPadding(pad, pad, pad, pad);
            box.setBackgroundColor(0xE6333333);
            box.addView(new ProgressBar(this), new LinearLayout.LayoutParams(Util.dipToPixel2(this, 32),
                    Util.dipToPixel2(this, 32)));
            mProgressText = new TextView(this);
            mProgressText.setTextColor(Color.WHITE);
            mProgressText.setPadding(pad, 0, 0, 0);
            box.addView(mProgressText);
            mProgressDialog = new Dialog(this);
            mProgressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            mProgressDialog.setContentView(box);
            mProgressDialog.setCanceledOnTouchOutside(false);
            // The pair is copied and cleared before the call, so a listener that opens a new
            // progress dialog with its own callback does not have it wiped.
            mProgressDialog.setOnDismissListener(d -> {
                APP.OnDialogEventListener l = mDialogListener;
                Object cookie = mDialogCookie;
                mDialogListener = null;
                mDialogCookie = null;
                if (l != null) {
                    // Example: the back key cancels the dialog, the cancel listener sets the tag
                    // to TRUE and the dismiss then reports 1, while hideProgressDialog only
                    // dismisses and reports 0.
                    l.onEvent(Boolean.TRUE.equals(mProgressText.getTag()) ? 1 : 0, cookie);
                }
            });
            // Touches outside the dialog do not cancel it, so this fires only for cancel calls
            // such as the back key.
            mProgressDialog.setOnCancelListener(d -> mProgressText.setTag(Boolean.TRUE));
        }
        // Cleared on each showing, so a cancel from an earlier showing is not reported again.
        mProgressText.setTag(null);
        // A null or empty tip shows the default text.
        mProgressText.setText(TextUtils.isEmpty(tip) ? getString(R.string.dealing_tip) : tip);
        // A repeat call while the dialog is showing only changes the text.
        if (!mProgressDialog.isShowing()) {
            mProgressDialog.show();
        }
    }

    @Override
    public void hideProgressDialog() {
        // Posted to the UI thread, so it may be called from any thread.
        runOnUiThread(this::cancelProgressDialog);
    }

    public void cancelProgressDialog() {
        if (mProgressDialog != null && mProgressDialog.isShowing()) {
            // Any error from dismiss is swallowed, so a dismiss that fails is neither reported nor
            // retried.
            try {
                mProgressDialog.dismiss();
            } catch (Exception ignored) {
            }
        }
    }

    public boolean isShowProgressDialog() {
        return mProgressDialog != null && mProgressDialog.isShowing();
    }
    // endregion

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        beforeOnCreate();
        if (getThemeId() != 0) {
            setTheme(getThemeId());
        }
        super.onCreate(savedInstanceState);
        // Forced landscape wins; otherwise a phone build on a tablet device is locked to portrait.
        if (PluginRely.isForceLandscape()) {
            setScreenHorizontal(this);
        } else if (PluginRely.isPhone() && Device.isTabletDevice()) {
            setScreenVertical(this);
        }
        // Called for its side effect: it creates the message handler so that onResume, onPause and
        // onDestroy reach it.
        getHandler();
        APP.setCurrentActivity(this);
        ActivityStack.getInstance().addActivity(this);
        mFrameHelp = new DynamicFrameHelp(this);
        // When the page may draw under the state bar, the bar is made transparent once, here.
        if (isTransparentStatusBarAble()) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        mStoped = false;
        // Pages start before the frame helper.
        mFragmentManager.onStart();
        mFrameHelp.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Updated on each resume so start-up timing can measure from the latest step.
        lastActiveTime = System.currentTimeMillis();
        // Takes the current-activity slot back when this activity returns to the front.
        APP.setCurrentActivity(this);
        mFragmentManager.onResume();
        if (mHelper != null) {
            mHelper.onResume();
        }
        // Added on each resume and removed in onStop, so the frame view is attached only while the
        // activity is visible.
        mFrameHelp.addFrameView();
        mFrameHelp.onResume(true);
    }

    @Override
    public void onEnterAnimationComplete() {
        super.onEnterAnimationComplete();
        if (mFrameHelp != null) {
            // Runs after onResume's call with true, so the frame helper is told again once the
            // enter animation is done.
            mFrameHelp.onResume(false);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        mFragmentManager.onPause();
        if (mHelper != null) {
            mHelper.onPause();
        }
        mFrameHelp.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        mStoped = true;
        mFragmentManager.onStop();
        // Pairs with addFrameView in onResume.
        mFrameHelp.removeFrameView();
    }

    @Override
    protected void onDestroy() {
        // The dialog goes first, while the activity window still exists.
        cancelProgressDialog();
        // Pages are torn down before super.onDestroy, while the activity is still fully usable.
        mFragmentManager.onDestroy();
        if (mFrameHelp != null) {
            mFrameHelp.unRegister(true);
        }
        super.onDestroy();
        if (mHelper != null) {
            mHelper.onDestroy();
            mHelper.release();
        }
        ActivityStack.getInstance().removeActivity(this);
        // Only cleared while it still points here, since a newer activity may already have taken
        // the slot.
        if (APP.getActivity() == this) {
            APP.setCurrentActivity(null);
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        mFragmentManager.onNewIntent(intent);
    }

    /** a result goes to the top dialog, then the tenant scan, then the page that asked for it */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The first handler that claims the result stops the chain; the fragment manager gets only
        // what neither the dialog nor the tenant scan took.
        if (mTopDialog != null && mTopDialog.result(this, requestCode, resultCode, data)) {
            return;
        }
        if (TenantScanHelper.getInstance().handleResult(this, requestCode, resultCode, data)) {
            return;
        }
        mFragmentManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // The permission helper always hears the result, even when the dialog or a page handles it
        // afterwards.
        PermissionHelper.onRequestPermissionsResult(requestCode, grantResults);
        if (mTopDialog != null && mTopDialog.onRequestPermissionsResult(requestCode, permissions, grantResults)) {
            return;
        }
        BaseFragment<?> top = mFragmentManager.getTopFragment();
        if (top != null) {
            top.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        mFragmentManager.onConfigurationChanged(newConfig);
    }

    @Override
    public void onMultiWindowModeChanged(boolean isInMultiWindowMode) {
        super.onMultiWindowModeChanged(isInMultiWindowMode);
        onCustomMultiWindowChanged(isInMultiWindowMode);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The top page answers first; with no pages, or when it does not consume the key, the
        // framework handles it.
        return mFragmentManager.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return mFragmentManager.onKeyUp(keyCode, event) || super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        BaseFragment<?> top = mFragmentManager.getTopFragment();
        // When the top page consumes the event here, super never runs, so onKeyDown and onKeyUp
        // are not called for that key.
        return (top != null && top.dispatchKeyEvent(event)) || super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        BaseFragment<?> top = mFragmentManager.getTopFragment();
        // Consumed touches never reach the activity's views.
        return (top != null && top.dispatchTouchEvent(ev)) || super.dispatchTouchEvent(ev);
    }

    @Override
    public void onBackPressed() {
        // The manager returns false when its only page does not consume back, so the default back
        // then closes the activity.
        if (!mFragmentManager.onBackPress()) {
            super.onBackPressed();
        }
    }

    /** closes with the exit animation the launch asked for ("isShowOutAni", "OutAni") */
    @Override
    public void finish() {
        super.finish();
        Intent intent = getIntent();
        // With no intent, or the extra set to false, the system default transition stays.
        if (intent == null || !intent.getBooleanExtra("isShowOutAni", true)) {
            return;
        }
        // A non-zero OutAni is used as the exit animation; zero falls back to the shared default
        // through Util.
        int out = intent.getIntExtra("OutAni", 0);
        if (out != 0) {
            Util.overridePendingTransition(this, 0, out);
        } else {
            Util.overridePendingTransition(this, 1, false);
        }
    }
}
