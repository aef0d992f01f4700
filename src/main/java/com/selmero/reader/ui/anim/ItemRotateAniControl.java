/*
 * Flips a list of views one after another around the Y axis, and starts each next view while the
 * previous one is still turning. Views are registered with addAniView and start() runs the first
 * one. Each ItemAnimation's per-frame callback calls next() once its angle passes 55 degrees. Past
 * 90 degrees it turns the hidden child and asks the listener to refresh that position's data.
 * viewsRun is filled by the animator callbacks and tells whether any flip is still running, which
 * blocks adding, clearing and restarting. The listener's aniEnd fires when the last view passes
 * its own 55-degree mark, or when stop() ends everything.
 */
package com.selmero.reader.ui.anim;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 条目依次执行翻转动画
 */

public class ItemRotateAniControl<VIEW extends View> {
    /**
     * Views implementing this expose a root in which only the first GONE child is turned at the
     * midpoint; on reset, every child and the root return to 0.
     */
    public interface UpdateChildView{
         ViewGroup getRoot();
    }
    /**
     * Views implementing this expose a root in which every child is turned at the midpoint; on
     * reset, the children and the view itself return to 0.
     */
    public interface UpdateDataView {
         ViewGroup getRoot();
    }
    /**
     * Holds one ItemAnimation per view, created on that view's first start and reused on later
     * runs.
     */
    private final Map<VIEW, ItemAnimation> viewsAnimations = new LinkedHashMap<>();
    /**
     * True while that view's animator is between onAnimationStart and its end or cancel; isRun()
     * reads it.
     */
    private final Map<VIEW, Boolean> viewsRun = new HashMap<>();
    /**
     * Index into views of the view started most recently; it returns to 0 after the last view and
     * in stop().
     */
    private int runPosition = 0;
    private final List<VIEW> views = new ArrayList<>();
    private IUpdateViewListener<VIEW> listener;
    /**
     * Any single view still flipping counts as running; an empty map counts as not running.
     */
    private boolean isRun() {
        for (VIEW key : viewsRun.keySet()) {
            if (Boolean.TRUE.equals(viewsRun.get(key))) return true;
        }
        return false;
    }
    /**
     * With three views, the first passing 55 degrees starts index 1 and the second starts index 2.
     * The third then moves runPosition to 3, which resets it to 0 and reports views.get(2) to
     * aniEnd.
     */
    private void next() {
        runPosition++;
        if (runPosition < views.size()) {
            VIEW view=views.get(runPosition);
            startItemView(view);
        } else {
            int lp = runPosition - 1;
            runPosition = 0;
            if (listener != null) {
                listener.aniEnd(views.get(lp));
            }
        }
    }
    //开始执行
    private void startItemView(VIEW view) {
        // A cached animation is retargeted, because stop() nulls its view and its position may
        // differ from the last run.
        ItemAnimation ans = viewsAnimations.get(view);
        if (ans == null) {
            ans = new ItemAnimation(view, runPosition);
            viewsAnimations.put(view, ans);
        } else {
            ans.setView(view);
            ans.setPosition(runPosition);
        }
        ans.start2();
    }

    /**
     * Gives the listener the position and view that just crossed 90 degrees, so new content can be
     * bound while the face is turned away.
     */
    private void updateData(int p) {
        if (listener != null) {
            Log.e("刷新位置", ",,," + p);
            listener.update(p, views.get(p));
        }
    }

    /**
     * Ignored while any flip runs and for a view already listed. The large camera distance limits
     * perspective stretching during the 3D turn.
     */
    public void addAniView(VIEW view) {
        if (!isRun()) {
            if (!views.contains(view)) {
                views.add(view);
              view.setCameraDistance(50000.0F);
            }
        }
    }
    /**
     * Returns false and keeps everything while a flip runs; otherwise drops views, run flags and
     * cached animations.
     */
    public boolean clearAniView() {
        if (isRun()) return false;
        views.clear();
        viewsRun.clear();
        viewsAnimations.clear();
        return true;
    }

    public void setListener(IUpdateViewListener<VIEW> listener) {
        this.listener = listener;
    }

    /**
     * Returns false with no views or while a flip runs; after the first view, the chain is driven
     * by next() from the update callbacks.
     */
    public boolean start() {
        if (views.isEmpty() || isRun()) {
            return false;
        }
        runPosition = 0;
        VIEW view = views.get(runPosition);
        startItemView(view);
        return true;
    }


    /**
     * Sets midTurn before ending a running animator, so its final frame cannot start the next
     * view. It then marks each view stopped, resets its rotation and detaches the animator before
     * reporting the view at runPosition to aniEnd.
     */
    public void stop() {
        if (views.isEmpty()) return;
        for (VIEW key : viewsAnimations.keySet()) {
            ItemAnimation controlAnimation = viewsAnimations.get(key);
            if (controlAnimation == null) continue;
            Animator animator=controlAnimation.animator;
            if (animator!=null){
                if(animator.isRunning()){
                    controlAnimation.midTurn = true;
                    animator.end();
                }
                viewsRun.put(key, Boolean.FALSE);
            }
            controlAnimation.resetRotation(key);
            controlAnimation.setView(null);
        }
        //直接退出，回调动画结束
        if (listener != null) {
            listener.aniEnd(views.get(runPosition));
        }
        runPosition = 0;
    }


