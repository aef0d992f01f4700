/*
 * Hosts the audio player fragment from the meta_media plugin. onCreate resolves the plugin route,
 * passes the intent extras plus that route under "url", and starts the returned fragment,
 * finishing if none comes back. Window backgrounds are cleared, the audio frame and swipe gesture
 * are turned off, and handler requests go to the fragment while it is held.
 */
package com.selmero.reader.main;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;

import com.selmero.reader.common.R;
import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.mvp.BasePresenter;
import com.selmero.reader.router.Router;
import com.selmero.reader.util.Logger;

public class PlayerActivity extends BaseActivity<BasePresenter<PlayerActivity>> {

    public BaseFragment<?> fragment;
    public final String idKey = "id";

    @Override
    public int getThemeId() {
        return R.style.Theme_Player;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        configWindowChanged();
        super.onCreate(savedInstanceState);
        try {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().getDecorView().setBackgroundDrawable(null);
        } catch (Throwable throwable) {
            Logger.e(throwable);
        }
        // A launch with no extras still gets a new Bundle, so the url key can always be added.
        Bundle arguments = getIntent().getExtras();
        //获取插件内部的相对地址
        String pluginRoot = Router.makePluginUrl("meta_media");
        //完整的路径
        String url = pluginRoot + "/AudioPlayerFragment";
        if (arguments == null) {
            arguments = new Bundle();
        }
        arguments.putString("url", url);
        // A null result means the plugin route gave no fragment. In that case the activity logs
        // the failure and closes.
        fragment = Router.getPluginFragment(url, arguments);
        if (null != fragment) {
            getCustomFragmentManager().startFragment(fragment, PlayerActivity.this);
        } else {
            Logger.e("\u9605\u8bfb\u5f02\u5e38\uff0cAudioPlayerFragment\u83b7\u53d6\u5931\u8d25");
            finish();
        }
    }

    @Override
    public boolean isAddOtherPager() {
        return true;
    }

    //是否需要音频悬浮框
    @Override
    public boolean isShowAudioFrame() {
        return false;
    }

    //是否启用滑动手势
    @Override
    public boolean isEnableGuesture() {
        return false;
    }

    @Override
    public void onDestroy() {
        // The reference is cleared before super.onDestroy, so any getHandler call during teardown
        // falls back to the base handler.
        fragment = null;
        super.onDestroy();
    }

    @Override
    public Handler getHandler() {
        if (fragment != null) {
            return fragment.getHandler();
        }
        return super.getHandler();
    }


    @Override
    public void onStop() {
        super.onStop();
        quitFullScreen();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resume uses enterFullScreenShowState, while stop returns to quitFullScreen.
        enterFullScreenShowState();
    }

}
