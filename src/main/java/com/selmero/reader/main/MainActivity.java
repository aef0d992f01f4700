/*
 * Hosts the home screen: the constructor attaches a MainPresenter, and onCreate builds a
 * MainTabFrameLayout root, starts the home tab fragment inside it and posts a message that
 * registers one shared broadcast receiver for either storage-media or borrowing events, depending
 * on device type. onPostCreate then runs deferred startup work: login sync, a download-permission
 * check, routing of the launch intent, delayed inner-book and screensaver updates on big screens,
 * and the teen-mode dialog. onNewIntent routes a new intent, or else pops every fragment above the
 * home one. The rootLayout and homeFragment fields are set in onCreate, and later callbacks read
 * them.
 */
package com.selmero.reader.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.selmero.reader.account.NetState;
import com.selmero.reader.app.APP;
import com.selmero.reader.callback.OnGetRootViewCallback;
import com.selmero.reader.dao.AccountPermissionManager;
import com.selmero.reader.data.SmallDataManager;
import com.selmero.reader.data.external.ExternalImportManager;
import com.selmero.reader.data.external.UsbInsertionManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.inner.LocalEpubAnalysis;
import com.selmero.reader.main.tab.MainTabFrameLayout;
import com.selmero.reader.manager.DeviceOnlineManager;
import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.request.RequestManager;
import com.selmero.reader.router.Router;
import com.selmero.reader.ui.dialog.CenterCommentDialog;
import com.selmero.reader.ui.view.ScreensaverView;
import com.selmero.reader.util.BorrowingManager;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.NetUtil;
import com.selmero.reader.util.SchemeUtil;

import app.home.tab.MainTabFragment;

import web.jsapi.SessionData;

import e3.PopupManager;

import presenter.MainPresenter;

import app.net.http.AppStartupManager;

public class MainActivity extends BaseActivity<MainPresenter> implements OnGetRootViewCallback {

    public ViewGroup rootLayout;

