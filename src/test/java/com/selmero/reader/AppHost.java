/*
 * Stands in for the device around the app. launch and start build each activity with Robolectric
 * and keep its controller in the activities list, top last. run pumps the main looper, starts any
 * activity the app asked for, tears down finishing ones and resumes the new top; runUntil and
 * startHome repeat run until a condition holds. The static helpers read the screen from
 * WindowManagerGlobal's window list, and exitStatus lets code call System.exit without ending the
 * test JVM.
 */
package com.selmero.reader;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.WindowManagerGlobal;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import com.selmero.reader.main.FragmentContainerActivity;
import com.selmero.reader.main.MainActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Plays the device's part for the app under Robolectric: launches what the app starts and runs its looper. */
public class AppHost {
    public final Application app = RuntimeEnvironment.getApplication();
    /**
     * Ordered bottom to top: start appends and finishGone removes, and top() reads the last entry.
     */
    public final List<ActivityController<? extends Activity>> activities = new ArrayList<>();

    /** the launcher intent, as the home screen sends it */
    public AppHost launch() {
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        start(intent);
        return this;
    }

    /** a first start up to the home screen: launch, agree (the big-screen page's "进入" on big screens and IReaders), wait for MainActivity */
    public AppHost startHome() {
        // The launch gets half a second before the agree button is looked up.
        launch().run(500);
        View agree = find("bt_right");
        (agree != null ? agree : find("进入")).performClick();
        // Waits up to 20 seconds for MainActivity to be on top with its tab bar on screen; a
        // failure message carries the top activity and the whole screen dump.
        if (!runUntil(() -> top() instanceof MainActivity && find("main_tab_item_parent") != null, 20000)) {
            throw new AssertionError("no home screen: " + top() + "\n" + screenText());
        }
        return this;
    }

