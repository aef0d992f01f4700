/*
 * Drives the launch screen: it builds a splash or loading view, settles Account.mode from the
 * launch Uri, and then either opens MainActivity at once or runs a start-up chain. In that chain,
 * checkLoginState checks a stored agreement flag and, if it is unset, shows a dialog or a
 * full-screen page whose accept button calls proceedToNext. proceedToNext posts launchByDevice,
 * which either forwards the launch Uri to the application handler through startMainFlow or first
 * imports built-in books on a worker thread and then posts message 14 back. The main-looper
 * WelcomeHandler delivers messages to processMessage only after ApkUpdateManager declines them.
 * The handler field is read by the worker thread and set to null in onDestroy.
 */
package com.selmero.reader.main;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import app.plugin.ApkUpdateManager;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;
import com.selmero.reader.R;
import com.selmero.reader.account.Account;
import com.selmero.reader.app.APP;
import com.selmero.reader.app.ActivityStack;
import com.selmero.reader.app.MetaApplication;
import com.selmero.reader.dao.InnerDataManager;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.Tenant;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.data.SmallDataManager;
import com.selmero.reader.data.action.BuryingPointAPI;
import com.selmero.reader.data.action.JsonObject;
import com.selmero.reader.data.external.ExternalImportManager;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.main.pages.BigScreenPage;
import com.selmero.reader.main.update.PUManager;
import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.mvp.IBaseActivity;
import com.selmero.reader.ui.dialog.BaseDialog;
import com.selmero.reader.ui.widget.BallProgressBar;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.ThreadUtils;

import cutout.CutoutHelper;

import java.lang.ref.WeakReference;

import window.WindowStyleHelper;

/**
 * @desc 欢迎页
 */
public class WelcomeActivity extends Activity implements IBaseActivity {

    // 背景 图
    public ImageView backgroundImage;

    // "状态显示"
    public TextView statusText;

    // 根部局
    public FrameLayout rootLayout;

    // 自定义handler
    /**
     * @desc 自定义handler 自定义弱引用的handler
     */
    public static class WelcomeHandler extends Handler {
        /**
         * A weak reference, so a queued message does not keep a destroyed activity reachable;
         * get() returns null once it has been collected.
         */
        public final WeakReference<WelcomeActivity> activityRef;

        public WelcomeHandler(WelcomeActivity activity) {
            // Bound to the main looper, so processMessage and the posted launchByDevice always run
            // on the UI thread, even when a worker thread sends the message.
            super(Looper.getMainLooper());
            this.activityRef = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // Messages are dropped once the activity is collected or finishing. ApkUpdateManager
            // gets the first chance at each message, and processMessage runs only when
            // handleMessage returns false.
            if (activityRef.get() != null && !activityRef.get().isFinishing()) {
                if (!ApkUpdateManager.getInstance().handleMessage(msg)) {
                    activityRef.get().processMessage(msg);
                }
            }
        }
    }

    /**
     * Created only on the Account.mode 0 path of onCreate and set to null in onDestroy, so it
     * stays null for an instance that opened MainActivity directly.
     */
    public WelcomeHandler handler;

    /**
     * @desc 处理消息
     */
    public final void processMessage(@NonNull Message msg) {
        // Unknown what values are ignored, and so is any message the update manager has already
        // consumed.
        switch (msg.what) {
            case 7: {
                if (backgroundImage != null) {
                    // A non-empty string in obj is treated as an image source for GlideLoader;
                    // null, a non-string or an empty string falls back to the bundled launcher
                    // drawable.
                    if (msg.obj instanceof String && !TextUtils.isEmpty((String) msg.obj)) {
                        GlideLoader.setCover(backgroundImage, (String) msg.obj, 0);
                    } else {
                        backgroundImage.setImageDrawable(ContextCompat.getDrawable(this, com.selmero.reader.common.R.drawable.luanucher_bg));
                    }
                }
            }
            break;

            case 2: {
                if (msg.obj instanceof String) {
                    PluginRely.showToast((String) msg.obj);
                }
            }
            break;

            case 12: {
                Logger.E("测试启动问题", "开始关闭=" + isFinishing());
                // Finishing is skipped when PluginRely.isIReader() is true, and also when finish
                // has already been requested.
                if (!PluginRely.isIReader() && !isFinishing()) {
                    finish();
                }
            }
            break;

            case 11: {//进入中
                // enterHome(0) starts MainActivity and finishes this activity; the invalidate that
                // follows only redraws the background image if it exists.
                enterHome(0);
                if (backgroundImage != null) {
                    backgroundImage.invalidate();
                }
            }
            break;

            case 16: {//初始化账号信息
                showStatus("初始化账号信息");
            }
            break;

            case 14: {//跳转
                // Reached when scanBuiltinBooks posts 14 from its worker thread, which moves the
                // next step back onto the main thread.
                startMainFlow();
            }
            break;

            case ExternalImportManager.IMPORT_PROGRESS: {
                // Progress updates come from ExternalImportManager, because scanBuiltinBooks
                // registers this handler as its import listener.
                ExternalImportManager.getInstance().showProgressDialog(getActivity(), msg.obj);
            }
            break;
        }
    }

