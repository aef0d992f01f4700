/*
 * Runs a countdown that rewrites a button's label on each tick. When time runs out it calls an
 * ICountFinish that is held only weakly, so the helper does not keep it reachable. The constructor
 * builds the timer and startCountDown starts it. cancelCountDown stops it and drops both the timer
 * and the callback, after which startCountDown does nothing.
 */
package com.selmero.reader.ui.dialog;

import android.os.CountDownTimer;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.Locale;

public class DialogCountDownHelper {
    private WeakReference<ICountFinish> dialogWeakRef;

    private CountDownTimer countDownTimer;
    /**
     * Both durations are read only when the constructor builds the timer.
     */
    private long totalTime = 30000;//30秒钟的计数
    private long interval = 1000;//每隔1秒进行递减

    public DialogCountDownHelper(TextView dialogBtn, String strInfo, ICountFinish dialog) {
        dialogWeakRef = new WeakReference<>(dialog);
        initCountDownTimer(dialogBtn, strInfo);
    }

    private void initCountDownTimer(TextView dialogBtn, String strInfo) {
        countDownTimer = new CountDownTimer(totalTime, interval) {
            @Override
            public void onFinish() {//结束的回调
                // The callback may already have been collected or cleared by cancelCountDown. The
                // reference is cleared afterwards, so a later run of the same timer does not call
                // it again.
                ICountFinish dialog = dialogWeakRef != null ? dialogWeakRef.get() : null;
                if (dialog != null) {
                    dialog.onFinish();
                }
                dialogWeakRef = null;
            }

            @Override//每次计时隔1秒，更新按钮上面的时间
            public void onTick(long millisUntilFinished) {
                if (dialogBtn != null) {
                    // Seconds are truncated: with strInfo "Skip" and 29,600 ms left, the label
                    // reads "Skip（29s）".
                    dialogBtn.setText(String.format(Locale.getDefault(), "%s（%ds）", strInfo, millisUntilFinished / 1000));
                }
            }
        };
    }

    public void cancelCountDown() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
        dialogWeakRef = null;
    }

    public void startCountDown() {
        if (countDownTimer != null) countDownTimer.start();
    }

    public interface ICountFinish {
        void onFinish();
    }

    public void setTotalTime(long totalTime) {
        this.totalTime = totalTime;
    }

    public void setInterval(long interval) {
        this.interval = interval;
    }
}
