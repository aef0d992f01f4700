/*
 * Static entry point that the rest of the app calls instead of reaching APP, MetaApplication, the
 * data managers and several libraries directly. Every platform check reads one code from
 * getPlatform() and compares it against the codes listed in that method's javadoc, and many other
 * methods branch on those checks. Many methods only forward to APP.statsHelper,
 * AccountPermissionManager or SmallDataManager, filling in fixed arguments. Shared static state is
 * limited to two lazily created exposure queues and the screensaver timer: sendScreensaver()
 * rearms timeRun on the global handler and records resetTime, which timeRun reads when it fires.
 */
package com.selmero.reader.global.rely;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import app.plugin.ApkUpdateManager;

import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.builder.TimePickerBuilder;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.bigkoo.pickerview.view.TimePickerView;
import com.drarovex.sdk.bean.WordSearchContentInfoBean;
import com.drarovex.sdk.search.JuDianSearchManager;
import com.drarovex.sdk.search.WordSearchInfoCallback;
import com.tencent.bugly.crashreport.CrashReport;
import com.yalantis.ucrop.UCrop;
import com.selmero.reader.app.APP;
import com.selmero.reader.app.ActivityStack;
import com.selmero.reader.app.MetaApplication;
import com.selmero.reader.app.PathHelper;
import com.selmero.reader.callback.OnActionClickListener;
import com.selmero.reader.callback.OnDialogClickListener2;
import com.selmero.reader.callback.OnFetchFinishCallback;
import com.selmero.reader.common.R;
import com.selmero.reader.callback.OnVisibleListener;
import com.selmero.reader.dao.AccountPermissionManager;
import com.selmero.reader.dao.ShelfDataManager;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.data.SmallDataManager;
import com.selmero.reader.fetcher.Book;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.observer.GlobalObserver;
import com.selmero.reader.interfaces.IReaderBookPayListener;
import com.selmero.reader.main.PhotoActivity;
import com.selmero.reader.main.ScanActivity;
import com.selmero.reader.model.bean.BookDetail;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.TextPosition;
import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.mvp.IBaseActivity;
import com.selmero.reader.ui.dialog.BaseDialog;
import com.selmero.reader.ui.dialog.CenterCommentDialog;
import com.selmero.reader.ui.titlebar.StatusBar;
import com.selmero.reader.ui.widget.Quote;
import com.selmero.reader.util.BorrowingManager;
import com.selmero.reader.util.Device;
import com.selmero.reader.util.FileUtil;
import com.selmero.reader.util.FixedLengthFIFOUsingDeque;
import com.selmero.reader.util.NetUtil;
import com.selmero.reader.util.ViewUtil;

import app.download.BookDownloader;

import config.GroupConfig;

import java.util.List;

import wechat.WeChatHelper;

public class PluginRely {
    /**
     * Wall-clock milliseconds of the last rearm in sendScreensaver(); timeRun only uses it to log
     * how long the wait lasted before it fired.
     */
    private static long resetTime;
    /**
     * Stays null until the first call to exposureBids(), so always read it through that accessor
     * rather than the field.
     */
    private static FixedLengthFIFOUsingDeque<String> exposureBids;
    /**
     * Kept separate from exposureBids so search exposures and other exposures fill their own
     * queues independently.
     */
    private static FixedLengthFIFOUsingDeque<String> exposureSearchBids;

    /**
     * 屏保计时到达后打开屏保页面
     */
    private static final Runnable timeRun = () -> {
        // Rechecks the "sso" flag when the timer fires, because the flag can be turned off after
        // sendScreensaver() has already queued this runnable and nothing removes the queued
        // callback in that case. APP.getActivity() is called again for each step, so all three
        // steps act on whichever activity is current at firing time.
        if (SmallDataManager.getInstance().getBoolean("sso", false)) {
            Intent intent = new Intent(APP.getActivity(), PhotoActivity.class);
            intent.putExtra("type", 1);
            APP.getActivity().startActivity(intent);
            APP.getActivity().overridePendingTransition(R.anim.push_left_in, 0);
            // Elapsed minutes as a float, with milliseconds first cut to whole seconds by integer
            // division: 90 500 ms gives 90 s, then 90 / 60f = 1.5.
            Log.e("发送消息", "开启屏保=" + (System.currentTimeMillis() - resetTime) / 1000 / 60f);
        }
    };

