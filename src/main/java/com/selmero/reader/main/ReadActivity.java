/*
 * Hosts the reader fragment from the meta_reader plugin and runs an optional eye-rest reminder.
 * onCreate turns on dark-mode support and file logging, keeps the OPEN_INFO extra in a static
 * field exposed by getOpenReadInfo, and loads the fragment. If fatigue protection is on for the
 * user, it also starts the shared ReadTimer with the tenant's minutes and a five-minute rest. The
 * timer is paused on stop, resumed on resume and released on destroy; destroy also turns file
 * logging off and clears the static info.
 */
package com.selmero.reader.main;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.drarovex.sdk.search.JuDianSearchManager;
import com.selmero.reader.app.APP;
import com.selmero.reader.common.R;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.OpenReadInfo;
import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.router.Router;
import com.selmero.reader.ui.dialog.CenterCommentDialog;
import com.selmero.reader.util.Logger;
import com.selmero.reader.util.Util;

public class ReadActivity extends BaseActivity<Object> {
    public BaseFragment<?> fragment;
    public final String idKey = "id";
    public static OpenReadInfo openReadInfo;

    @Override
    public int getThemeId() {
        return R.style.Theme_Reader;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        configWindowChanged();
        getIntent().putExtra("supportDark", true);
        super.onCreate(savedInstanceState);
        Logger.setWriteFile(APP.enabled);
        try {
            getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            getWindow().getDecorView().setBackgroundDrawable(null);
        } catch (Throwable throwable) {
            Logger.e(throwable);
        }
        Bundle arguments = getIntent().getExtras();
        //获取插件内部的相对地址
        String pluginRoot = Router.makePluginUrl("meta_reader");
        //完整的路径
        String url = pluginRoot + "/ReaderFragment";
        if (arguments == null) {
            arguments = new Bundle();
        }
        // A missing extra gives null. The value stays readable through getOpenReadInfo until
        // onDestroy sets it back to null.
        openReadInfo = (OpenReadInfo) arguments.getSerializable("OPEN_INFO");
        arguments.putString("url", url);
        fragment = Router.getPluginFragment(url, arguments);
        //眼力保护
        if (UserDataManager.getInstance().isOpenFatigued()) {
            int fatigueMinute = UserDataManager.getInstance().getCurrentTenant().getFatigueMinute();
            // The rest length is fixed at 5 minutes. A fatigue value of 0 makes start reset the
            // timer instead of scheduling it.
            ReadTimer.startOn(ReadTimer.getInstance(), this, fatigueMinute, 5);
        }
        if (null != fragment) {
            getCustomFragmentManager().startFragment(fragment, ReadActivity.this);
            try {
                // Search SDK setup is tried only after the fragment has started, and any failure
                // is printed without stopping the reader.
                JuDianSearchManager.INSTANCE.sdkInit("YOUR_JUDIAN_SDK_TOKEN", ReadActivity.this);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } else {
            Logger.e("\u9605\u8bfb\u5f02\u5e38\uff0cReaderFragment\u83b7\u53d6\u5931\u8d25");
            finish();
        }
    }


    @Override
    public boolean isAddOtherPager() {
        return true;
    }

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
        // release clears the activity and records a pause time. A later start then sees pauseTime
        // set and resumes rather than opening a new period.
        ReadTimer.getInstance().release();
        fragment = null;
        super.onDestroy();
        Logger.setWriteFile(false);
        openReadInfo = null;
    }

    @Override
    public Handler getHandler() {
        if (fragment != null) {
            return fragment.getHandler();
        }
        return super.getHandler();
    }

    public static OpenReadInfo getOpenReadInfo() {
        return openReadInfo;
    }

    @Override
    public int getDynamicFrameX() {
        // The dynamic frame offsets are 20 dp and 130 dp, converted to pixels.
        return Util.dipToPixel2(20);
    }

    @Override
    public int getDynamicFrameY() {
        return Util.dipToPixel2(130);
    }

    @Override
    public void onPause() {
        super.onPause();
    }


    @Override
    public void onStop() {
        super.onStop();
        quitFullScreen();
        PluginRely.reset();
        ReadTimer.getInstance().pause();
    }

    @Override
    public void onResume() {
        super.onResume();
        enterFullScreen();
        ReadTimer.getInstance().resume();
    }

    /**
     * A process-wide singleton that posts itself on a main-thread handler to fire after
     * readDurationMillis of reading. It tracks pauses, so time away counts either as rest or as
     * paused reading. sessionCount counts reminder periods since the last long-enough rest.
     */
    public static class ReadTimer implements Runnable {
        public long readDurationMillis; //采用毫秒(ms)
        public long restDurationMillis; //采用毫秒(ms)
        public long startTime; //开始阅读时间
        public long pauseTime; //暂停阅读时间
        public int sessionCount = 0; //阅读会话数，休息足够或重置时置为0，否则累加
        public static ReadTimer instance; //单例
        public BaseActivity<?> activity;
        public final Handler handler = new Handler(Looper.getMainLooper());

