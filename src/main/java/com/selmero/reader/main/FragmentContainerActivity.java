/*
 * Hosts one routed fragment in a full-window container. onCreate reads the intent extras and
 * applies the full-screen flags before super.onCreate. It then builds a white
 * NoSaveStateFrameLayout, reads the url and its enableGesture query flag, and asks Router for the
 * fragment. With no extras, or when no fragment is returned, the activity finishes. startTime is
 * reset at each lifecycle step, so the logs show the time spent between onCreate, onStart and
 * onResume.
 */
package com.selmero.reader.main;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.FrameLayout;

import com.selmero.reader.common.R;
import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.mvp.NoSaveStateFrameLayout;
import com.selmero.reader.router.Router;
import com.selmero.reader.util.Logger;

public class FragmentContainerActivity extends BaseActivity<Object> {

    /* 传入的url */
    public String url;
    /* 是否允许框架边缘滑动返回上一个界面，即透明滑动 */
    public boolean gestureEnabled = true;
    public FrameLayout container;
    /*是否首次进入*/
    public boolean initialFlag = true;

    public boolean fullScreenContent = false;//是否全屏显示内容
    public boolean fullScreenShowState = false;//是否全屏并保留状态栏显示

    public long startTime;

    /**
     * Enters full screen only when the extras asked for it; both modes can apply together.
     */
    @Override
    public void enterFullScreen() {
        if (fullScreenContent) {
            super.enterFullScreen();
        }
        if (fullScreenShowState) {
            super.enterFullScreenShowState();
        }
    }

    public int displayMode = 1;

    @Override
    public int getThemeId() {
        return R.style.Theme_FContainerActivity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.E("时间", "FragmentContainerActivity--super.onCreate0==用时：开始" + (System.currentTimeMillis() - startTime));
        Bundle detailParams = getIntent().getExtras();
        // Without extras there is nothing to route, but super.onCreate must still run before
        // finish, or Android throws SuperNotCalledException.
        if (detailParams == null) {
            super.onCreate(savedInstanceState);
            finish();
            return;
        }

        fullScreenShowState = detailParams.getBoolean("isFullScreenContentShowState", false);
        fullScreenContent = detailParams.getBoolean("isFullScreenContent", false);
        // Runs before super.onCreate, so the window is configured before the base class's own
        // setup.
        if (fullScreenContent || fullScreenShowState) {
            configWindowChanged();
        }

        startTime = System.currentTimeMillis();
        super.onCreate(savedInstanceState);

        Logger.E("时间", "FragmentContainerActivity--super.onCreate1==用时：" + (System.currentTimeMillis() - startTime));
        startTime = System.currentTimeMillis();

        container = new NoSaveStateFrameLayout(this);
        container.setBackgroundColor(Color.WHITE);

        url = detailParams.getString("url");
        if (!TextUtils.isEmpty(url) && url.startsWith("http")) {
        }

        setContentView(container);


        if (!TextUtils.isEmpty(url)) {
            // Only a value of false or 0 turns gestures off; for example enableGesture=false gives
            // false, and a missing parameter keeps true.
            gestureEnabled = Uri.parse(url).getBooleanQueryParameter("enableGesture", true);
        }

        // Router receives the full extras, so the fragment can read any argument passed alongside
        // the url.
        BaseFragment contentFragment = Router.getFragment(url, detailParams);
        Logger.E("时间", "FragmentContainerActivity--super.onCreate2==用时：" + (System.currentTimeMillis() - startTime));
        long ss = System.currentTimeMillis();
        if (contentFragment == null) {
            finish();
        } else {
            getCustomFragmentManager().startFragment(contentFragment, container);
        }
        Logger.E("时间", "FragmentContainerActivity--onCreate==用时：" + (System.currentTimeMillis() - ss));
    }

    @Override
    public void onResume() {
        Logger.E("时间", "FragmentContainerActivity--onStart-onResume==用时：" + (System.currentTimeMillis() - startTime));
        startTime = System.currentTimeMillis();

        // Re-applies full screen on every resume, before the base onResume runs.
        enterFullScreen();
        super.onResume();
    }

    @Override
    public void onStart() {
        Logger.E("时间", "FragmentContainerActivity--onCreate-onStart==用时：" + (System.currentTimeMillis() - startTime));
        startTime = System.currentTimeMillis();
        // Removes the white background set in onCreate once the activity starts.
        container.setBackground(null);
        super.onStart();
    }

}