    /**
     * Creates the queue with length 400 on the first call only; every later call returns that same
     * instance.
     */
    public static FixedLengthFIFOUsingDeque<String> exposureBids() {
        if (exposureBids == null) {
            exposureBids = new FixedLengthFIFOUsingDeque<>(400);
        }
        return exposureBids;
    }

    /**
     * Same lazy pattern as exposureBids(), also with length 400, but it builds and returns a
     * separate queue.
     */
    public static FixedLengthFIFOUsingDeque<String> exposureSearchBids() {
        if (exposureSearchBids == null) {
            exposureSearchBids = new FixedLengthFIFOUsingDeque<>(400);
        }
        return exposureSearchBids;
    }

    /**
     * Counts both tablet codes, 11 and 16, so on code 16 isPad() and isComic() are both true.
     */
    public static boolean isPad() {
        return getPlatform().equals("11") || getPlatform().equals("16");
    }

    public static boolean isConfigGroup() {
        return GroupConfig.enabled;
    }

    /**
     * The shelf is configured on every platform except the two comic codes, 15 and 16.
     */
    public static boolean isConfigShelf() {
        return !PluginRely.isComic();
    }

    /**
     * 手机
     */
    public static boolean isPhone() {
        // Codes 10 and 15; on code 15 isPhone() and isComic() are both true.
        return getPlatform().equals("10") || getPlatform().equals("15");
    }

    /**
     * 漫画
     */
    public static boolean isComic() {
        // True for the comic phone (15) and comic tablet (16). getLogo(), isConfigShelf() and
        // openCommunity() branch on this result.
        return getPlatform().equals("16") || getPlatform().equals("15");
    }

    public static boolean isAppSdk() {
        return getPlatform().equals("14");
    }

    /**
     * 大屏幕
     */
    public static boolean isBigScreen() {
        return getPlatform().equals("80");
    }

    /**
     * Uses endsWith rather than equals, so any platform string ending in "13" matches, such as
     * "13" or "113". isIReaderLight() needs exactly "12".
     */
    public static boolean isIReaderSmart() {
        return getPlatform().endsWith("13");
    }

    public static boolean isIReaderLight() {
        return getPlatform().equals("12");
    }

    public static boolean isIReader() {
        // Equivalent to isIReaderLight() || isIReaderSmart(), with the same endsWith rule for the
        // 13 case.
        return getPlatform().equals("12") || getPlatform().endsWith("13");
    }

    public static boolean isZyIReader() {
        return false;
    }

    /**
     * 反白
     */
    public static boolean isOpenMourn() {
        // Always true on the 12/13 platforms. Elsewhere it holds only when the stored theme colour
        // is exactly the string "#000000". The comparison is case-sensitive and literal, so "#000"
        // does not match.
        if (PluginRely.isIReader()) return true;

        return "#000000".equals(UserDataManager.getInstance().getThemeColor());
    }

    /**
     * 当前平台
     * <p>
     * 10:安卓手机
     * <p>
     * 11:安卓平板
     * <p>
     * 12:iRead
     * <p>
     * 13.i全书
     * <p>
     * 14:app sdk调用
     * <p>
     * 15.漫画阅读器手机
     * <p>
     * 16.漫画阅读器平板
     * <p>
     * 80：bigscreen 大屏幕
     */
    public static String getPlatform() {
        // Every platform check in this class goes through here, so all of them follow whatever
        // Device.PLATFORM holds.
        return Device.PLATFORM;
    }

    /**
     * 版本名配置
     *
     * @return 版本名
     */
    public static String getVersionName() {
        return "2.3.3";
    }

    /**
     * 版本号配置
     *
     * @return 版本号
     */
    public static int getVersionCode() {
        return 10000604;
    }

    public static int getPageUpdateTime() {
        return 2;
    }

    public static String getUid() {

        return "";
    }

    public static void showToast(int resId) {

        APP.sendStringResource(resId);
    }

    public static void showToast(String tip) {

        APP.sendText(tip);
    }

    public static void runOnUiThread(Runnable runnable) {
        APP.postToMainThread(runnable);
    }