    /**
     * @desc 创建开屏视图
     */
    public final View createSplashView() {
        // Replaces rootLayout, which getProgressBar and showBigScreenPage later read, so only one
        // of createSplashView and createLoadingView should supply the content view.
        rootLayout = new FrameLayout(this);

        backgroundImage = new ImageView(this);
        backgroundImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        backgroundImage.setLayoutParams(layoutParams);

        // The logo is fixed to dp_113 by dp_52 and anchored bottom-centre, 50dp above the edge;
        // isComic() picks the alternative drawable.
        ImageView light = new ImageView(this);
        light.setBackground(ContextCompat.getDrawable(this, PluginRely.isComic() ? R.drawable.luanucher_logo_mic : R.drawable.luanucher_logo));

        FrameLayout.LayoutParams layoutParams2;

        rootLayout.addView(backgroundImage);

        int lightWidth = getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_113);
        int lightHeight = getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_52);

        layoutParams2 = new FrameLayout.LayoutParams(lightWidth, lightHeight);
        layoutParams2.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
        layoutParams2.bottomMargin = getResources().getDimensionPixelOffset(com.selmero.reader.resources.R.dimen.dp_50);
        rootLayout.addView(light, layoutParams2);
        // statusText exists only under this same condition, and showStatus checks the same
        // condition before writing to it.
        if (PluginRely.isBigScreen() || PluginRely.isIReader()) {
            statusText = new TextView(this);
            statusText.setTextSize(16);
            statusText.setTextColor(Color.BLACK);

            layoutParams2 = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams2.gravity = Gravity.END;
            layoutParams2.topMargin = getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_16);
            layoutParams2.rightMargin = getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_16);

            statusText.setLayoutParams(layoutParams2);

            rootLayout.addView(statusText);
        }
        return rootLayout;
    }

    @Override
    public void hideProgressDialog() {
        // Returns null outside app SDK mode, so hiding does nothing for the splash view.
        if (getProgressBar() != null) {
            getProgressBar().stopLoading();
            getProgressBar().setVisibility(View.GONE);
        }
    }

    public final View createLoadingView() {
        rootLayout = new FrameLayout(this);
        // The loading view's only child is this bar, which makes it child 0, the exact position
        // getProgressBar inspects.
        BallProgressBar progressBar = new BallProgressBar(this);
        progressBar.setText("加载中...");
        progressBar.startLoading();
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.gravity = Gravity.CENTER;
        rootLayout.addView(progressBar, layoutParams);
        return rootLayout;
    }

    public final BallProgressBar getProgressBar() {
        if (PluginRely.isAppSdk()) {
            // Only child 0 is checked, so this finds the bar only when rootLayout came from
            // createLoadingView.
            if (rootLayout.getChildAt(0) instanceof BallProgressBar) {
                return (BallProgressBar) rootLayout.getChildAt(0);
            }
        }
        return null;
    }

    public BaseDialog dialog;

    @Override
    public Activity getActivity() {
        return this;
    }

    @Override
    public Handler getHandler() {
        return handler;
    }

    @Override
    public Resources getResources() {
        // Each call may raise density on the metrics it gets back. When scaledDensity reads
        // exactly 1.0, isIReader() raises both values to 1.5 and isBigScreen() raises them to 2.0.
        // If both are true, the first branch sets 1.5, the second then sees 1.5 rather than 1.0,
        // and the values stay at 1.5.
        Resources resources = super.getResources();
        if (PluginRely.isIReader()) {
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            if (displayMetrics.scaledDensity == 1.0f) {
                displayMetrics.scaledDensity = 1.5f;
                displayMetrics.density = 1.5f;
            }
        }
        if (PluginRely.isBigScreen()) {
            DisplayMetrics displayMetrics = resources.getDisplayMetrics();
            if (displayMetrics.scaledDensity == 1.0f) {
                displayMetrics.scaledDensity = 2.0f;
                displayMetrics.density = 2.0f;
            }
        }
        return resources;
    }

    public final void showStatus(String text) {
        if (PluginRely.isBigScreen() || PluginRely.isIReader()) {
            statusText.setText(text);
        }
    }

    // 扫描本地书籍
    public final void scanBuiltinBooks() {
        showStatus("检测是否有内置书籍");
        WelcomeActivity activity = this;

        // Import runs on the start thread pool. The handler field is copied into a local once, so
        // the null check and the send use the same value even if onDestroy clears the field in
        // between.
        ThreadUtils.getStartThreadPool().submit(() -> {
            ExternalImportManager.getInstance().resetUpdateMark();
            // Books are imported and moved to the shelf only when scanning() returns true; in both
            // cases the flow continues to the message below.
            if (ExternalImportManager.getInstance().scanning()) {
                ExternalImportManager.getInstance().setImportListener(handler);
                ExternalImportManager.getInstance().importInnerBooks();
                InnerDataManager.getInstance().innerBookToShelf();
            }
            Handler nextHandler = handler;
            if (nextHandler != null) {
                nextHandler.sendEmptyMessage(14);
            } else {
                ApkUpdateManager.exitApp(activity);
            }
        });
    }

    /**
     * 转发启动数据并检测更新
     */
    public final void startMainFlow() {
        Logger.E("测试启动问题", "WelcomeActivity-init==" + getIntent().getData());
        // Message 10 carries the launch Uri, which may be null, to the application-wide handler;
        // any further launch handling happens there.
        Message message = MetaApplication.getInstance().getHandler().obtainMessage(10);
        message.obj = getIntent().getData();
        MetaApplication.getInstance().getHandler().sendMessage(message);
        showStatus("检测是否有更新版本");
    }

    //启动，跳转
    private void proceedToNext() {
        if (handler != null) {
            // Posted rather than called, so launchByDevice runs on a later main-loop pass, after
            // the current click or permission callback returns.
            handler.post(this::launchByDevice);
        } else {
            new Exception("自定义：mHandler==null").printStackTrace();
        }
    }

    //根据不同的设备启动
    private void launchByDevice() {
        // Phone, pad, app SDK and unmatched devices all go straight to startMainFlow; only
        // isIReader() first scans built-in books, and that scan reaches startMainFlow through
        // message 14.
        if (PluginRely.isPhone() || PluginRely.isPad() || PluginRely.isAppSdk()) {
            startMainFlow();
        } else if (PluginRely.isIReader()) {//iReader启动项
            scanBuiltinBooks();//扫描内置书籍
        } else {
            startMainFlow();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        Logger.E("测试启动问题", "WelcomeActivity-onCreate==" + hashCode() + ",,,,,=" + Account.mode);
        // Window flags are set before the theme, before super.onCreate and before the content
        // view, so the splash draws under the status bar.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS, WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);//透明状态栏

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            //刘海屏显示模式
            CutoutHelper.setCutoutMode(getWindow().getAttributes(), 1);
        }
        WindowStyleHelper.apply(this, false);

        if (PluginRely.isBigScreen()) {
            setTheme(R.style.Theme_Splash_big);
        } else if (PluginRely.isAppSdk()) {
            setTheme(R.style.Theme_Splash_sdk);
        } else {
            setTheme(R.style.Theme_Splash);
        }
        // In mode 1 the launch Uri is compared with the stored session. A non-empty tId that
        // differs from the current tenant id, or a non-empty uId that differs from the borrow
        // account, drops to mode 0 and the normal start-up. Otherwise only a differing non-empty
        // uName is copied into Account.nikeName.
        if (Account.mode == 1) {
            Uri data = getIntent().getData();
            if (data != null) {
                String uName = data.getQueryParameter("uName");
                String tId = data.getQueryParameter("tId");
                String uId = data.getQueryParameter("uId");
                User user = UserDataManager.getInstance().getCurrentUser();
                Tenant tenant = UserDataManager.getInstance().getCurrentTenant();
                if (!TextUtils.isEmpty(tId) && !tId.equals(String.valueOf(tenant.getTenantId()))) {
                    Account.mode = 0;
                } else if (!TextUtils.isEmpty(uId) && !uId.equals(user.getBorrowAccount())) {
                    Account.mode = 0;
                } else {
                    if (!TextUtils.isEmpty(uName) && !uName.equals(user.getNickName())) {
                        Account.nikeName = uName;
                    }
                }
            }
        }
        // Only mode 0 creates the handler and registers this instance with APP, ActivityStack and
        // ApkUpdateManager; onDestroy relies on the handler to know whether that registration took
        // place.
        if (Account.mode == 0) {
            if (PluginRely.isForceLandscape()) {
                BaseActivity.setScreenHorizontal(this);
            } else if (PluginRely.isPhone() && Device.isTabletDevice()) {//平板 锁定竖屏
                BaseActivity.setScreenVertical(this);
            }
            handler = new WelcomeHandler(this);
            APP.setCurrentActivity(this);
            ActivityStack.getInstance().addActivity(this);
            ApkUpdateManager.getInstance().setActivity(this);
        }
        super.onCreate(savedInstanceState);

        // Content must be set before either branch below, because checkLoginState and
        // showBigScreenPage add to rootLayout.
        setContentView(PluginRely.isAppSdk() ? createLoadingView() : createSplashView());//用开屏资源填充

        if (Account.mode == 1) {
            // If other activities are already registered, the Uri goes to PUManager with 0 and
            // this screen closes without opening MainActivity. Otherwise MainActivity opens with
            // innerType 1.
            if (ActivityStack.getInstance().getActivityCount() > 0) {
                PUManager.getInstance().update(getIntent().getData(), 0);
                finish();
                return;
            }
            //进入首页
            enterHome(1);
            Logger.E("测试启动问题", "WelcomeActivity-onCreate2222==" + hashCode());
            return;
        }

        checkLoginState();
        // Set after checkLoginState has started the chain, so this launch keeps the mode 0 path,
        // while a later onCreate that reads Account.mode takes the mode 1 branch.
        if (PluginRely.isAppSdk()) {
            Account.mode = 1;
        }
    }//onCreate

    @Override
    public void onDestroy() {
        Logger.E("测试启动问题", "WelcomeActivity-onDestroy==");
        super.onDestroy();
        // The current activity is cleared only while it still points here, so an activity that has
        // replaced it is left in place.
        if (APP.getActivity() == this) {
            APP.setCurrentActivity(null);
        }
        ActivityStack.getInstance().removeActivity(this);
        // The update manager is detached only when this instance created its handler, which
        // happens alongside the only place it was attached.
        if (handler != null) {
            ApkUpdateManager.getInstance().setActivity(null);
        }
        if (handler != null) {
            // Dropping pending messages and the posted launchByDevice stops them from running
            // after destroy. Setting the field to null makes an unfinished scanBuiltinBooks task
            // exit the app instead of sending 14.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
        if (dialog != null) {
            dialog.dismiss();
            dialog = null;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        // Back presses, both down and up, are consumed, so the user cannot leave the start-up
        // screen with the back key.
        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            return true;// Disable the back button
        }
        return super.dispatchKeyEvent(event);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Any Throwable thrown during touch dispatch is printed and the event reported as handled
        // instead of crashing the activity.
        try {
            return super.dispatchTouchEvent(ev);
        } catch (Throwable e) {
            e.printStackTrace();
            return true;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == 1) {
            // Only the first result is checked. An empty result array, which can happen when the
            // request is interrupted, counts as a denial and shows the dialog.
            if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                proceedToNext();
            } else {
                showPermissionDialog();
            }
        }
    }

    /**
     * 显示权限对话框
     */
    public final void showPermissionDialog() {
        WelcomeActivity activity = this;
        // The dialog has a single button, which exits the app; there is no path back into the
        // start-up chain from here.
        new AlertDialog.Builder(this).setTitle("警告！").setMessage("请前往设置->应用->" + Device.APP_NAME + "->权限中打开相关权限，否则功能无法正常运行！")
                .setPositiveButton("确定", (dialog, which) -> {
                    ApkUpdateManager.exitApp(activity);
                    SensorsDataAutoTrackHelper.trackDialog(dialog, which);
                }).show();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Registers again as current on every resume, because another activity may have replaced
        // it while this one was paused; then ApkUpdateManager runs any action it had deferred.
        APP.setCurrentActivity(this);
        ApkUpdateManager.getInstance().handlePendingAction();
    }

    // 进入主页
    public final void enterHome(int mode) {
        showStatus("进入中...");
        // The launch Uri is passed on unchanged and mode travels as innerType: 0 comes from
        // message 11 and 1 from the direct path in onCreate.
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("isShowInAni", false);
        intent.putExtra("isShowOutAni", false);
        intent.setData(getIntent().getData());
        intent.putExtra("innerType", mode);
        startActivity(intent);
        // Guarded so that a second enterHome, or one arriving after finish, does not call finish
        // again; the tracking log below still runs each time.
        if (!isFinishing()) {
            finish();
        }
        BuryingPointAPI.trackLog(new JsonObject().put("action", "welcome启动home"));
    }

    /**
     * Shared by the dialog's right button and BigScreenPage. It removes whichever of the two is
     * showing, then continues the start-up.
     */
    public final View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
            if (bigScreenPage != null && bigScreenPage.getParent() != null) {
                ((ViewGroup) bigScreenPage.getParent()).removeView(bigScreenPage);
                bigScreenPage = null;
            }
            proceedToNext();
            // Storing true under "u_a" makes checkLoginState skip both the dialog and the page on
            // later launches.
            SmallDataManager.getInstance().setBoolean("u_a", true);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    };

    //判断用户是否已同意协议
    public final void checkLoginState() {
        Logger.E("测试启动问题", "WelcomeActivity-用户是否登录过判断==");
        // App SDK mode always skips the agreement step. Otherwise the "u_a" flag decides, and only
        // phone and pad get the dialog; every other device gets the full-screen page.
        if (PluginRely.isAppSdk() || SmallDataManager.getInstance().getBoolean("u_a")) {
            proceedToNext();//启动，跳转
        } else if (PluginRely.isPhone() || PluginRely.isPad()) {
            WelcomeActivity activity = this;
            View view = LayoutInflater.from(this).inflate(com.selmero.reader.common.R.layout.layout_center_window1, null);
            TextView textView = view.findViewById(com.selmero.reader.common.R.id.tv_text);
            // Span offsets are shifted by the length of the app name inserted into the string. For
            // a name of length 4, the first range is 40 to 46 and the second is 47 to 53.
            int length = Device.APP_NAME.length();
            SpannableStringBuilder builder = new SpannableStringBuilder(getResources().getString(com.selmero.reader.common.R.string.txt_user_trust_content, Device.APP_NAME));
            //设置下划线
            UnderlineSpan underlineSpan = new UnderlineSpan();
            // The underline spans and the clickable spans use the same two ranges, so each
            // underlined range is also a blue link.
            builder.setSpan(underlineSpan, 36 + length, 42 + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            UnderlineSpan underlineSpan1 = new UnderlineSpan();
            builder.setSpan(underlineSpan1, 43 + length, 49 + length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            builder.setSpan(new ClickableSpan() {
                @SensorsDataInstrumented
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent();
                    intent.putExtra("title", "用户协议");
                    intent.putExtra("newActivity", true);
                    // Both links call jump 102 with newActivity set; only the title extra, 用户协议
                    // here and 隐私协议 below, tells them apart.
                    PluginRely.jump(102, intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#198CFF"));
                }
            }, 36 + length, 42 + length, 0);
            builder.setSpan(new ClickableSpan() {
                @SensorsDataInstrumented
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent();
                    intent.putExtra("title", "隐私协议");
                    intent.putExtra("newActivity", true);
                    PluginRely.jump(102, intent);
                    SensorsDataAutoTrackHelper.trackViewOnClick(widget);
                }

                @Override
                public void updateDrawState(@NonNull TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setColor(Color.parseColor("#198CFF"));
                }
            }, 43 + length, 49 + length, 0);
            // LinkMovementMethod is needed for the ClickableSpan handlers to receive taps inside
            // the TextView.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(builder);
            view.findViewById(com.selmero.reader.common.R.id.bt_left).setOnClickListener(v -> {
                // Declining dismisses the dialog first and then exits the app.
                dialog.dismiss();
                ApkUpdateManager.exitApp(activity);//退出
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });
            view.findViewById(com.selmero.reader.common.R.id.bt_right).setOnClickListener(clickListener);
            dialog = new BaseDialog(this);
            // With no outside-touch cancel and back keys consumed by dispatchKeyEvent, the two
            // buttons are the only way out of the dialog.
            dialog.setCanceledOnTouchOutside(false);
            dialog.setContentView(view);
            dialog.show();
        } else {
            showBigScreenPage();
        }
    }

    public BigScreenPage bigScreenPage;

    public final void showBigScreenPage() {
        // Added over the splash content and sized to fill it; clickListener removes it again from
        // its parent.
        bigScreenPage = new BigScreenPage(this, clickListener);
        rootLayout.addView(bigScreenPage, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with result code 1 triggers message 6 on the global handler; other
        // results are ignored.
        if (requestCode == 1) {
            if (resultCode == 1) {
                PluginRely.getGlobalHandler().sendEmptyMessage(6);
            }
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // New intents are only reported to the push tracking helper. getIntent() is not replaced,
        // so startMainFlow and enterHome keep reading the original Uri.
        PushAutoTrackHelper.onNewIntent(this, intent);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing stops the loading animation; it is not restarted in onResume.
        if (getProgressBar() != null) {
            getProgressBar().stopLoading();
        }
    }
}
