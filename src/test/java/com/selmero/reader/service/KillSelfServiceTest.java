/*
 * Drives KillSelfService under Robolectric's paused main looper, advancing the clock step by step
 * to check when its restart happens. With a PackageName and a Delayed of 500 ms, nothing has
 * happened at 400 ms. By 600 ms, WelcomeActivity has been started with FLAG_ACTIVITY_CLEAR_TOP,
 * the service has stopped itself, and the process is recorded as killed. Without a PackageName,
 * five seconds pass with no restart and no kill.
 */
package com.selmero.reader.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.os.Process;

import com.selmero.reader.main.WelcomeActivity;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class KillSelfServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void relaunchesThePackageAfterTheDelayThenKillsItself() {
        // Delayed must be a long, which the 500L literal gives; it is the wait in milliseconds
        // before the relaunch.
        Intent intent = new Intent(app, KillSelfService.class)
                .putExtra("PackageName", app.getPackageName()).putExtra("Delayed", 500L);
        KillSelfService service = Robolectric.buildService(KillSelfService.class, intent).create().startCommand(0, 1).get();

        // 400 ms is short of the 500 ms delay, so neither the relaunch nor the kill may have
        // happened yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(400));
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));

        // 400 + 200 = 600 ms is past the 500 ms delay, so the scheduled relaunch has run by now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent relaunch = shadowOf(app).getNextStartedActivity();
        assertEquals(WelcomeActivity.class.getName(), relaunch.getComponent().getClassName());
        assertTrue((relaunch.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(shadowOf(service).isStoppedBySelf());
        assertTrue(ShadowProcess.wasKilled(Process.myPid()));
    }

    @Test
    public void withoutPackageNameNothingRestarts() {
        Robolectric.buildService(KillSelfService.class, new Intent(app, KillSelfService.class)).create().startCommand(0, 1);
        // Five seconds is far past any delay, so a missing PackageName must mean no work at all
        // rather than work later.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertNull(shadowOf(app).peekNextStartedActivity());
        assertFalse(ShadowProcess.wasKilled(Process.myPid()));
    }
}