    public static void noNetDialogDismiss() {
        // The outer check avoids posting anything when no dialog is recorded. The same check is
        // repeated inside the runnable because APP.currentDialog can be cleared between posting
        // and running, for example by the dismiss listener set in noNetDialog().
        if (APP.currentDialog != null) {
            APP.getHandler2().post(() -> {
                BaseDialog dialog = APP.currentDialog;
                if (dialog != null) {
                    dialog.dismiss();
                    // Also cleared here, in addition to the dismiss listener, so the next
                    // noNetDialog() call starts from null.
                    APP.currentDialog = null;
                }
            });
        }
    }

    /**
     * 没有网络的Dialog
     *
     * @param activity
     * @return
     */
    public static boolean noNetDialog(Activity activity) {
        // Returns true only when the network is unusable and the dialog has been shown, so callers
        // can stop their own network step. With a usable network nothing is shown and the method
        // returns false.
        if (NetUtil.isNetInvalid()) {//没有网络
            BaseDialog dialog = new CenterCommentDialog(activity)
                    .setTitle("连接网络")
                    .setContent("是否连接网络")
                    .setLeft("取消")
                    .setRight("连接")
                    .setOnDialogClickListener((dialog1, type, t) -> {
                        // Every click dismisses the dialog first; only click type 1 then goes on
                        // to open Wi-Fi settings.
                        dialog1.dismiss();
                        if (type == 1) {

                            gotoWifiSetting();
                        }
                    });
            // Set before show() so APP.currentDialog is reset however the dialog ends up
            // dismissed, not only through the click listener.
            dialog.setOnDismissListener(dialog1 -> APP.currentDialog = null);
            dialog.show();
            // Recorded after show() so noNetDialogDismiss() can find and close this dialog from
            // elsewhere.
            APP.currentDialog = dialog;
            openWifi();
            return true;
        }

        return false;
    }

    public static void gotoWifiSetting() {
        // The 12/13 platforms start one fixed settings activity by explicit component, with Type
        // set to "wifi". All other platforms use the generic PICK_WIFI_NETWORK action with
        // button-bar extras. Both branches add FLAG_ACTIVITY_NEW_TASK, which Android requires when
        // startActivity is called on a context that is not an activity.
        if (isIReader()) {
            Intent intent = new Intent();
            intent.setClassName("com.szzy.iReader.setting", "com.szzy.iReader.setting.ActivityLunch");
            intent.putExtra("Type", "wifi");
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getAppContext().startActivity(intent);
        } else {
            Intent intent = new Intent();
            intent.setAction("android.net.wifi.PICK_WIFI_NETWORK");
            intent.putExtra("extra_prefs_show_button_bar", true);
            intent.putExtra("extra_prefs_set_next_text", "完成");
            intent.putExtra("extra_prefs_set_back_text", "返回");
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            getAppContext().startActivity(intent);
        }

    }

    public static void openWifi() {
        if (isBigScreen()) {

        }
    }

    public static void finishAllActivity() {

        ActivityStack.getInstance().exit();
    }

    public static void deleteOne(String id) {
        // Removes the certificate file that PathHelper maps to this id.
        FileUtil.delete(PathHelper.getCertificate(id));
    }

    public static boolean addShelf(BookDetail bookDetail) {
        // Converts the detail with toShelfBook() before storing it; the method then returns true
        // whatever the manager did.
        ShelfDataManager.getInstance().addShelf(bookDetail.toShelfBook());

        return true;
    }

    public static boolean isShelf(BookDetail bookDetail) {

        // Membership is decided by id together with version, so the same id with another version
        // counts as not on the shelf.
        return ShelfDataManager.getInstance().isShelf(bookDetail.getId(), bookDetail.getVersion());
    }

    public static void jump(String url, int type, String position) {

        APP.statsHelper.jumpWithTitle(url, type, position);
    }

    public static void jump(int type, Intent intent) {
        APP.statsHelper.jump(type, intent);
    }

    public static void jump(int type, Intent intent, OnActionClickListener listener) {
        APP.statsHelper.jumpByType(type, intent, listener);
    }

    public static int getHighlightColor() {//文本选项
        // The 12/13 platforms always use the theme select colour resource. Other platforms parse
        // the user's theme colour string and fall back to that same resource when the string is
        // null or empty. A non-empty string that Color.parseColor cannot read makes it throw
        // IllegalArgumentException.
        if (isIReader()) return MetaApplication.getInstance().getResources().getColor(com.selmero.reader.resources.R.color.app_theme_select_color);

        String color = UserDataManager.getInstance().getThemeColor();
        return TextUtils.isEmpty(color) ? MetaApplication.getInstance().getResources().getColor(com.selmero.reader.resources.R.color.app_theme_select_color) : Color.parseColor
                (color);

    }