    /** runs r and returns the status it asked System.exit for (the process stays), or null */
    @SuppressWarnings("removal")
    public static Integer exitStatus(Runnable r) {
        final Integer[] status = {null};
        SecurityManager old = System.getSecurityManager();
        // The replacement manager allows every permission, so the old manager can be restored
        // later. It turns each exit request into a SecurityException after recording the status.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit " + code);
            }
        });
        try {
            r.run();
        } catch (SecurityException e) {
            // A SecurityException with no recorded status did not come from an exit and is passed
            // on; otherwise the exit is swallowed and its status returned.
            if (status[0] == null) {
                throw e;
            }
        } finally {
            // Restored in finally, so later code runs under the previous manager whether r
            // returns, exits or throws.
            System.setSecurityManager(old);
        }
        return status[0];
    }

    /** runs the main looper and the started activities for up to ms (real time, the network runs on threads) */
    public AppHost run(long ms) {
        long end = System.currentTimeMillis() + ms;
        // As a do-while, this runs one pass even when ms is 0. Each pass lets the looper work for
        // 50 ms, starts every activity queued since, removes finished ones, and sleeps 20 ms so
        // background threads can deliver.
        do {
            ShadowLooper.idleMainLooper(50, java.util.concurrent.TimeUnit.MILLISECONDS);
            Intent next;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                start(next);
            }
            finishGone();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the run early instead of being swallowed.
                break;
            }
        } while (System.currentTimeMillis() < end);
        return this;
    }

    /** runs until the condition holds, at most ms */
    public boolean runUntil(java.util.function.BooleanSupplier done, long ms) {
        long end = System.currentTimeMillis() + ms;
        // The condition is checked before each 50 ms slice, so a condition that already holds
        // returns at once without running the looper.
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            run(50);
        }
        // Checked again after the deadline, so a condition that became true in the last slice
        // still counts.
        return done.getAsBoolean();
    }

    /** runs the main looper until done holds; fails after ms (the network answers on its own threads) */
    public static void waitFor(Callable<Boolean> done, long ms) throws Exception {
        long end = System.currentTimeMillis() + ms;
        // Unlike runUntil, this only idles the looper: activities the app starts meanwhile are not
        // launched.
        while (!done.call()) {
            // Once the deadline passes this throws an AssertionError instead of returning.
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(50);
            ShadowLooper.idleMainLooper();
        }
    }

    private void start(Intent intent) {
        if (intent.getComponent() == null) {
            // An implicit intent is resolved through the package manager; one that matches no
            // activity is dropped without an error.
            intent.setComponent(intent.resolveActivity(app.getPackageManager()));
            if (intent.getComponent() == null) {
                return;
            }
        }
        try {
            @SuppressWarnings("unchecked")
            Class<? extends Activity> c = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            Activity top = top();
            if (top != null) {
                // The old top is paused before the new activity is set up (created, started and
                // resumed), so only the new one ends up resumed.
                controllerOf(top).pause();
            }
            activities.add(Robolectric.buildActivity(c, intent).setup());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private void finishGone() {
        // Walks from the top down, so removing entry i leaves the indices still to be visited
        // unchanged.
        for (int i = activities.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = activities.get(i);
            // An activity that called finish() is taken through pause, stop and destroy here; one
            // that is already destroyed is only dropped from the list.
            if (c.get().isFinishing() && !c.get().isDestroyed()) {
                boolean wasTop = i == activities.size() - 1;
                c.pause().stop().destroy();
                activities.remove(i);
                // Only when the removed activity was on top is the one now below it resumed.
                if (wasTop && top() != null) {
                    controllerOf(top()).resume();
                }
            } else if (c.get().isDestroyed()) {
                activities.remove(i);
            }
        }
    }

    private ActivityController<? extends Activity> controllerOf(Activity a) {
        for (ActivityController<? extends Activity> c : activities) {
            if (c.get() == a) {
                return c;
            }
        }
        return null;
    }

    public Activity top() {
        return activities.isEmpty() ? null : activities.get(activities.size() - 1).get();
    }

    /** the page on top when the top activity hosts pages, else null */
    public Object topPage() {
        return top() instanceof FragmentContainerActivity ? ((FragmentContainerActivity) top()).getCustomFragmentManager().getTopFragment() : null;
    }

    /** every window on the screen, bottom first: activities, then dialogs and pop-ups as added */
    public static List<View> windows() {
        List<View> out = new ArrayList<>();
        // Makes two passes over the same list: base application windows (activities) in the first,
        // all others in the second, each in the window manager's order. Hidden windows and windows
        // with zero width are left out.
        for (int base = 1; base >= 0; base--) {
            for (View v : WindowManagerGlobal.getInstance().getWindowViews()) {
                boolean isBase = ((WindowManager.LayoutParams) v.getLayoutParams()).type == WindowManager.LayoutParams.TYPE_BASE_APPLICATION;
                if (v.isShown() && v.getWidth() > 0 && isBase == (base == 1)) {
                    out.add(v);
                }
            }
        }
        return out;
    }

    /** the visible view on the screen whose text or id name is this, topmost window first */
    public static View find(String textOrId) {
        List<View> ws = windows();
        // Searches the last, topmost window first, so a dialog's view wins over a view with the
        // same text in the activity behind it.
        for (int i = ws.size() - 1; i >= 0; i--) {
            View v = find(ws.get(i), textOrId);
            if (v != null) {
                return v;
            }
        }
        return null;
    }

    private static View find(View v, String textOrId) {
        if (!v.isShown()) {
            return null;
        }
        // A view matches by its resource entry name or by its exact text. The search is
        // depth-first in child order and skips hidden subtrees, so the first match in layout order
        // is returned.
        if (textOrId.equals(idName(v)) || v instanceof TextView && textOrId.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), textOrId);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    public static String idName(View v) {
        try {
            // A view without an id has a non-positive id and gives null; an id with no resource
            // entry makes the lookup throw, which also gives null.
            return v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : null;
        } catch (Exception e) {
            return null;
        }
    }

    /** the visible text of the screen, one line a view */
    public static String screenText() {
        StringBuilder sb = new StringBuilder();
        for (View w : windows()) {
            tree(w, 0, sb);
        }
        return sb.toString();
    }

    private static void tree(View v, int depth, StringBuilder sb) {
        if (!v.isShown()) {
            return;
        }
        int[] at = new int[2];
        v.getLocationOnScreen(at);
        for (int i = 0; i < depth; i++) {
            sb.append("  ");
        }
        sb.append(v.getClass().getSimpleName());
        String id = idName(v);
        if (id != null) {
            sb.append(" #").append(id);
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            sb.append(" \"").append(((TextView) v).getText().toString().replace("\n", "\\n")).append('"');
        }
        // Each line reads like: TextView #title "Hi" [0,48 360x56]. That is two spaces per depth,
        // the class, the id name, the text with newlines escaped, then screen position and size.
        sb.append(" [").append(at[0]).append(',').append(at[1]).append(' ').append(v.getWidth()).append('x').append(v.getHeight()).append("]\n");
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                tree(g.getChildAt(i), depth + 1, sb);
            }
        }
    }
}
