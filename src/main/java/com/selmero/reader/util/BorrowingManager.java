/*
 * Tracks this device's loan period. start() posts the device serial number to a server,
 * setTimeRange() stores the loan times and a status in SmallDataManager, and check() compares
 * those stored values with the clock. Once the loan has expired, check() opens the return-QR page.
 * A failed fetch still runs check() on the stored values. saveQrLockScreen() renders that page
 * into an image file on a worker thread, and reset() clears the loan, renders the image again and
 * tears down the session through resetDevice().
 */
package com.selmero.reader.util;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.account.Account;
import com.selmero.reader.app.ActivityStack;
import com.selmero.reader.dao.AccountPermissionManager;
import com.selmero.reader.data.SmallDataManager;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.main.update.PUManager;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.service.PlayerService;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.download.BookDownloader;
import app.returnqr.ReturnQrFragment;

public class BorrowingManager {
    public static String BorrowingReturnBroadcast = "COM.ZY.INKSCREEN.BROADCAST.RESET";
    private static BorrowingManager instance;
    private static final int screenDefVersion = 1;
    private static final int screenVersion = 2;
    /**
     * Busy flag shared by start() and saveQrLockScreen(); while it is nonzero both return at once,
     * so neither starts while the other runs. It is volatile so the worker thread's writes are
     * visible to callers.
     */
    private volatile int isSaveQr = 0;
    /**
     * Parses the stored lend and expiry strings; a value in another pattern makes parse throw, and
     * the callers then return false.
     */
    @SuppressLint("ConstantLocale")
    private final SimpleDateFormat DATE_FORMAT = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

    private BorrowingManager() {
    }

    /**
     * Creates the instance on the first call; later calls return the same object.
     */
    public static BorrowingManager instance() {
        if (instance == null) {
            instance = new BorrowingManager();
        }
        return instance;
    }

    private long currentTimeMillis() {
        return System.currentTimeMillis();
    }