    public static int getHighlightGradientColor() {//文本选项
        // On 12/13 this skips ViewUtil.alphaColor and returns the same resource colour
        // getHighlightColor() would. Elsewhere it passes getHighlightColor() and 166 (out of 255,
        // about 65%) to alphaColor.
        if (isIReader()) return MetaApplication.getInstance().getResources().getColor(com.selmero.reader.resources.R.color.app_theme_select_color);
        return ViewUtil.alphaColor(getHighlightColor(), 166);
    }

    public static Drawable getLogo() {
        Drawable logo;
        // The comic codes 15 and 16 get logo_comic; every other platform gets logo.
        if (isComic()) {
            logo = ContextCompat.getDrawable(MetaApplication.getInstance(), R.drawable.logo_comic);
        } else {
            logo = ContextCompat.getDrawable(MetaApplication.getInstance(), R.drawable.logo);
        }
        return logo;

    }

    public static Bundle loginBundle(int id) {

        return APP.statsHelper.buildLoginBundle(id);
    }

    public static void openBook(String id, String version, String type, String position, int updateTime) {

        // type must not be null because equals is called on it. "mp3" opens at once from the
        // arguments, with no detail fetch and null name, author and cover. Any other type fetches
        // BookDetail first, and the reader is then opened with the fetched id and version, not the
        // version argument.
        if (type.equals("mp3")) {
            APP.statsHelper.openReadChecked(-1, id, null, null, type, version, 0, null, 0, true, 0, position, updateTime, 0, null, 0, null);
            return;
        }

        Book.bookDetail(false, false, id, new Fetcher.OnFetchFinishListener<NetInfo<BookDetail>>() {
            @Override
            public void showError(int i, String msg) {
                // A failed fetch shows the returned message as a toast and opens nothing.
                showToast(msg);
            }

            @Override
            public void showView(NetInfo<BookDetail> bookDetailNetInfo, boolean isLoadMore) {
                BookDetail bookDetail = bookDetailNetInfo.getData();
                // A successful response without data is reported to the user as a network problem,
                // and nothing is opened.
                if (bookDetail == null) {
                    showToast("检查网络");
                    return;
                }
                APP.statsHelper.openReadChecked(-1, bookDetail.getId(), bookDetail.getName(), bookDetail.getAuthors(), bookDetail.getBookType(), bookDetail.getVersion(), 0,
                        bookDetail.getCoverUrl(), bookDetail.getWordCount(), bookDetail.isGratis(), bookDetail.getGratisChapter(), position, updateTime, 0, null, 0, null);
            }
        });
    }

    public static void openBookDetail(String id, String name, String cover) {
        APP.statsHelper.openBookById(id, name, null, cover);
    }

    public static void openBookDetail(String id, String name, String author, String cover) {
        APP.statsHelper.openBookById(id, name, author, cover);
    }

    public static void openBook(long shelfId, String id, String name, String author, String type, String version, int isLocal, String cover, int wordCount, boolean isFree, int a) {

        // Each openBook overload from here down forwards to openReadChecked and fills what it
        // lacks with defaults: null position, 0 update time, 0 page index, null text position, 0
        // pagePositionY and null tag.
        APP.statsHelper.openReadChecked(shelfId, id, name, author, type, version, isLocal, cover, wordCount, isFree, a, null, 0, 0, null, 0, null);
    }

    public static void openBook(long shelfId, String id, String name, String author, String type, String version, int isLocal, String cover, int wordCount, boolean isFree, int a, int pagePositionY) {

        APP.statsHelper.openReadChecked(shelfId, id, name, author, type, version, isLocal, cover, wordCount, isFree, a, null, 0, 0, null, pagePositionY, null);
    }

    public static void openBook(long shelfId, String id, String name, String author, String type, String version, int isLocal, String cover, int wordCount, boolean isFree, int a, int pagePositionY, String tag) {

        APP.statsHelper.openReadChecked(shelfId, id, name, author, type, version, isLocal, cover, wordCount, isFree, a, null, 0, 0, null, pagePositionY, tag);
    }

    public static void openBook(long shelfId, String id, String name, String author, String type, String version, int isLocal, String cover, int wordCount, boolean isFree, int a, String position) {

        APP.statsHelper.openReadChecked(shelfId, id, name, author, type, version, isLocal, cover, wordCount, isFree, a, position, 0, 0, null, 0, null);
    }

