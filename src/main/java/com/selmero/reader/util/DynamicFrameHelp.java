/*
 * Shows a frame view loaded from a media plugin as a separate application window over the host
 * activity, and keeps that view in step with the activity's lifecycle. onStart loads and binds the
 * view through ignoreCreate and builds its window parameters. addFrameView then attaches it
 * through the activity's WindowManager, and removeFrameView or unRegister detach it. isAddSuccess
 * records whether the view is attached and gates removal and layout updates, while pause and
 * resume calls are passed on to the view.
 */
package com.selmero.reader.util;

import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import androidx.annotation.NonNull;

import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.router.Router;

public class DynamicFrameHelp {
    /**
     * 是否在onPause中
     */
    private boolean pause = false;
    /**
     * 悬浮帧的window布局参数
     */
    private WindowManager.LayoutParams windowLayoutParams;
    /**
     * Replaced by ignoreCreate only while no view is held, and cleared by unRegister(true).
     */
    private BaseActivity<?> activity;
    private IDynamicFrameView frameView;
    /**
     * 是否添加音频帧成功
     */
    private boolean isAddSuccess;
    /**
     * 是否进入了onResume
     */
    private boolean resume;
    /**
     * Set by onResume(false), while resume is set by onResume(true); onPause clears both.
     */
    private boolean aniResume;


    public DynamicFrameHelp(@NonNull BaseActivity<?> activity) {
        this.activity = activity;
    }

    /**
     * 将音频帧添加到窗口
     */
    public void addFrameView() {
        if (!isAddSuccess) {
            if (activity != null) {
                try {
                    // initFrameView dereferences frameView, so before ignoreCreate has loaded a
                    // view this call throws, the catch leaves isAddSuccess false, and nothing is
                    // attached.
                    initFrameView();
                    activity.getWindowManager().addView(frameView.getView(), windowLayoutParams);
                    isAddSuccess = true;
                } catch (Exception e) {
                    isAddSuccess = false;
                }
            }
        }
    }

    public void ignoreCreate(@NonNull BaseActivity<?> activity) {
        // Loads the plugin view only once; later calls while a view is held keep both the original
        // view and the original activity.
        if (frameView == null) {
            this.activity = activity;
            String framePath = Router.makePluginUrl("meta_media") + "/AudioFrameView";
            View findView = Router.getPluginView(this.activity, framePath);
            // If the plugin returns no view, or one that does not implement IDynamicFrameView,
            // frameView stays null and later calls skip it.
            if (findView instanceof IDynamicFrameView) {
                this.frameView = (IDynamicFrameView) findView;
                this.frameView.bindHelp(this);
                initFrameView();
            }
        }
    }

    public void onPause() {
        this.pause = true;
        resume = aniResume = false;
        if (frameView != null) {
            frameView.onPause();
        }

    }

    public void onResume(boolean absResume) {
        if (absResume) {
            resume = true;
        } else {
            aniResume = true;
        }
        // Outside a pause, the view is resumed only after both onResume(true) and onResume(false)
        // have arrived; after onPause, the first call of either kind resumes it.
        if ((resume && aniResume) || pause) {
            this.pause = false;
            if (frameView != null) {
                frameView.onResume();
            }
        }
    }

    public void onStart() {
        if (activity != null && activity.isShowAudioFrame()) {
            ignoreCreate(activity);
        }
    }

    /**
     * 移除音频帧
     */
    public void removeFrameView() {
        if (isAddSuccess && activity != null) {
            try {
                activity.getWindowManager().removeViewImmediate(frameView.getView());
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Cleared even when removal throws, so a later addFrameView tries to attach the view
            // again.
            isAddSuccess = false;
        }
    }

    public void setVisibility(int visibility) {
        if (frameView != null) {
            if (frameView.isRun()) {
                // Changes alpha rather than visibility, on the view's message queue; frameView is
                // checked again inside because unRegister may clear it before the posted code
                // runs.
                frameView.getView().post(() -> {
                    if (frameView != null) {
                        frameView.getView().setAlpha(visibility == View.VISIBLE ? 1f : 0f);
                    }
                });
            }
        }
    }

    public void unRegister(boolean isDestroy) {
        if (frameView != null) {
            // Pauses the view only if onPause has not already done so.
            if (!pause) {
                frameView.onPause();
            }
        }
        removeFrameView();
        if (frameView != null) {
            frameView.bindHelp(null);
            // Restores the full opacity that setVisibility may have lowered, before the view is
            // destroyed.
            frameView.getView().setAlpha(1f);
            frameView.onDestroy();
        }
        frameView = null;
        // Only a destroy drops the activity; otherwise onStart can load a view again for the same
        // activity.
        if (isDestroy) {
            this.activity = null;
        }
    }

    public void updateWindow() {
        if (isAddSuccess) {
            activity.getWindowManager().updateViewLayout(frameView.getView(), windowLayoutParams);
        }
    }

    private void initFrameView() {
        // Parameters are built once, so later calls keep the first size and the x and y taken from
        // the activity at that time.
        if (windowLayoutParams == null) {
            windowLayoutParams = new  WindowManager.LayoutParams();
            windowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE//该Window不需要获取焦点
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS//可以允许Window超出屏幕范围；
                    | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                    | WindowManager.LayoutParams.FLAG_SPLIT_TOUCH
                    | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED;
            windowLayoutParams.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE//该Window不需要获取焦点
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS//可以允许Window超出屏幕范围；
                    | WindowManager.LayoutParams.FLAG_LAYOUT_INSET_DECOR
                    | WindowManager.LayoutParams.FLAG_SPLIT_TOUCH
                    | WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                    | WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS;
            windowLayoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
            windowLayoutParams.format = PixelFormat.TRANSLUCENT;
            // With START | BOTTOM gravity, x and y are offsets from the bottom-start corner.
            windowLayoutParams.gravity = Gravity.START | Gravity.BOTTOM;
            windowLayoutParams.height = frameView.getRealHeight();
            windowLayoutParams.width = frameView.getRealWidth();
            if (activity != null) {
                windowLayoutParams.x = activity.getDynamicFrameX();
                windowLayoutParams.y = activity.getDynamicFrameY();
            }
        }
    }

    /**
     * FrameView接口方法(Audio  Video)
     */
    public interface IDynamicFrameView {
        /**
         * 绑定布局
         */
        void bindHelp(DynamicFrameHelp help);

        /**
         * 获取帧片段的高度
         *
         * @return
         */
        int getRealHeight();

        /**
         * 获取帧片段的宽度
         *
         * @return
         */
        int getRealWidth();

        /**
         * @return 返回帧片段的View对象
         */
        View getView();

        /**
         * 是否在载入播放数据
         * @return
         */
        boolean isRun();

        /**
         * 移除时执行(在unregister时.)
         */
        void onDestroy();

        /**
         * Called by the helper's onPause, and by unRegister when the helper is not already paused.
         */
        void onPause();

        void onResume();

        void onStart();
    }
}
