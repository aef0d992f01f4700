/*
 * Exercises PlayerService the way a plug-in player reaches it. PluginRely.jump(113) with state,
 * bookName and chapterName extras starts the service, and the test replays that captured start
 * intent through a ServiceController. States 0, 1 and 2 are checked against isPlaying, the title
 * and text of notification id 1, and the stopping of the foreground service. A second test turns
 * notifications off and checks that a toast is shown once, and shown again only after lastTipTime
 * is moved ten minutes back.
 */
package com.selmero.reader.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Intent;
import android.os.Looper;

import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.mvp.BaseActivity;

import toast.ToastHelper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class PlayerServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshToast() {
        // ToastHelper.toast is a static field, so it is reset before each test and no test starts
        // with a toast left by another.
        ToastHelper.toast = null;
    }

    private Intent playerIntent(int state) {
        return new Intent().putExtra("state", state).putExtra("bookName", "Book").putExtra("chapterName", "Ch 1");
    }

    /** A plug-in's player reports its state through PluginRely.jump(113, intent). */
    private ServiceController<PlayerService> report(ServiceController<PlayerService> running, int state) {
        PluginRely.jump(113, playerIntent(state));
        // Under Robolectric, the jump only records the service start on the shadow application;
        // the test picks it up here and runs it itself.
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(PlayerService.class.getName(), started.getComponent().getClassName());
        // Only the first report creates the service (onCreate); later ones reuse the same
        // controller, so only onStartCommand runs again, as for a real started service.
        if (running == null) {
            running = Robolectric.buildService(PlayerService.class, started).create();
        }
        return running.withIntent(started).startCommand(0, 1);
    }

    private CharSequence shownText() {
        // Title and text of notification id 1 are joined with "|" so one string comparison checks
        // both.
        Notification shown = shadowOf(app.getSystemService(NotificationManager.class)).getNotification(1);
        return shown.extras.getCharSequence(Notification.EXTRA_TITLE) + "|" + shown.extras.getCharSequence(Notification.EXTRA_TEXT);
    }

    @Test
    public void playPauseStopShowInTheForegroundNotification() {
        // null means no service exists yet, so state 0 both creates and starts it.
        ServiceController<PlayerService> player = report(null, 0);
        PlayerService service = player.get();
        assertSame(service, PlayerService.getInstance());
        assertTrue(service.isPlaying());
        assertEquals("Book|正在播放:Ch 1", shownText());

        report(player, 1);
        assertFalse(service.isPlaying());
        assertTrue(service.isPlayingOrPaused());
        assertEquals("Book|停止播放:Ch 1", shownText());

        // State 2 is expected to leave the foreground and stop the service, while the instance
        // stays reachable until destroy.
        report(player, 2);
        assertTrue(shadowOf(service).isForegroundStopped());
        assertEquals(PlayerService.class.getName(), shadowOf(app).getNextStoppedService().getComponent().getClassName());
        player.destroy();
        // The static instance must be cleared on destroy, not when the stop is reported.
        assertNull(PlayerService.getInstance());
    }

    @Test
    public void disabledNotificationsAreToldOnceInTenMinutes() {
        // The toast checks run with a BaseActivity created and resumed.
        Robolectric.buildActivity(BaseActivity.class).setup();
        shadowOf(app.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        ServiceController<PlayerService> player = report(null, 0);
        // A second report while notifications are off still gives one toast in total, because it
        // falls within ten minutes of lastTipTime.
        report(player, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, ShadowToast.shownToastCount());

        // Moving lastTipTime back by 10 * 60 * 1000 = 600000 ms makes the last tip ten minutes
        // old, so the next report tips again.
        player.get().lastTipTime -= 10 * 60 * 1000;
        report(player, 0);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, ShadowToast.shownToastCount());
    }
}