        public static ReadTimer getInstance() {
            if (null == instance) instance = new ReadTimer();
            return instance;
        }

        static public void startOn(ReadTimer timer, BaseActivity<?> activity, int minutes, int restMinutes) {
            timer.start(activity, minutes, restMinutes);
        }

        public void release() {
            this.activity = null;
            this.pause();
        }

        public final void setDurations(int minutes, int restMinutes) {
            // Worked example: 45 minutes gives 45 * 60 * 1000 = 2,700,000 ms, and a rest of 5
            // gives 300,000 ms.
            readDurationMillis = minutes * 60 * 1000L;
            restDurationMillis = restMinutes * 60 * 1000L;
        }

        /**
         * Setting pauseTime to 0 makes the next start schedule a fresh period instead of resuming.
         */
        public final void reset() {
            activity = null;
            handler.removeCallbacks(this);
            startTime = 0;
            pauseTime = 0;
            readDurationMillis = 0;
            sessionCount = 0;
        }
        /**
         *
         * @return 暂停后是否已休息足够时长
         */
        public final boolean isRestTimeOver() {
            // Worked example: with a 5-minute rest, a pause taken 6 minutes ago gives true and one
            // taken 3 minutes ago gives false.
            return (System.currentTimeMillis() - pauseTime) >= restDurationMillis;
        }

        /**
         * 正常流程
         */
        public final void start(BaseActivity<?> activity, int minutes, int restMinutes) {
            if (minutes == 0) {
                reset();
                return;
            }
            this.activity = activity;
            setDurations(minutes, restMinutes);
            // A pauseTime of 0 means no pause is pending (first start, after reset, or after
            // scheduleReminder), so a new period begins. Otherwise resume either continues the old
            // period or restarts after a long rest.
            if (pauseTime == 0) {
                scheduleReminder();
            } else {
                resume();
            }
        }

        public final void scheduleReminder() {
            // Each new period adds one, so the dialog can report the total read since the last
            // full rest.
            sessionCount += 1; //每隔固定时间触发
            pauseTime = 0;
            startTime = System.currentTimeMillis();
            handler.removeCallbacks(this);
            handler.postDelayed(this, readDurationMillis);
        }

        public void resume() {
            // When the timer is not paused there is nothing to resume, so repeated onResume calls
            // do not reschedule it.
            if (pauseTime == 0 ) return;
            if (isRestTimeOver()) {
                // A long enough break resets the count, so the next dialog reports only the new
                // stretch.
                sessionCount = 0;
                scheduleReminder();
                return;
            }
            // The delay left is the read length minus the time read before the pause. For example,
            // a 30-minute length paused 20 minutes after start resumes with 10 minutes. A negative
            // result is clamped to 0, so an overdue reminder fires at once.
            long time = readDurationMillis - (pauseTime - startTime);
            if (time <= 0) time = 0;
            handler.removeCallbacks(this);  //重新发送的时候是相同的consumer
            handler.postDelayed(this, time);
            // Clearing pauseTime marks the timer as running again, and resume's guard then ignores
            // repeat calls.
            pauseTime = 0;
        }

        public void pause() {
            pauseTime = System.currentTimeMillis();
            handler.removeCallbacks(this);
        }

        @Override
        public void run() {
            // The reminder is dropped when the activity has been released or is finishing. Nothing
            // is rescheduled in that case.
            if (activity != null && !activity.isFinishing()) {
                showRestDialog();
            }
        }

        public final void showRestDialog() {
            StringBuilder stringBuilder = new StringBuilder();
            stringBuilder.append("\u60a8\u5df2\u7ecf\u8fde\u7eed\u9605\u8bfb");
            // Total minutes are the period length times sessionCount. For example, 45-minute
            // periods with sessionCount 2 give 90, shown as an hour part of 1 and a minute part of
            // 30. Totals up to 60 show minutes only, and a leftover of zero minutes is omitted.
            long totalReadTime = readDurationMillis / 60 / 1000 * sessionCount;
            if (totalReadTime > 60) {
                long hours = totalReadTime / 60;
                long minutes = totalReadTime % 60;
                stringBuilder.append(hours).append("\u5c0f\u65f6");
                if (minutes > 0) stringBuilder.append(minutes).append("\u5206\u949f");
            } else {
                stringBuilder.append(totalReadTime).append("\u5206\u949f");
            }
            stringBuilder.append(",\u4f11\u606f\u4e00\u4f1a\u773c\u775b");
            new CenterCommentDialog(activity)
                    .setTitle("\u4f11\u606f\u4e00\u4e0b")
                    .setContent(stringBuilder.toString())
                    .setLeft("\u53d6\u6d88")
                    .setRight("\u4f11\u606f\u4e00\u4e0b")
                    .setOnDialogClickListener((dialog, position, view) -> {
                        dialog.dismiss();
                        // Position 0 starts another period, which raises sessionCount. Any other
                        // position finishes the activity.
                        if (0 == position) {
                            scheduleReminder();
                        } else {
                            activity.finish();
                        }
                    })
                    .show();
        }
    }
}
