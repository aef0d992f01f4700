package com.selmero.reader.account;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selmero.reader.ReaderServer;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.main.FragmentContainerActivity;
import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.mvp.BaseFragment;
import toast.ToastHelper;
import com.selmero.reader.ui.dialog.BlockPuzzleDialog;
import com.selmero.reader.ui.widget.DragImageView;

import java.lang.reflect.Field;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import stub.server.Captcha;

/** Test side of the account pages: the stand-in server, pages opened as the app opens them, waiting. */
public class Pages {
    /**
     * Started by the constructor and stopped by stop(). Each Pages has its own server.
     */
    public final ReaderServer server = new ReaderServer();

    /** an earlier test's account work done and the server behind the "reader.server" setting */
    public Pages() throws Exception {
        // what an earlier test left on the account thread is done first
        CountDownLatch drained = new CountDownLatch(1);
        // The handler runs its tasks in order, so this countdown runs only after everything queued
        // earlier. The wait ends after 10 s, and its result is ignored.
        Account.getInstance().handler.post(drained::countDown);
        drained.await(10, TimeUnit.SECONDS);
        server.serve();
    }

    public void stop() {
        server.stop();
    }

    /** the start-up login the app makes (a tourist of the app's tenant), finished; a page must be open */
    public void touristStart() {
        Account.getInstance().loadAccount(1, null);
        settle(() -> UserDataManager.getInstance().getCurrentUser() != null
                && UserDataManager.getInstance().getCurrentTenant() != null);
        // This condition is never true, so the looper is idled for the full 10 s. That lets
        // everything the start-up login set off finish.
        settle(() -> false);
    }

    /** the page a url names, in the host activity the app starts for it */
    public static FragmentContainerActivity open(String url, Bundle args) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class);
        if (args != null) {
            intent.putExtras(args);
        }
        intent.putExtra("url", url);
        // setup() runs create, start and resume, so the page's fragment is in place when this
        // returns.
        FragmentContainerActivity a = Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
        return a;
    }

    /** the page on top: in the activity the app started last, else in the given one */
    @SuppressWarnings("unchecked")
    public static <T extends BaseFragment<?>> T top(BaseActivity activity) {
        shadowOf(Looper.getMainLooper()).idle();
        // Taking the next started intent consumes it, so a later call sees the one after it or
        // null.
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        if (next != null && FragmentContainerActivity.class.getName().equals(next.getComponent().getClassName())) {
            activity = Robolectric.buildActivity(FragmentContainerActivity.class, next).setup().get();
        }
        return (T) activity.getCustomFragmentManager().getTopFragment();
    }

    /** runs the main looper until done holds (the account thread and the server answer meanwhile) */
    public static void settle(BooleanSupplier done) {
        // Runs for at most 10 s and returns without failing on a timeout. The caller's assertions
        // then report it.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        // A final idle runs whatever the last satisfied step posted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static String toast() {
        shadowOf(Looper.getMainLooper()).idle();
        // Null when no toast has been shown. The toast's view must be a LinearLayout with the text
        // as its first child.
        return ToastHelper.toast == null ? null
                : ((TextView) ((LinearLayout) ToastHelper.toast.getView()).getChildAt(0)).getText().toString();
    }

    /** lets go of the open slide puzzle with its piece at the hole the server drew */
    public void solvePuzzle() throws Exception {
        // The first captcha the server stored is used, so each test should draw only one puzzle.
        settle(() -> server.captchas.size() > 0);
        BlockPuzzleDialog dialog = (BlockPuzzleDialog) ShadowDialog.getLatestDialog();
        Captcha captcha = server.captchas.values().iterator().next();
        DragImageView view = dialog.findViewById(com.selmero.reader.common.R.id.dragView);
        // The name must match DragImageView's field exactly as it is spelled there.
        Field listener = DragImageView.class.getDeclaredField("mDragListenner");
        listener.setAccessible(true);
        // The listener is set only after the dialog has loaded the puzzle, so the drag waits for
        // it.
        settle(() -> {
            try {
                return listener.get(view) != null;
            } catch (IllegalAccessException e) {
                throw new AssertionError(e);
            }
        });
        ((DragImageView.DragListenner) listener.get(view)).onDrag(captcha.xs[0] + 1);
    }
}
