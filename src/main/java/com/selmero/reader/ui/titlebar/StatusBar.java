/*
 * Shows a white status strip with the institution logo and name, an expiry marker, the current
 * time and music-volume buttons with a progress bar. Each StatusBar registers with StatusUtil when
 * attached to a window and unregisters when detached. StatusUtil keeps the shared list of bars, a
 * timer that posts a time refresh to the main thread every minute, and the AudioManager for the
 * music stream. Volume buttons go through StatusUtil.addVolume, which steps every registered bar
 * and sets the system volume, so all bars stay in step. Rapid taps on the logo open a hidden page.
 */
package com.selmero.reader.ui.titlebar;

import android.content.Context;
import android.media.AudioManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.selmero.reader.app.APP;
import com.selmero.reader.common.R;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.Tenant;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.ui.view.ApiProgressView;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.util.DateUtil;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.ViewUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import hidden.HiddenPageFragment;

public class StatusBar extends LinearLayout implements View.OnClickListener{

    private TextView mExpired; //过期标志
    private ImageView mIvTlog; //机构logo
    private TextView mTvTname;  // 机构名称
    private TextView mTvTtime; // 当前时间
    private IconView mBtVolumeDown;
    private IconView mBtVolumeUp;
    private ApiProgressView mPbVolumeProgress;


    public StatusBar(Context context) {
        super(context);
        init(context);
    }

