/*
 * Checks that the app exits once its home page has spent five minutes in the background, but not
 * while the page is back in front, nor while the player service started with state 0 runs. Each
 * wait advances the looper behind APP.getHandler2() by whole minutes and returns the exit status
 * that AppHost.exitStatus captured, or null if the app did not exit. The steps share one test and
 * must run in this order, because backgrounding, the player's commands and the exit build on one
 * another.
 */
package com.selmero.reader.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;

import com.selmero.reader.AppHost;
import com.selmero.reader.ReaderServer;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.service.PlayerService;

import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.util.ReflectionHelpers;

/**
 * The background exit is scheduled only up to Android 10, so the device here reports SDK 29. The app registers its
 * lifecycle watcher once a process (APP.initSdk), so the cases share one test.
 */
@RunWith(RobolectricTestRunner.class)
public class AppLifecycleManagerTest {
    @Rule
    public final ReaderServer server = new ReaderServer();
    /**
     * Read when the test object is built, before startHome forces SDK_INT to 29, so that restore
     * can put the device's real level back.
     */
    private final int sdk = Build.VERSION.SDK_INT;
    private AppHost host;

    @Before
    public void startHome() {
        host = new AppHost().startHome();
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", Build.VERSION_CODES.Q);
    }

    @After
    public void restore() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    /**
     * Advances the handler's looper by the given minutes, running each delayed task that falls due
     * in that time. Returns the exit status the app reported, or null when it did not exit.
     */
    private Integer wait(int minutes) {
        return AppHost.exitStatus(() -> shadowOf(APP.getHandler2().getLooper()).idleFor(Duration.ofMinutes(minutes)));
    }

    @Test
    public void fiveMinutesInTheBackgroundExitUnlessBackInFrontOrPlaying() {
        ActivityController<? extends Activity> home = host.activities.get(host.activities.size() - 1);
        home.pause().stop();
        // Four minutes in the background are one short of the five that trigger the exit.
        assertNull(wait(4));
        home.restart().resume();
        // Back in front, five full minutes pass with no exit.
        assertNull(wait(5));

        // Cleared so that getNextStartedService below returns the intent the jump starts, not an
        // earlier one.
        shadowOf(host.app).clearStartedServices();
        PluginRely.jump(113, new Intent().putExtra("state", 0));
        ServiceController<PlayerService> player = Robolectric.buildService(PlayerService.class,
                shadowOf(host.app).getNextStartedService()).create().startCommand(0, 1);
        home.pause().stop();
        assertNull(wait(5));
        assertFalse(home.get().isFinishing());

        // The second command carries state 1. After it, five background minutes end in exit status
        // 0, a finishing home page, a killed process and the player's foreground stopped.
        player.withIntent(new Intent().putExtra("state", 1)).startCommand(0, 2);
        assertEquals(Integer.valueOf(0), wait(5));
        assertTrue(home.get().isFinishing());
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertTrue(shadowOf(player.get()).isForegroundStopped());
    }
}