    /**
     * 条目执行动画类
     */
    public class ItemAnimation implements Animator.AnimatorListener, ValueAnimator.AnimatorUpdateListener {
        /**
         * 视图对象
         */
        public VIEW view;
        /**
         * 位置
         */
        public int position;
        /**
         * 是否已转过一半并刷新数据
         */
        public boolean flipped = false;
        /**
         * 是否已启动下一个条目
         */
        public boolean midTurn = false;
        /**
         * 动画器
         */
        public ObjectAnimator animator;

        /**
         * Animates rotationY from 0 to -180 over 400 ms, and this object receives both the
         * lifecycle and the per-frame callbacks.
         */
        public ItemAnimation(VIEW view, int position) {
            this.animator = ObjectAnimator.ofFloat(view, "rotationY", 0, -180f);
            this.view = view;
            this.position = position;
            animator.addUpdateListener(this);
            animator.addListener(this);
            animator.setDuration(400);
        }

        public void setPosition(int position) {
            this.position = position;
        }

        /**
         * Also retargets the animator; stop() passes null here to detach it.
         */
        public void setView(VIEW view) {
            this.view = view;
            animator.setTarget(view);//设置执行动画控制视图
        }

        public void start2() {
            Log.e("刷新位置", "开始运行,,," + position);
            animator.start();
        }

        /**
         * For UpdateChildView it resets the root and each child; for UpdateDataView, each root
         * child plus the view; otherwise only the view.
         */
        public final void resetRotation(VIEW view) {
            if (view instanceof UpdateChildView) {
                UpdateChildView uv=(UpdateChildView)view;
                ViewGroup viewGroup=uv.getRoot();
                int count = viewGroup.getChildCount();
                for (int i = 0; i < count; i++) {
                    View v = viewGroup.getChildAt(i);
                    v.setRotationY(0f);
                }
                viewGroup.setRotationY(0f);
                return;
            }
            if (view instanceof UpdateDataView){
                UpdateDataView uv=(UpdateDataView)view;
                ViewGroup viewGroup=uv.getRoot();
                int count= viewGroup.getChildCount();
                for (int i = 0; i < count; i++) {
                    View v = viewGroup.getChildAt(i);
                    v.setRotationY(0f);
                }
                view.setRotationY(0f);
            }else{
                view.setRotationY(0f);
            }
        }
        /**
         * Other view types are left as they are.
         */
        public final void rotateHiddenChild(VIEW view, float value) {
            if (view instanceof UpdateChildView) {
                UpdateChildView uv=(UpdateChildView)view;
                ViewGroup viewGroup = uv.getRoot();
                int count = viewGroup.getChildCount();
                for (int i = 0; i < count; i++) {
                    View v = viewGroup.getChildAt(i);
                    if (v.getVisibility() == View.GONE) {
                        v.setRotationY(value);
                        break;
                    }
                }
                return;
            }
            if(view instanceof UpdateDataView){
                UpdateDataView uv= (UpdateDataView) view;
                ViewGroup root=uv.getRoot();
                int cnt=root.getChildCount();
                for (int i = 0; i < cnt; i++) {
                    root.getChildAt(i).setRotationY(value);
                }
            }

        }

        @Override
        public void onAnimationCancel(Animator animation) {
            // Cancel and end both clear the run flag and reset rotation, so the view rests
            // unrotated.
            viewsRun.put(view, Boolean.FALSE);
            resetRotation(view);
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            Log.e("测试点击动画", "结束动画=" + view.getClass().getSimpleName());
            viewsRun.put(view, Boolean.FALSE);
            resetRotation(view);
        }

        @Override
        public void onAnimationRepeat(Animator animation) {
        }

        @Override
        public void onAnimationStart(Animator animation) {
            Log.e("测试点击动画", "开始动画=" + view.getClass().getSimpleName());
            // Both flags are cleared on each run, so each flip refreshes data once and starts the
            // next view once.
            flipped = false;
            midTurn = false;
            viewsRun.put(view, Boolean.TRUE);
        }

        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            // Values run from 0 to -180, so the absolute value is truncated. For example, -100.4
            // gives p = 100, which passes both checks below.
            float f = (float) animation.getAnimatedValue();
            int p = (int) Math.abs(f);
            Log.e("测试旋转角度", "v==" + f + "-------------");
            if (p > 90 && p <= 180) {
                if (!flipped) {
                    flipped = true;//只走一次，防止多次刷新
                    rotateHiddenChild(view, 180f);
                    updateData(position);
                }
            }
            // Starting the next view at about a third of the turn makes the flips overlap down the
            // list.
            if (p > 55 && p <= 180) {
                if (!midTurn) {
                    midTurn = true;
                    next();
                }
            }
        }
    }

    /**
     * update gets each position as it reaches the hidden half; aniEnd gets the view at the end of
     * the chain or at stop().
     */
    public interface IUpdateViewListener<V extends View> {
        void update(int position, V view);

        void aniEnd(V view);
    }
}