    public StatusBar(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public StatusBar(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * Inflates the layout into this view, then fills the name and time at once rather than waiting
     * for the first minute tick. The progress range and value are set from the current music
     * stream volume.
     */
    private void init(Context context){
        LayoutInflater.from(context).inflate(R.layout.e_status_bar_layout, this);
        setOrientation(LinearLayout.HORIZONTAL);
        int height = getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.state_bar_height);
        setPadding(getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.page_left_margin),0,
                getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.page_right_margin), 0);
        setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, height));
        setBackgroundColor(getResources().getColor(com.selmero.reader.resources.R.color.white));
        mIvTlog = findViewById(R.id.iv_tlog);
        mTvTname = findViewById(R.id.tv_tname);
        mExpired = findViewById(R.id.tv_expired);
        mBtVolumeDown = findViewById(R.id.bt_volume_down);
        mPbVolumeProgress = findViewById(R.id.pb_volume_progress);
        int progressColor = getResources().getColor(com.selmero.reader.resources.R.color.app_theme_color);
        mPbVolumeProgress.setProgressColor(progressColor);
        mPbVolumeProgress.setProgressBgColor(ViewUtil.alphaThemeColor(progressColor,0x26));
        mBtVolumeUp = findViewById(R.id.bt_volume_up);
        mTvTtime = findViewById(R.id.tv_ttime);
        update();
        setTime(DateUtil.getCurrentAMPMTime());
        mPbVolumeProgress.setMax(StatusUtil.getMaxVolume());
        mPbVolumeProgress.setMin(StatusUtil.getMinVolume());
        mPbVolumeProgress.setProgress(StatusUtil.getSteamVolume());
        mBtVolumeDown.setOnClickListener(this);
        mBtVolumeUp.setOnClickListener(this);
        mIvTlog.setOnClickListener(this);
    }


    /**
     * Static entry points through which StatusUtil reaches the private setTime and addVolume of
     * each registered bar.
     */
    public static void updateTime(StatusBar bar, String data) {
        bar.setTime(data);
    }

    public static void stepVolume(StatusBar bar, boolean isAdd) {
        bar.addVolume(isAdd);
    }

    private void setTime(String data) {
        if (mTvTtime != null) {
            mTvTtime.setText(data);
        }
    }

    /**
     * Steps this bar's progress by one, clamps it to the stream's minimum and maximum, then writes
     * the same value to the system music volume. For example, at a maximum of 15, pressing up
     * leaves it at 15.
     */
    private void addVolume(boolean isAdd) {
        int progress = mPbVolumeProgress.getProgress();
        if (isAdd) {
            progress = progress + 1;
            if (progress > StatusUtil.getMaxVolume()) {
                progress = StatusUtil.getMaxVolume();
            }
        } else {
            progress = progress - 1;
            if (progress < StatusUtil.getMinVolume()) {
                progress = StatusUtil.getMinVolume();
            }
        }
        mPbVolumeProgress.setProgress(progress);
        StatusUtil.setStreamVolume(progress);
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registration also starts the shared minute timer on the first call.
        StatusUtil.registerBarView(this);
    }

    /**
     * Uptime in milliseconds of the previous logo tap; together with eggs_count it tracks a run of
     * rapid taps.
     */
    private long eggs_times = 0;

    private int eggs_count = 0;

    // 连续快速点击logo 10次进入设置页
    private void clickCount(){
        // A tap within 800 ms of the previous one raises the count, and a slower tap resets it to
        // 0. The first tap of a run therefore counts 0, and the count reaches 10 on the eleventh
        // rapid tap.
        long currentTime =  SystemClock.uptimeMillis();
        long diff = currentTime-eggs_times;
        if (diff<=800){
            eggs_count =eggs_count+ 1;
        }else{
            eggs_count = 0;
        }

        Logger.e("点击次数="+eggs_count);
        eggs_times = currentTime;
        if (eggs_count == 10){
            eggs_count = 0;
            // Clearing the time makes the next tap start a fresh run at count 0.
            eggs_times = 0;
            gotoSetting();
        }
    }

    private void gotoSetting(){
        // The hidden page opens only when the host is a BaseActivity; otherwise the run ends
        // without effect.
        if (getContext() instanceof BaseActivity){
            BaseActivity baseActivity = (BaseActivity) getContext();
            baseActivity.getCustomFragmentManager().startFragment(new HiddenPageFragment());
        }
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        StatusUtil.unregisterBarView(this);
    }

    @SensorsDataInstrumented
    @Override
    public void onClick(View v) {
        // The buttons do not change this bar directly: StatusUtil updates every registered bar and
        // the system volume together.
        if (v == mBtVolumeDown) {
            StatusUtil.addVolume(false);
        }
        if (v == mBtVolumeUp) {
            StatusUtil.addVolume(true);
        }
        if (v == mIvTlog){
            clickCount();
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    /**
     * The displayed name falls back in order: the tenant's app name, then the tenant name, then
     * the current user's tenant name, then the app name string. The expiry marker changes only
     * when a tenant exists.
     */
    public void update() {

        Logger.E("测试机构调用", "statusBar--update");
        if (mTvTname == null) {
            return;
        }
        Tenant tenant = UserDataManager.getInstance().getCurrentTenant();
        if (tenant != null) {
            Logger.E("测试机构调用", "statusBar--update-"+tenant.getTenantId()+"///"+tenant.getAppName()+","+tenant.getName());
            // INVISIBLE rather than GONE keeps the marker's space, so the name does not shift when
            // expiry changes.
            mExpired.setVisibility(tenant.getExpired() ? VISIBLE : INVISIBLE);
            if (!TextUtils.isEmpty(tenant.getAppName())) {
                mTvTname.setText(tenant.getAppName());
                return;
            } else if (!TextUtils.isEmpty(tenant.getName())) {
                mTvTname.setText(tenant.getName());
                return;
            }
        }

        User user = UserDataManager.getInstance().getCurrentUser();
        if (user != null && !TextUtils.isEmpty(user.getTenantName())) {
            mTvTname.setText(user.getTenantName());
            return;
        }

        String name = getResources().getString(R.string.app_name);
        mTvTname.setText(name);
    }


    /**
     * Process-wide state shared by all status bars. The lock guards the bar list, while the timer,
     * main-thread handler and AudioManager are created lazily on first use.
     */
    public static class StatusUtil {
        private static Timer timer;
        private static List<StatusBar> bars;
        private final static byte[] lock = new byte[0];
        private static AudioManager am;
        private static Handler mainHandler;


        /**
         * Runs its body only once. The first registration creates a main-thread handler and a
         * Timer whose background thread fires after one minute and then every minute. Each tick
         * posts the refresh to the main thread, because views must be updated there.
         */
        private static void initTask() {
            if (timer == null) {
                mainHandler = new Handler(Looper.getMainLooper());
                timer = new Timer();
                timer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        getMainHandler().post(() -> onMinuteTick());
                    }
                }, 60 * 1000, 60 * 1000);
            }
        }

        public static void onMinuteTick() {
            sendTime();
        }

        /**
         * Each bar receives a freshly formatted time while the lock is held.
         */
        private static void sendTime() {
            synchronized (lock) {
                if (bars != null) {
                    for (StatusBar bar : bars) {
                        updateTime(bar, DateUtil.getCurrentAMPMTime());
                    }
                }
            }
        }

        private static void initList() {
            if (bars == null) {
                bars = new ArrayList<>();
            }
        }

        private static void initAm() {
            if (am == null) {
                am = (AudioManager) APP.getContext().getSystemService(Context.AUDIO_SERVICE);
            }
        }

        /**
         * A bar already in the list is not added again, so repeated attach calls leave one entry.
         */
        public static void registerBarView(StatusBar bar) {
            if (bar == null) {
                return;
            }
            initList();
            initTask();
            synchronized (lock) {
                if (!bars.contains(bar)) {
                    bars.add(bar);
                }
            }
        }

        public static void unregisterBarView(StatusBar bar) {
            if (bar == null) {
                return;
            }
            // initList ensures remove has a list to work on even if no bar was ever registered.
            initList();
            synchronized (lock) {
                bars.remove(bar);
            }
        }


        public static int getSteamVolume() {
            initAm();
            return am.getStreamVolume(AudioManager.STREAM_MUSIC);
        }

        public static int getMaxVolume() {
            initAm();
            return am.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        }

        public static int getMinVolume() {
            initAm();
            // getStreamMinVolume exists from Android P; older versions use 1 as the lower bound.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                return am.getStreamMinVolume(AudioManager.STREAM_MUSIC);
            }
            return 1;
        }

        public static void setStreamVolume(int volume) {
            initAm();
            // Flags of 0 change the volume without showing the system volume panel.
            am.setStreamVolume(AudioManager.STREAM_MUSIC, volume, 0);
        }


        /**
         * Refreshes the name and expiry marker on every registered bar under the lock.
         */
        public static void update() {
            synchronized (lock) {
                if (bars != null) {
                    for (StatusBar bar : bars) {
                        bar.update();
                    }
                }
            }
        }

        /**
         * Null until the first bar registers and initTask creates it.
         */
        public static Handler getMainHandler() {
            return mainHandler;
        }

        /**
         * Each bar steps and clamps its own progress and then sets the stream volume to that
         * value.
         */
        public static void addVolume(boolean isAdd) {
            synchronized (lock) {
                if (bars != null) {
                    for (StatusBar bar : bars) {
                        stepVolume(bar, isAdd);
                    }
                }
            }
        }

    }
}