    /**
     * True only while now is before the stored expiry b_e_t, so true means the loan is still
     * running; a missing or unparseable value gives false, which check() treats as expired.
     */
    private boolean isEnd() {// 查询到期时间 现在时间 小于到期时间 - true
        String b_e_t = SmallDataManager.getInstance().getString("b_e_t");
        if (b_e_t == null)
            return false;
        try {
            // 将object对象的时间转换为Date类型
            Date bDate = DATE_FORMAT.parse(b_e_t);
            Date dateNow = new Date();
            Log.e("借阅服务", "当前时间:" + DATE_FORMAT.format(dateNow));
            return dateNow.before(bDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True once now is after the stored lend time b_s_t; a missing or unparseable value gives
     * false, which leaves check() in state 1.
     */
    private boolean isStart() {// 查询到期时间 现在时间 大于使用时间 - true
        String b_s_t = SmallDataManager.getInstance().getString("b_s_t");
        if (b_s_t == null)
            return false;
        try {
            // 将object对象的时间转换为Date类型
            Date bDate = DATE_FORMAT.parse(b_s_t);
            Date dateNow = new Date();
            Log.e("借阅服务", "当前时间:" + DATE_FORMAT.format(dateNow));
            return dateNow.after(bDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * min_save_qr is 0 when no image is saved, 1 after a lock-screen render from reset(), and 2
     * after a render that follows a successful fetch.
     */
    private void saveQrLockScreen(Context context, boolean isLockScreen) {
        int value = SmallDataManager.getInstance().getInt("min_save_qr", 0);// 查看生成保存过没 0 未生成
        // Skips when the image for this mode already exists or the busy flag is set; a stored 2
        // with isLockScreen true renders again.
        if ((isLockScreen && value == 1) || (!isLockScreen && value == 2) || isSaveQr != 0)
            return;

        new Thread(() -> {
            isSaveQr = 1;
            try {
                int width = Device.DisplayWidth();
                int height = Device.DisplayHeight();
                // The QR code is a square half the screen width, e.g. 600 px on a 1200 px wide
                // display.
                int bitmapWidth = width / 2;
                String serialNo = Device.getSerialNo();
                Bitmap bitmap = BitmapUtil.encodeAsBitmap(UrlManager.getBasePath() + "?scanCode=2&codeVersion=2&deviceCode=" + serialNo, bitmapWidth, bitmapWidth);
                ReturnQrFragment returnQrFragment = new ReturnQrFragment();
                // The view is never attached to a window, so it must be measured, laid out and
                // drawn by hand below.
                View rootView = returnQrFragment.onCreateView(LayoutInflater.from(context), new FrameLayout(context), new Bundle());
                if (rootView != null) {
                    returnQrFragment.initViews(rootView);
                    returnQrFragment.showQrCode(bitmap);
                    // 创建 Bitmap 对象
                    Bitmap outputBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                    rootView.measure(
                            View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
                            View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
                    rootView.layout(0, 0, width, height);
                    rootView.draw(new Canvas(outputBitmap));
                    // The QR bitmap is released only after draw, because the view was painting it
                    // until then.
                    bitmap.recycle();
                    try {
                        // A failed delete is ignored, and compress still writes the new file.
                        new File("data/zhangyue/logo/s.jpg").delete();
                    } catch (Exception ignored) {

                    }
                    BitmapUtil.compress(outputBitmap, "data/zhangyue/logo/s.jpg");
                    FileUtil.chmod("777", "data/zhangyue/logo/s.jpg");
                    // Records which mode was rendered, so repeat calls in the same mode are
                    // skipped.
                    if (isLockScreen) {
                        SmallDataManager.getInstance().putInt("min_save_qr", 1);
                    } else {
                        SmallDataManager.getInstance().putInt("min_save_qr", 2);
                    }

                    isSaveQr = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Clears the flag after a failure so a later call can retry.
                isSaveQr = 0;
            }
        }).start();
    }

    /**
     * Sets status b_st to 3 when the server reports isExpire, otherwise to 2 if the lend time has
     * passed, otherwise to 1. Once a post-fetch image exists (min_save_qr 2), only b_st is
     * recomputed, using the lend time already stored.
     */
    private void setTimeRange(JSONObject jsonObject) {
        if (jsonObject != null) {
            int value = SmallDataManager.getInstance().getInt("min_save_qr", 0);
            if (value == 2) {
                boolean isExpire = jsonObject.getBoolean("isExpire");
                SmallDataManager.getInstance().putInt("b_st", isExpire ? 3 : (isStart() ? 2 : 1));
                return;
            }
            String lendDate = jsonObject.getString("lendDate");
            String expireDate = jsonObject.getString("expireDate");
            String lendUserName = jsonObject.getString("lendUserName");
            String siteName = jsonObject.getString("siteName");
            String padbookCode = jsonObject.getString("padbookCode");
            // Without both times nothing is written, so the previous loan and status stay.
            if (lendDate == null || expireDate == null) {
                return;
            }
            SmallDataManager.getInstance().putString("b_s_t", lendDate);
            SmallDataManager.getInstance().putString("b_e_t", expireDate);
            SmallDataManager.getInstance().putString("b_t_n", siteName);
            SmallDataManager.getInstance().putString("b_u_n", lendUserName);
            SmallDataManager.getInstance().putString("b_d_c", padbookCode);
            boolean isExpire = jsonObject.getBoolean("isExpire");

            // This runs after the new b_s_t is written, so isStart() tests this loan's lend time.
            SmallDataManager.getInstance().putInt("b_st", isExpire ? 3 : (isStart() ? 2 : 1));
        }
    }

    private void showExpiredMessageAndExit() {
        Logger.E("借阅服务", "到期");
        Intent intent = new Intent();
        intent.putExtra("pageTag", "ReturnQr");
        intent.putExtra("newActivity", true);
        intent.putExtra("singleTopActivity", true);
        PluginRely.jump(1002, intent);
    }

    private void startPeriodicCheck(Context context) {
    }

    /**
     * Whole days are returned when the gap is at least one day, otherwise whole hours; both
     * divisions truncate. E.g. 50 h gives 2 天, 36 h gives 1 天 and 5 h gives 5 小时; a parse failure
     * gives 0分钟.
     */
    public String borrowingDate(String b_s_t, String b_e_t) {
        try {

            // 将object对象的时间转换为Date类型
            Date s_date = DATE_FORMAT.parse(b_s_t);
            // 将object对象的时间转换为Date类型
            Date e_date = DATE_FORMAT.parse(b_e_t);
            if (s_date == null || e_date == null)
                return "0分钟";
            long diff = e_date.getTime() - s_date.getTime();
            // 计算差异天数
            long diffInMillisecond = diff / (24 * 60 * 60 * 1000);
            long diffInMillisecondHour = diff / (60 * 60 * 1000);
            if (diffInMillisecond > 1) {
                return diffInMillisecond + " 天";
            } else if (diffInMillisecond == 1L) {
                System.out.println("两个日期之间相差1天");
                return "1 天";
            } else {
                return diffInMillisecondHour + " 小时";
            }

        } catch (Exception ignored) {

        }
        return "0分钟";
    }

    /**
     * Works from stored values only, so it also runs after a failed fetch. Status 0 means no loan,
     * 1 fetched but not started, 2 borrowing and 3 expired.
     */
    public void check(Context context) {
        int b_st = SmallDataManager.getInstance().getInt("b_st");//0 初始值 1已经查过开始借阅 2借阅中 3结束
        if (b_st == 0) {
            return;
        }
        if (b_st == 3) {//本地状态判断
            showExpiredMessageAndExit();
            return;
        }
        // State 1 moves to 2 once the lend time passes; until then the expiry is not checked.
        if (b_st == 1) {
            boolean isStart = isStart();
            if (!isStart)
                return;
            b_st = 2;
            SmallDataManager.getInstance().putInt("b_st", b_st);
        }
        // Status 3 is stored before navigating, so later calls take the early expired branch.
        if (!isEnd()) {
            SmallDataManager.getInstance().putInt("b_st", 3);//本地状态标记到期
            showExpiredMessageAndExit();
            return;
        }
        startPeriodicCheck(context);
    }

    // 归还 重置信息
    public void reset(Context context) {
        SmallDataManager.getInstance().putInt("b_st", 0);
        SmallDataManager.getInstance().putString("b_s_t", null);
        SmallDataManager.getInstance().putString("b_e_t", null);
        SmallDataManager.getInstance().putString("b_t_n", null);
        SmallDataManager.getInstance().putString("b_u_n", null);
        SmallDataManager.getInstance().putString("b_d_c", null);
        // Must be reset before rendering, or a stored 1 from an earlier lock-screen render would
        // make saveQrLockScreen skip.
        SmallDataManager.getInstance().putInt("min_save_qr", 0);
        saveQrLockScreen(context, true);
        resetDevice(true);
    }

    // 重置设备
    public void resetDevice(boolean isNormal) {
        // Teardown runs for a normal return or an expired status. Playback is handed to PUManager
        // with code 6 if it is playing and stopped otherwise, the downloader gets an intent with
        // action_id 0, and other activities are finished.
        if (isNormal || SmallDataManager.getInstance().getInt("b_st") == 3) {
            if (PlayerService.getInstance() != null) {
                if (PlayerService.getInstance().isPlaying()) {
                    PUManager.getInstance().update(null, 6);
                } else {
                    PlayerService.getInstance().stopPlayer();
                }
            }
            Intent intent = new Intent();
            intent.putExtra("action_id", 0);
            BookDownloader.getInstance().handleIntent(intent);
            ActivityStack.getInstance().finishOthers();
        }

        // Only a normal return logs out a non-tourist account; a logout error calls PUManager with
        // code 0.
        if (isNormal && !AccountPermissionManager.getInstance().isTourist()) {//登出
            Account.getInstance().logOut(new Fetcher.OnFetchFinishListener<NetInfo<?>>() {
                @Override
                public void showError(int processFetchCode, String errorMessage) {
                    PUManager.getInstance().update(null, 0);
                }
            });
        }
    }

    public void start(Context context) {
        if (isSaveQr != 0)
            return;
        isSaveQr = 1;
        // The server root comes from the reader.server system property, with a built-in default.
        String url = System.getProperty("reader.server", "http://203.0.113.10:8080") + "/padbook/api/padbookbr/qryBorrowing";
        JSONObject param = new JSONObject();
        param.put("padbookCode", Device.getSerialNo());
        new Fetcher.Build<NetInfo<JSONObject>>()
                .setCommentHeader(false)
                .setDefHeadContent()
                .setJsonParams(param.toJSONString())
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<JSONObject>>() {
                    @Override
                    public void showViews(NetInfo<JSONObject> netBorrowingInfo, boolean isCache) {
                        if (netBorrowingInfo != null && netBorrowingInfo.getCode() == 0) {
                            // The flag is cleared first because saveQrLockScreen below would
                            // otherwise see it set and return.
                            isSaveQr = 0;
                            JSONObject jsonObject = netBorrowingInfo.getData();
                            setTimeRange(jsonObject);
                            check(context);
                            saveQrLockScreen(context,false);
                        } else {
                            // A null reply or a nonzero code goes to showError, with -1 and a
                            // fixed message when the reply is null.
                            showError(netBorrowingInfo == null ? -1 : netBorrowingInfo.getCode(), netBorrowingInfo == null ? "未知错误" : netBorrowingInfo.getMsg());
                        }
                    }

                    @Override
                    public void showError(int processFetchCode, String errorMessage) {
                        // On failure check() still enforces expiry from the stored loan data.
                        isSaveQr = 0;
                        check(context);
                    }
                })
                .build(json -> JSON.parseObject(json, new TypeReference<NetInfo<JSONObject>>() {
                }))
                .fetch_Post(url);
    }
}