    public static void openBook(long shelfId, String id, String name, String author, String type, String version, int isLocal, String cover, int wordCount, boolean isFree, int a, String position,
                                int updateTime) {

        APP.statsHelper.openReadChecked(shelfId, id, name, author, type, version, isLocal, cover, wordCount, isFree, a, position, updateTime, 0, null, 0, null);
    }

    public static void openBook(long shelfId, String id, String name, String author, String type, String version, int isLocal, String cover, int wordCount, boolean isFree, int a, String position,
                                int updateTime, int pageIndex) {

        APP.statsHelper.openReadChecked(shelfId, id, name, author, type, version, isLocal, cover, wordCount, isFree, a, position, updateTime, pageIndex, null, 0, null);
    }

    public static void openBook(long shelfId, String id, String name, String author, String type, String version, int isLocal, String cover, int wordCount, boolean isFree, int a, String position,
                                int updateTime, int pageIndex, TextPosition textPosition) {

        APP.statsHelper.openReadChecked(shelfId, id, name, author, type, version, isLocal, cover, wordCount, isFree, a, position, updateTime, pageIndex, textPosition, 0, null);
    }

    public static void openBookDetail(String id, String name, int isLocal) {
        // Same as the four-argument form with a null cover.
        openBookDetail(id, name, isLocal, null);
    }

    public static void openBookDetail(String id, String name, int isLocal, String cover) {

        // Always passes version "1.0" and a null author, so the version and author of the book are
        // never taken into account here.
        APP.statsHelper.openBookDetailOrRead(id, "1.0", null, name, isLocal, cover);
    }

    public static void openBookDetail(String id, String name, String author, String cover, String version) {

        APP.statsHelper.openBookDetail(id, name, author, cover, version);
    }

    /**
     * 是否相应该点击方法
     */
    public static boolean detailMoreClick(BaseDialog baseDialog, int position, View v, BookDetail bookDetail) {
        // Positions 12, 14 and 0 to 2 each run one permission function, and the method returns the
        // negation of its result. For example, runFunction returning true gives false. Every other
        // position returns false without calling the permission manager.
        boolean bollean = false;
        switch (position) {
            case 12:
                //订阅权限
                bollean = AccountPermissionManager.getInstance().runFunction("meta_home/bookRange");
                break;
            case 14:
                //下载权限
                bollean = AccountPermissionManager.getInstance().runFunction("meta_home/downloadBook");
                break;
            case 0:
            case 1:
            case 2:
                bollean = AccountPermissionManager.getInstance().runFunction("meta_home/shareSdk");
                break;
            default:
                return false;
        }

        return !bollean;
    }

    public static int[] getDetailFunctionList() {

        // Entry 14 is always present; 13 is added in front of it only when the booklist key shows.
        if (AccountPermissionManager.getInstance().show("meta_home/booklist", false)) {
            return new int[]{13, 14};
        } else {
            return new int[]{14};
        }


    }

    public static int[] getDetailShareList() {
        // Returns null rather than an empty array on non-phone platforms, so callers must check
        // for null before iterating.
        if (isPhone()) return new int[]{1, 2};
        return null;
    }

    /**
     * 直接打开阅读器
     */
    public static boolean openReaderAll(boolean notLogin, Object o) {
        return AccountPermissionManager.getInstance().runFunctionExt("meta_home/readerAll", notLogin, o);
    }

    /**
     * 直接打开阅读器阅读状态
     */
    public static boolean openReaderState(boolean notLogin) {
        return AccountPermissionManager.getInstance().runFunction("meta_bookDetails/readState", notLogin);
    }

    /**
     * 弹出阅读权限开通
     */
    public static void refuseReaderAll(OnDialogClickListener2 onDialogClickListener2, Object o) {
        AccountPermissionManager.getInstance().refuseActionExt("meta_home/readerAll", onDialogClickListener2, o);
    }

    /**
     * 登陆
     */
    public static void openLogin(int type) {
        APP.statsHelper.openLoginPage(type);
    }

    /**
     * 分享
     */
    public static boolean openShare(boolean hint) {
        return AccountPermissionManager.getInstance().runFunction("meta_home/shareSdk", hint);
    }

