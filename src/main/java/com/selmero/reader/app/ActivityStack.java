/*
 * Keeps a static list of weak references to activities in the order addActivity saw them, so the
 * last entry is the top screen. Removal searches from the top; finishAll and exit close every
 * remaining activity, while finishOthers closes the screens above a home one. The isFinishing flag
 * set by exit turns removals into no-ops until the next add.
 */
package com.selmero.reader.app;

import android.app.Activity;

import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.util.Util;

import java.util.ArrayList;
import java.util.List;
import java.lang.ref.WeakReference;

/**
* activity 栈空间.
 */
public class ActivityStack {
    public static ActivityStack instance;
    public static  List<WeakReference<Activity>> activities;
    // 用户退出标志，避免重复退出
    public static boolean isFinishing = false;

    public ActivityStack() {
        // Each new instance replaces the shared static list, so instances should come only from
        // getInstance.
        activities = new ArrayList<WeakReference<Activity>>();
    }

    public static ActivityStack getInstance() {
        if (instance == null) {
            synchronized (ActivityStack.class) {
                if (instance == null) {
                    instance = new ActivityStack();
                }
            }
        }
        return instance;
    }

    /**
     * 添加Activity
     */
    public void addActivity(Activity ac) {
        if (null != ac) {
            // A new activity clears the exit flag, so later removals and another exit work again.
            isFinishing = false;
            activities.add(new WeakReference<>(ac));
        }
    }

    public void removeActivity(Activity ac) {
        // While exiting, finishAll clears the whole list, so single removals are skipped.
        if (isFinishing) {
            return;
        }
        int len = activities.size();
        // Searches from the top and removes only the newest entry that matches.
        for (int i = len - 1; i >= 0; i--) {
            WeakReference<Activity> ref = activities.get(i);
            if (ref != null && ref.get() == ac) {
                activities.remove(i);
                break;
            }
        }
        int size = activities.size();
    }


    public Activity getTopActivity(){
        if(activities.size()> 0) {
            WeakReference<Activity> activityReference = activities.get(activities.size() - 1);
            // Only the last entry is checked; if it has been collected the result is null even
            // when older activities remain.
            if (activityReference != null && activityReference.get() != null) {
                return activityReference.get();
            }
        }
        return null;
    }

    /**
     * 获取Activity堆栈中Activity的数量
     */
    public int getActivityCount() {
        return activities.size();
    }

    /**
     * 关闭所有Activity
     */
    public void finishAll() {
        int len = activities.size();
        for (int i = len - 1; i >= 0; i--) {
            WeakReference<Activity> ref = activities.get(i);
            if (ref != null && ref.get() != null && !ref.get().isFinishing()) {
                ref.get().finish();
                // Zero enter and exit animations make each activity close without a transition.
                Util.overridePendingTransition(ref.get(), 0, 0 );
            }
        }
        activities.clear();
    }

    /**
     * 退出应用程序
     */
    public void exit() {
        if(isFinishing){
            return;
        }
        isFinishing = true;
        finishAll();
    }

    public void finishOthers(){
        // The loop stops at index 1, so the bottom activity is never finished, and it stops early
        // at the first BaseActivity whose isHome() is true. With [Splash, Home, A, B] it finishes
        // B and A; the entries stay in the list.
        for (int i = activities.size() - 1; i > 0; i--) {
            WeakReference<Activity> ref = activities.get(i);
            if (ref != null && ref.get() != null && !ref.get().isFinishing()) {
                if(ref.get() instanceof BaseActivity){
                    if(((BaseActivity)ref.get()).isHome()){
                        break;
                    }
                }
                ref.get().finish();
                Util.overridePendingTransition(ref.get(), 0, 0 );
            }
        }
    }
}
