/*
 * Shows one content fragment in a titled window that is not full-screen and slides out toward the
 * bottom. beforeOnCreate builds the fragment from the intent, using Router's plugin fragment for
 * the URL if there is one and a WebFragment otherwise, and finishes when no fragment results.
 * onCreate inflates the layout, starts the fragment in its container, positions the title bar and
 * binds web page titles to it. onNewIntent repeats the build and starts the new fragment on top.
 */
package com.selmero.reader.main;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmero.reader.app.APP;
import com.selmero.reader.common.R;
import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.mvp.FragmentWindowWrapLayout;
import com.selmero.reader.router.Router;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.Util;

import v2.ErrorLogger;

import app.web.WebFragment;

public class NotFullScreenActivity extends BaseActivity<Object> {
    public String title;
    public View titleLayout;
    public TextView titleView;
    public ViewGroup fragmentContainer;
    public BaseFragment contentFragment;

    @Override
    public void beforeOnCreate() {
        // contentFragment is null only for a null intent or a failed fallback, and in that case
        // the activity finishes.
        contentFragment = createContentFragment(getIntent());
        applyFragmentArguments();
        if (contentFragment == null) {
            finish();
        }
    }

    /**
     * Copies url and rightStr into the bundle and always sets hideRightIcon; if there are no
     * extras, a new bundle is used. This method also assigns the contentFragment and title fields,
     * so in onNewIntent the local variable and the field hold the same fragment.
     */
    public final BaseFragment createContentFragment(Intent intent) {
        if (intent == null) return null;
        Bundle extras = intent.getExtras();
        if(extras == null){
            extras = new Bundle();
        }
        title = intent.getStringExtra("BUNDLE_KEY_NOT_FULLSCREEN_TITLE");

        String url = intent.getStringExtra("url");
        extras.putString("url", url);

        extras.putString("rightStr", intent.getStringExtra("rightStr"));

        extras.putBoolean("hideRightIcon", true);
        contentFragment = Router.getPluginFragment(url, extras);
        if (contentFragment == null) {
            contentFragment = WebFragment.newInstance(extras);
        }
        return contentFragment;
    }

    /**
     * Only WebFragment arguments are changed. isShowTitle and isEnablePull default to false unless
     * they are already present, and needHandleImmersive is always set to false.
     */
    public final void applyFragmentArguments() {
        if (contentFragment != null && contentFragment instanceof WebFragment) {
            Bundle arg = contentFragment.getArguments();
            if (arg != null) {
                if (!arg.containsKey("isShowTitle")) {
                    arg.putBoolean("isShowTitle", false);
                }
                if (!arg.containsKey("isEnablePull")) {
                    arg.putBoolean("isEnablePull", false);
                }
                arg.putBoolean("needHandleImmersive",false);
            }
        }
    }

    @Override
    public boolean isSupportTranslucentBar() {
        return true;
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Message 920009 closes the activity. Other messages go to the base handler, and the
        // return value reports whether it handled them.
        switch (msg.what) {
            case 920009:
                finish();
                break;
            default:
                if (!super.handleMessage(msg)) {
                    return false;
                }
        }

        return true;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return super.dispatchKeyEvent(event);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_not_fullscreen);
        findViewById(R.id.root_view).setBackgroundColor(getResources().getColor(com.selmero.reader.resources.R.color.transparent));
        titleLayout = findViewById(R.id.rl_title);
        titleView = findViewById(R.id.rl_title_name);
        titleView.setText(title);
        fragmentContainer = findViewById(R.id.view_container);
        // A failing startFragment is logged instead of thrown, so the window still opens.
        try {
            getCustomFragmentManager().startFragment(contentFragment, fragmentContainer);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
        adjustTopMargin(false);
        bindWebTitleListener();
        // 配置背景为:全屏无边距
        WindowManager.LayoutParams lp = getWindow().getAttributes();
        // The window is anchored to the bottom and stretched to full width and height.
        lp.gravity = Gravity.BOTTOM;
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        getWindow().setAttributes(lp);
        setFinishOnTouchOutside(false); // 点击空白处不关闭
    }

    /**
     * In the foreground the title bar gets a 100dp top margin; otherwise it gets a quarter of the
     * screen's longer side, so 1080x1920 gives 480 px. The params are changed in place and
     * reapplied only when haveLayout is true; onCreate passes false, and multi-window changes pass
     * true.
     */
    public final void adjustTopMargin(boolean haveLayout) {
        LinearLayout.LayoutParams lay = (LinearLayout.LayoutParams) titleLayout.getLayoutParams();
        if (APP.foreground) {
            lay.topMargin = Util.dipToPixel2(this, 100);
        } else {
            DisplayMetrics metrics = new DisplayMetrics();
            getWindowManager().getDefaultDisplay().getMetrics(metrics);
            int width = metrics.widthPixels;
            int height = metrics.heightPixels;
            int narrow = width;
            int wide = height;
            if (narrow > wide) {
                narrow = height;
                wide = width;
            }
            lay.topMargin = wide / 4;
        }
        if(haveLayout){
            titleLayout.setLayoutParams(lay);
        }
    }

    public final void bindWebTitleListener() {
        if (contentFragment instanceof WebFragment) {
            WebFragment f = (WebFragment) contentFragment;
            // Event 4's payload is used as the page title. It replaces the title text unless it is
            // empty or contains the excluded host string.
            f.getWebView().setStatsListener((view, arg1, arg2) -> {
                switch (arg1) {
                    case 4: {
                        String title = (String) arg2;
                        if (!TextUtils.isEmpty(title) && !title.contains("vendor.example") && titleView != null) {
                            titleView.setText(title);
                        }
                        break;
                    }
                }
            });
        }
    }

    @Override
    public boolean isEnableGuesture() {
        return false;
    }

    @Override
    public void finish() {
        // After super.finish, the activity slides out to the bottom normally and uses no animation
        // while FragmentWindowWrapLayout.isShowing is true. Any error is only logged.
        try {
            super.finish();
            if (!FragmentWindowWrapLayout.isShowing) {
                Util.overridePendingTransition(this, 0, R.anim.slide_out_bottom);
            } else {
                Util.overridePendingTransition(this, 0, 0);
            }
        } catch (Throwable e) {
            Logger.e(e);
        }
    }

    @Override
    public void onCustomMultiWindowChanged(boolean isMultiWindowMode) {
        super.onCustomMultiWindowChanged(isMultiWindowMode);
        // The title margin is recomputed and reapplied because the window size changes in
        // multi-window mode.
        adjustTopMargin(true);
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        BaseFragment contentFragment = createContentFragment(intent);
        applyFragmentArguments();
        if(contentFragment == null){
            return;
        }
        try {
            // Unlike onCreate, the new fragment is started without a container and on top of the
            // existing one. A null intent leaves the screen unchanged.
            getCustomFragmentManager().startFragment(contentFragment);
        } catch (Exception e) {
            ErrorLogger.log(e);
        }
    }

}
