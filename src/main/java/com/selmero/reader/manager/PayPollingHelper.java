/*
 * Polls payment status on the main thread every 3 seconds for up to 5 minutes. start records the
 * start time and posts the first run immediately. Each run checks whether polling has stopped or
 * timed out, asks the listener for a status check unless the previous check has not yet reported
 * onFinish, and then schedules the next run. stop removes pending runs, and onDestroy also
 * releases the listener.
 */
package com.selmero.reader.manager;

import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

/**
 * @description: 优化的轮询封装类
 */
public class PayPollingHelper {

    // 基础配置
    private static final long INTERVAL = 3000; // 轮询间隔 3秒
    /**
     * 5 * 60 * 1000 = 300000 ms, which is about 100 ticks at the 3000 ms interval.
     */
    private static final long MAX_DURATION = 5 * 60 * 1000; // 最大轮询时长 5分钟

    /**
     * Because the handler is bound to the main looper, every run and every check request starts on
     * the main thread.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private boolean mIsPolling;
    private long mStartTime; // 记录开始轮询的时间
    private OnPayCheckListener mListener;

    // 标记当前是否有请求正在进行中
    private boolean isRequesting = false;

    // 轮询核心任务
    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            // This catches a tick that was already running when stop or onDestroy was called.
            if (!mIsPolling || mListener == null) {
                stop();
                return;
            }

            // 1. 检查是否超时
            long duration = System.currentTimeMillis() - mStartTime;
            // The timeout is tested before a new check is issued. onPollingFinish fires only on
            // timeout, not when stop is called.
            if (duration >= MAX_DURATION) {
                mListener.onPollingFinish(); // 回调轮询结束
                stop();
                return;
            }

            // 2. 如果上一个请求还没返回时，跳过当前请求，但是继续调度下一次
            if (isRequesting) {
                // A skipped tick still reschedules itself. If a check never calls onFinish, every
                // later tick is skipped until the timeout ends polling.
                mHandler.postDelayed(this, INTERVAL);
                return;
            }

            // 3. 执行检查逻辑 (使用回调调度)
            isRequesting = true;
            // The listener must call callback.onFinish when its check completes; the next tick is
            // scheduled either way.
            mListener.onCheckPayStatus(new CheckCallback() {
                @Override
                public void onFinish() {
                    // 只有请求结束后，才允许下一次请求发起
                    isRequesting = false;
                }
            });

            // 4. 调度下一次任务
            mHandler.postDelayed(this, INTERVAL);
        }
    };

    /**
     * 销毁，清除避免引用和清除监听
     */
    public void onDestroy() {
        stop();
        mListener = null;
    }

    /**
     * 启动轮询
     */
    public void start(@NonNull OnPayCheckListener listener) {
        // A start call made while polling is already running is ignored, so the first listener and
        // start time stay in effect.
        if (mIsPolling) return;

        this.mListener = listener;
        this.mStartTime = System.currentTimeMillis();
        this.mIsPolling = true;

        // 立即执行第一次轮询
        mHandler.post(pollRunnable);
    }

    /**
     * 停止轮询并移除所有回调
     */
    public void stop() {
        mIsPolling = false;
        // isRequesting is not reset here, so after a restart, checks stay blocked until an
        // in-flight check calls onFinish.
        mHandler.removeCallbacks(pollRunnable);
    }

    // --- 回调接口 ---

    public interface OnPayCheckListener {
        /**
         * 轮询时的具体业务逻辑
         * @param callback 逻辑完成后需要调用 callback.onFinish()
         */
        void onCheckPayStatus(CheckCallback callback);

        /**
         * 轮询超时结束
         */
        void onPollingFinish();
    }

    /**
     * Handed to each status check so the helper knows when another request may be issued.
     */
    public interface CheckCallback {
        void onFinish();
    }

}