    //region Receiver
    public BroadcastReceiver storageReceiver = new BroadcastReceiver() {

        // One receiver serves both registration paths. Mount, unmount and eject come from the USB
        // filter, while borrowing-return and screen-on come from the borrowing filter. Any other
        // action is passed with the top fragment to SessionData.canOpenFragment.
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(
                    this, context, intent);
            String action =
                    intent.getAction();
            Logger.e("usb----全部=" + action + ",,," + intent.getData());
            // A mounted medium passes its data URI to UsbInsertionManager, while unmount and eject
            // both pass null.
            if (Intent.ACTION_MEDIA_MOUNTED.equals(action)) {
                //插入
                UsbInsertionManager.getInstance().call(intent.getData());
                Logger.e("usb----插入=" + intent.getData());
            } else if (Intent.ACTION_MEDIA_UNMOUNTED.equals(action) || Intent.ACTION_MEDIA_EJECT.equals(action)) {
                //移除
                UsbInsertionManager.getInstance().call(null);
                Logger.e("usb----拔出=" + intent.getData());
            } else if (BorrowingManager.BorrowingReturnBroadcast.equals(action)) {
                PluginRely.resetBorrowingService(getContext());//重新启动
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                Log.e("借阅服务", "亮屏开始请求借阅信息:");
                PluginRely.startBorrowingService(getContext());
            } else {
                // This branch is also reached for MEDIA_SHARED, MEDIA_CHECKING and MEDIA_REMOVED,
                // which the USB filter registers but no branch above matches.
                SessionData.canOpenFragment(getCustomFragmentManager().getTopFragment(), action);
            }
        }
    };
    //endregion

    public MainActivity() {
        // The presenter is set in the constructor, so it already exists when the lifecycle
        // callbacks run.
        setPresenter(new MainPresenter(this));
    }

    public MainTabFragment homeFragment;

    /**
     * Returns the home fragment's handler once initHomeFragment has created it, and the base
     * handler before that. updateInnerBooks passes this handler as the import listener.
     */
    @Override
    public Handler getHandler() {
        if (homeFragment != null) {
            return homeFragment.getHandler();
        }
        return super.getHandler();
    }

    /**
     * 主线程消息队列
     */
    public final Handler messageHandler = new Handler(Looper.getMainLooper()) {
        // Message 1 is sent from onCreate. Big-screen devices get the storage filter, and iReader
        // devices get the borrowing filter only when they are not big-screen, so at most one
        // filter is registered with the shared receiver.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                if (PluginRely.isBigScreen()) {
                    Logger.E("usb", "注册广播");
                    registerUsbReceiver();
                } else if (PluginRely.isIReader()) {
                    registerBorrowingReceiver();
                }
            }
        }
    };

    /**
     * 开始监视外界存储设备
     */
    public final void registerUsbReceiver() {
        IntentFilter filter = new IntentFilter(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_SHARED);
        filter.addAction(Intent.ACTION_MEDIA_MOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
        filter.addAction(Intent.ACTION_MEDIA_CHECKING);
        filter.addAction(Intent.ACTION_MEDIA_EJECT);
        filter.addAction(Intent.ACTION_MEDIA_REMOVED);
        // Media broadcasts carry the mount path as a file URI, and a filter without a matching
        // data scheme would not receive them.
        filter.addDataScheme("file");
        // On S and later the receiver is registered as not exported; older releases use the
        // two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            registerReceiver(storageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(storageReceiver, filter);
        }
    }

    /**
     * This uses the same receiver object as registerUsbReceiver. No data scheme is added, so these
     * actions match only intents that carry no data.
     */
    public final void registerBorrowingReceiver() {
        IntentFilter filter = new IntentFilter(BorrowingManager.BorrowingReturnBroadcast);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            registerReceiver(storageReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(storageReceiver, filter);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Logger.E("测试崩溃", "MainActivity我启动了123456");
        // The launching intent is marked to skip the show-in and show-out animations before
        // super.onCreate runs.
        if (getIntent() != null) {
            getIntent().putExtra("isShowInAni", false);
            getIntent().putExtra("isShowOutAni", false);
        }
        super.onCreate(savedInstanceState);
        // The handler is bound to the main looper, so receiver registration runs after onCreate
        // returns rather than inline.
        messageHandler.sendEmptyMessage(1);
        AppStartupManager.getInstance().register();
        // rootLayout must exist before initHomeFragment starts the home fragment inside it, and
        // before adjustTabsForPad and onOrientationTabsChanged cast it to MainTabFrameLayout.
        rootLayout = new MainTabFrameLayout(this);
        rootLayout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        setContentView(rootLayout);
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);//清除模式
        initHomeFragment();
        Logger.E("优化测试启动", "onCreate用时=" + (System.currentTimeMillis() - lastActiveTime));
        // The reset makes the onResume logs measure time from the end of onCreate.
        lastActiveTime = System.currentTimeMillis();
    }

    public final void initHomeFragment() {
        // A single PopupManager instance serves as both the home-page listener and the tenant
        // listener.
        homeFragment = new MainTabFragment(this);
        PopupManager popupManager = new PopupManager(this);
        homeFragment.setHomePageListener(popupManager);
        homeFragment.setTenantListener(popupManager);
        getCustomFragmentManager().startFragment(homeFragment, rootLayout);
    }


    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Login sync runs only when the network is usable and USER_STATE is 1.
        if (!NetUtil.isNetInvalid()) {
            if (NetState.USER_STATE == 1) {
                LoginSync.sync();
            }
        }
        // With the download permission, request -1 is sent, and jump 110 is opened on devices that
        // are not big-screen.
        if (AccountPermissionManager.getInstance().runFunction("meta_home/downloadBook", false)) {
            RequestManager.getInstance().sendRequest(-1);
            if (!PluginRely.isBigScreen()) {
                PluginRely.jump(null, 110, null);
            }
        }
        // Routing is posted to APP.getHandler2() instead of running inline, so it happens after
        // this callback finishes.
        APP.getHandler2().post(()->{handleRouteIntent(getIntent());});
        //处理延迟加载的数据
        if (!PluginRely.isPhone()) {
            // After 4000 ms, on non-phone devices, big screens refresh the inner books and fetch
            // the screensaver list when PluginRely.noNetDialog returns false.
            APP.getHandler2().postDelayed(()-> {
                if (!PluginRely.noNetDialog(this) && PluginRely.isBigScreen()) {
                    updateInnerBooks();
                    ScreensaverView.fetchScreensaverList();
                }
            }, 4000);
        }
        if (PluginRely.isBigScreen()) {
            DeviceOnlineManager.init(getApplication());
        }
        // The dialog is shown on comic builds while teen_mode_dialog is 0. The left button (status
        // 0) stores 2 and opens login, and any other choice stores 1, so the value is no longer 0
        // afterwards.
        if (PluginRely.isComic() && SmallDataManager.getInstance().getInt("teen_mode_dialog", 0) == 0) {
            new CenterCommentDialog(getContext()).
                    setTitle("青少年模式")
                    .setContent("为呵护未成年人健康成长，本应用已开启青少年模式保护。")
                    .left(textView -> {
                        textView.setTextColor(PluginRely.getHighlightColor());
                        textView.setText("青少年模式");
                    })
                    .setRight("我知道了")
                    .setOnDialogClickListener((dialog, status, editText) -> {
                        dialog.dismiss();
                        if (status == 0) {
                            SmallDataManager.getInstance().putInt("teen_mode_dialog", 2);
                            PluginRely.openLogin(0);
                        } else {
                            SmallDataManager.getInstance().putInt("teen_mode_dialog", 1);
                        }
                    })
                    .show();
        }
    }


    /**
     * Tries each route in order and stops at the first match: network data URI, data URI,
     * registered custom scheme, the "home" type extra (Wi-Fi settings), then a notify origin (jump
     * 108 with frame=true). Returns false for a null or unmatched intent, and onNewIntent then
     * resets the fragment stack.
     */
    public final boolean handleRouteIntent(Intent intent) {
        if (intent == null) {
            return false;
        }
        if (Router.gotoNetData(intent.getData())) {
            return true;
        }

        if (Router.gotoData(intent.getData())) {
            return true;
        }

        if (intent.getData() != null && SchemeUtil.isMatchScheme(intent.getData().getScheme())) {
            SchemeUtil.onJumpScheme(intent.getData());
            return true;
        }

        if ("home".equals(intent.getStringExtra("type"))) {
            PluginRely.gotoWifiSetting();
            return true;
        }

        if ("notify".equals(intent.getStringExtra("from"))) {
            Intent i = new Intent();
            i.putExtra("frame", true);
            PluginRely.jump(108, i);
            return true;
        }
        return false;
    }

    public final void updateInnerBooks() {
        // Runs on the startup pool, not the main thread. The listener is set and the update mark
        // is reset before netUpdateInnerBook starts.
        LocalEpubAnalysis.getStartPool().execute(() -> {
            ExternalImportManager.getInstance().setImportListener(getHandler());
            ExternalImportManager.getInstance().resetUpdateMark();
            ExternalImportManager.getInstance().netUpdateInnerBook();
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Whichever branch registered the receiver, it is unregistered here; the field is cleared
        // afterwards so the receiver is not referenced again.
        if (PluginRely.isBigScreen() || PluginRely.isIReader()) {
            unregisterReceiver(storageReceiver);
            storageReceiver = null;
        }
        // Pairs with the register call in onCreate.
        AppStartupManager.getInstance().unregister();
    }

    @Override
    public boolean isHome() {
        return true;
    }

    @Override
    public boolean isShowAppUpdateToast() {
        return false;
    }

    @Override
    public boolean isAddOtherPager() {
        return false;
    }


    @Override
    public void onResume() {
        Logger.E("优化测试启动", "onCreate-onResume用时=" + (System.currentTimeMillis() - lastActiveTime));
        super.onResume();
        // Full-screen state is re-entered on every resume, even though onCreate cleared
        // FLAG_FULLSCREEN.
        enterFullScreenShowState();
        Logger.E("优化测试启动", "onResume用时=" + (System.currentTimeMillis() - lastActiveTime));
    }

    @Override
    public void onStart() {
        super.onStart();
        // Runs on every start, in addition to the screen-on broadcast path.
        PluginRely.startBorrowingService(getContext());//尝试启动借阅服务
        adjustTabsForPad();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (handleRouteIntent(intent)) {
            return;
        }
        Log.e("重启", "MainAcitivity-onNewIntent");
        // Finishes the top fragment size-1 times so that only the bottom one remains. For example,
        // with 3 fragments, two are finished.
        int size = getCustomFragmentManager().getFragmentCount();
        if (size > 1) {
            for (int i = 1; i < size; i++) {
                getCustomFragmentManager().getTopFragment().finishWithoutAnimation();
            }
        }
        if (homeFragment != null) {
            homeFragment.update(null);
        }
    }

    @Override
    public ViewGroup getRootView() {
        return rootLayout;
    }

    public final void adjustTabsForPad() {
        // Pads are forced into the landscape tab layout at each start unless APP.allowLog is set;
        // onConfigurationChanged later follows the real orientation.
        if (!PluginRely.isPad() || APP.allowLog) {
            return;
        }
        ((MainTabFrameLayout) rootLayout).onTabChanged(Configuration.ORIENTATION_LANDSCAPE);
    }

    @Override
    public boolean isTopPadding() {
        return false;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Tabs are updated before the base class handles the configuration change.
        onOrientationTabsChanged(newConfig);
        super.onConfigurationChanged(newConfig);
    }

    public final void onOrientationTabsChanged(Configuration newConfig) {
        if (!PluginRely.isPad()) {
            return;
        }
        ((MainTabFrameLayout) rootLayout).onTabChanged(newConfig.orientation);
    }

}