    /**
     * 微信支付
     */
    public static void wxPay(Context context, String a, String b, IReaderBookPayListener wxPayClickListener) {
        // A new WeChatHelper is built for each call, and a and b pass straight through to pay()
        // along with the listener.
        new WeChatHelper(context).pay(a, b, wxPayClickListener);
    }

    /**
     * 微信支付账号授权
     */
    public static void wxAuthorization(Context context) {
        new WeChatHelper(context).authorizationTask().execute();
    }


    public static String wxAppId() {
        return WeChatHelper.appId;
    }

    public static void openScan(int intoParams) {

        // Does nothing unless the current activity is a BaseActivity. The scan result comes back
        // to that activity's onActivityResult with intoParams as the request code.
        if (!(APP.getActivity() instanceof BaseActivity)) return;

        Intent to = new Intent(APP.getActivity(), ScanActivity.class);
        APP.getActivity().startActivityForResult(to, intoParams);
    }

    public static void openScan() {
        // Callers of this form must match request code 7777 when handling the result.
        openScan(7777);
    }

    /**
     * 是否强制横屏
     */
    public static boolean isForceLandscape() {
        return false;
    }

    public static Handler getGlobalHandler() {
        return MetaApplication.getInstance().getHandler();
    }

    public static Handler getCurrHandler() {
        return APP.getActiveHandler();
    }

    /**
     * 大屏上用音量键调节音量
     */
    public static boolean updateVolume(int keyCode) {
        // Only the big-screen platform (80) handles keys here. The method returns true only when
        // it consumed a volume up or down key; any other key or platform returns false and leaves
        // the volume untouched.
        if (!isBigScreen()) return false;

        if ((keyCode != KeyEvent.KEYCODE_VOLUME_UP && keyCode != KeyEvent.KEYCODE_VOLUME_DOWN))
            return false;

        StatusBar.StatusUtil.addVolume(keyCode == KeyEvent.KEYCODE_VOLUME_UP);

        return true;
    }

    public static boolean isAppExistUpdate() {
        return ApkUpdateManager.getInstance().hasPendingUpdate();
    }

    /**
     * 是否开启青少年模式
     */
    public static boolean isTeenMode() {
        return SmallDataManager.getInstance().getBoolean("teen_mode");
    }

    public static void setTeenMode(boolean mode) {
        SmallDataManager.getInstance().setBoolean("teen_mode", mode);
    }


    public static void setTeenModeDialog(int time) {
        SmallDataManager.getInstance().putInt("teen_mode_dialog", time);
    }

    /**
     * 评论
     */
    public static boolean openCommunity(boolean hint) {
        // Comic platforms return false before any permission lookup, so comments stay off there
        // whatever permissions say.
        if (isComic()) return false;
        return AccountPermissionManager.getInstance().runFunction("meta_home/comment", hint);
    }

    /**
     * 详情评论
     */
    public static boolean isHideDetailsComment() {
        return AccountPermissionManager.getInstance().hide("meta_hide_comments", false);
    }

    public static void openBindTenant(boolean isChange) {
        APP.statsHelper.openBindTenant(isChange);
    }

    /**
     * 有归还权限时启动借阅服务
     */
    public static void startBorrowingService(Context context) {
        // If the restitution key already shows, the service starts at once. Otherwise a listener
        // is registered on the same key, and the service starts only when that listener reports
        // true.
        if (AccountPermissionManager.getInstance().show("meta_min/restitution", false))
            BorrowingManager.instance().start(context);
        else
            AccountPermissionManager.getInstance().show("meta_min/restitution", false, new OnVisibleListener() {
                @Override
                public void visible(boolean t) {
                    if (t)
                        BorrowingManager.instance().start(context);
                }
            });


    }

    public static void resetBorrowingService(Context context) {
        BorrowingManager.instance().reset(context);
    }

    public static void showLoading(String message) {
        APP.sendNotice(message);
    }

    public static void hideLoading() {
        APP.notifyRefresh();
    }

    public static String oneMsg(int code) {
        // Codes -1 to -5 each map to a fixed message. Any other code, including 0 or positive
        // values, gets the unknown-error text.
        if (code == -1) {//包名异常
            return "包名异常";
        } else if (code == -2) {//参数异常
            return "参数异常";

        } else if (code == -3) {//证书不存在
            return "证书不存在";
        } else if (code == -4) {//用于状态异常
            return "用于状态异常";
        } else if (code == -5) {//证书异常
            return "证书异常";
        } else {//未知异常
            return "未知异常";
        }
    }

