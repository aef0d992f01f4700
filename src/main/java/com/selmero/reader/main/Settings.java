/*
 * Hosts a fragment chosen by the "extra" value in the launch extras; only "Settings" currently
 * maps to a fragment path. Full-screen flags are read from the same extras before super.onCreate
 * so the window can be configured first. With no extras, an empty or unknown extra, or a null
 * fragment from Router, the activity finishes.
 */
package com.selmero.reader.main;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;

import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.mvp.NoSaveStateFrameLayout;
import com.selmero.reader.router.Router;

public class Settings extends BaseActivity<Object> {

    public boolean fullScreenShowState;
    public boolean fullScreen;

    @Override
    public void enterFullScreen() {
        if (fullScreen) {
             super.enterFullScreen();
        }
        if (fullScreenShowState) {
            super.enterFullScreenShowState();
            Window window = getWindow();
            View decorView = window.getDecorView();
            int option = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                    | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                    | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            decorView.setSystemUiVisibility(option);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Bundle bundle = getIntent().getExtras();
        if (bundle == null) {
            finish();
            // super.onCreate is still called after finish, because Android requires it on every
            // onCreate path.
            super.onCreate(savedInstanceState);
            return;
        }
        fullScreenShowState = bundle.getBoolean("isFullScreenContentShowState", false);
        fullScreen = bundle.getBoolean("isFullScreenContent", false);
        if (fullScreen || fullScreenShowState) {
            // Done before super.onCreate whenever either flag is set.
            configWindowChanged();
        }
        super.onCreate(savedInstanceState);
        NoSaveStateFrameLayout noSaveStateFrameLayout = new NoSaveStateFrameLayout(this);
        setContentView(noSaveStateFrameLayout);
        String extra = bundle.getString("extra");
        if (TextUtils.isEmpty(extra)) {
            finish();
        }
        String fragmentPath = null;
        if ("Settings".equals(extra)) {
            fragmentPath = Router.makePluginUrl("meta_mine") + "/SettingFragment";
        }
        if (TextUtils.isEmpty(fragmentPath)) {
            finish();
        }
        BaseFragment baseFragment = Router.getFragment(fragmentPath, bundle);
        if (baseFragment == null) {
            finish();
        } else {
            // The fragment is started inside the NoSaveStateFrameLayout created above, which
            // serves as the activity's whole content.
            getCustomFragmentManager().startFragment(baseFragment, noSaveStateFrameLayout);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        enterFullScreen();
    }

}