    /**
     * 大屏刚启动的标记
     */
    public static boolean isStartingUp() {
        // Off the big screen this returns false without reading the stored "s_b" flag; on the big
        // screen a missing flag also reads as false.
        if (!isBigScreen()) return false;

        boolean isStartingUp = SmallDataManager.getInstance().getBoolean("s_b", false);

        return isStartingUp;

    }

    public static void showPickerDialog(TimePickerBuilder builder) {
        // Builds the picker first and restyles it only when it has a dialog. The container is
        // stretched to full width with zero side margins and pinned to the bottom, and the window
        // slides in with a 0.3 dim. When getDialog() returns null, the picker is shown exactly as
        // built.
        final TimePickerView pvTime = builder.build();
        final Dialog optionsPickerDialog = pvTime.getDialog();
        if (optionsPickerDialog != null) {
            FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);

            mLayoutParams.leftMargin = 0;
            mLayoutParams.rightMargin = 0;
            pvTime.getDialogContainerLayout().setLayoutParams(mLayoutParams);
            Window dialogWindow = optionsPickerDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);
                dialogWindow.setGravity(Gravity.BOTTOM);
                dialogWindow.setDimAmount(0.3f);
            }
        }
        pvTime.show();
    }

    public static void sendScreensaver() {
        // Only acts on the big screen with "sso" on. Each call removes any pending timeRun and
        // posts a fresh one, so the screensaver opens only after a full delay with no further
        // call. When "sso" is off, nothing is removed, and a runnable already queued stays queued.
        if (!isBigScreen()) return;
        boolean enabled = SmallDataManager.getInstance().getBoolean("sso", false);
        if (enabled) {
            int min = SmallDataManager.getInstance().getInt("ssst", 1);
            getGlobalHandler().removeCallbacks(timeRun);
            // The delay is the stored "ssst" minute count, default 1, in milliseconds: 5 minutes
            // gives 5 * 60 * 1000 = 300 000 ms.
            getGlobalHandler().postDelayed(timeRun, min * 60 * 1000);
            Log.e("发送消息", "重置，开启屏保=" + min);
            resetTime = System.currentTimeMillis();
        }
    }

    public static int[] getScreensaverRes() {
        return Quote.screensaver();
    }

    /**
     * 设置黑暗模式
     *
     * @param active 0 为关闭；原值为 1 或 2 时，只有切换到 0 才触发监听
     */
    public static void setDarkMode(final int active) {
        // Returns early when the value is unchanged. From old value 1 or 2, the new value is
        // stored and only a move to 0 notifies, with false; so 1 to 2 is silent and 2 to 0
        // notifies false. From any other old value, including 0, every change notifies with true,
        // as in 0 to 2. Every call that passes the first check persists the new value under
        // "m_m_i0".
        final int oldActive = APP.darkMode;
        if (oldActive == active) return;

        if (oldActive == 1 || oldActive == 2) {
            APP.darkMode = active;
            if (active == 0)
                GlobalObserver.getInstance().notifyNightChange(false);
        } else {
            //黑暗模式切换
            APP.darkMode = active;
            GlobalObserver.getInstance().notifyNightChange(true);
        }
        SmallDataManager.getInstance().putInt("m_m_i0", active);
    }

    /**
     * 注册一个下载监听器
     *
     * @param handler
     */
    public static void registerDownloadListener(Handler handler) {

        BookDownloader.getInstance().setCallbackHandler(handler);
    }

    /**
     * 反注册下载监听器
     * <p>
     * registerDownloadListener 这两个方法要配对使用
     */
    public static void unregisterDownloadListener() {
        BookDownloader.getInstance().detachCallbackHandler();
    }

    /**
     * 注册同步插件的页面
     *
     * @param iBaseActivity
     */
    public static void registerSyncPluginHandler(IBaseActivity iBaseActivity) {

        ApkUpdateManager.getInstance().setActivity(iBaseActivity);
    }

    public static void onScrollStateChanged(View view, int state) {
    }

    /**
     * 错误信息
     */
    public static void postThrowable(Throwable th) {

        // Reports the caught throwable to the crash-report library without rethrowing it, so the
        // caller carries on normally.
        CrashReport.postCatchedException(th);
    }

    public static void openShelfBook(ShelfBook t, OnActionClickListener listener) {
        APP.statsHelper.openShelfBook(t, listener);
    }

    public static void addTenantExclusiveBooks(BookDetail bookDetail) {
        AccountPermissionManager.getInstance().addTenantExclusiveBooks(bookDetail);
    }

    public static void setPhotoBitmap(Bitmap screenshotBitmap) {
        APP.setCachedBitmap(screenshotBitmap);
    }

    public static Resources getResources() {
        return APP.getResources2();
    }

    public static Context getAppContext() {
        return APP.getContext();
    }

    public static String readPathContent(String content) {
        return FileUtil.readPathContent(content);
    }

    public static void appUpdate(int position) {
        // Every call runs the same checkUpdate() whatever position is passed.
        ApkUpdateManager.getInstance().checkUpdate();
    }

    public static void readWriteLog(boolean state) {

        APP.enabled = state;
    }

    public static int oneTwoThere(int updateTime, String bid, String chapIndex) {
        return APP.callOneTwoThere100(updateTime, bid, chapIndex);
    }

    public static String oneTwo(String t, String cht, int updateTime) {
        return APP.callOneTwo(t, cht, updateTime);
    }

    public static int oneThere(int updateTime, String bid, String chapIndex, String cht) {

        return APP.callOneThere(updateTime, bid, chapIndex, cht);
    }

    /**
     * 显示 Markdown 文本
     */
    public static void setMarkDown(TextView tv, String s) {
        // A null TextView is ignored. Otherwise the string is converted by the application's
        // markdown helper before being set as the text.
        if (tv == null) return;

        tv.setText(MetaApplication.getInstance().getMarkDown().toMarkdown(s));
    }

    /**
     * 直接刷新
     */
    public static void reset() {
        APP.resetSafely();
    }

    public static Throwable uCrop_getError(Intent data) {
        return UCrop.getError(data);
    }

    public static Uri uCrop_getOutput(Intent data) {
        return UCrop.getOutput(data);
    }

    public static void startHomeActivity() {
        MetaApplication.getInstance().startMainActivity();
    }

    /**
     * 按模块查询词条信息
     */
    public static void sdkGetWordInfoByModules(String keyword, OnFetchFinishCallback<String> callback) {
        // With no callback the search is never started, so no result is lost unheard.
        if (callback == null) return;

        JuDianSearchManager.INSTANCE.sdkGetWordInfoByModules(keyword, new WordSearchInfoCallback() {
            @Override
            public void onFailed(int code, String msg) {
                Log.e("judian", code + "," + msg);
                callback.onFetchFail(code, msg);
            }

            @Override
            public void onSuccess(WordSearchContentInfoBean wordContentInfoBean) {
                Log.e("judian", wordContentInfoBean.getCode() + "," + wordContentInfoBean.getCode());

                // The SDK reports success with its own status code, and anything other than 200 is
                // sent to onFetchFail with the body as the message. As a result, the callback
                // receives exactly one of fail or success per search.
                if (wordContentInfoBean.getCode() != 200) {

                    callback.onFetchFail(wordContentInfoBean.getCode(), wordContentInfoBean.getBody());
                    return;
                }

                callback.onFetchSuccess(wordContentInfoBean.getBody(), false);
            }
        }, "");
    }

    public static <T> void showPickerDialog(final OptionsPickerBuilder builder, List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        // Generic form for up to three linked option levels. The option lists are set before the
        // dialog layout is adjusted, and the picker then gets the same bottom-anchored,
        // full-width, 0.3-dim styling as the time picker above.
        final OptionsPickerView<T> opts = builder.build();

        opts.setPicker(options1Items, options2Items, options3Items);


        final Dialog optionsPickerDialog = opts.getDialog();
        if (optionsPickerDialog != null) {
            FrameLayout.LayoutParams mLayoutParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            mLayoutParams.leftMargin = 0;
            mLayoutParams.rightMargin = 0;
            opts.getDialogContainerLayout().setLayoutParams(mLayoutParams);
            Window dialogWindow = optionsPickerDialog.getWindow();
            if (dialogWindow != null) {
                dialogWindow.setWindowAnimations(R.style.picker_view_slide_anim);//修改动画样式
                dialogWindow.setGravity(Gravity.BOTTOM);//改成Bottom,底部显示
                dialogWindow.setDimAmount(0.3f);
            }
        }
        opts.show();
    }

}
