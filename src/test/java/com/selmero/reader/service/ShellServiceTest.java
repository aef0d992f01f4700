/*
 * Checks that ShellService forwards its lifecycle calls to an IShellService class named by the url
 * extra of a PluginRely.jump(111) start, using Recorder as that class. Recorder logs every call
 * that reaches it into a static list and keeps the Service it was created with. The first test
 * compares that log after two starts, an unbind and a destroy. The second checks that a null
 * intent and an unknown class name leave the shell's delegate null and its onBind returning null.
 */
package com.selmero.reader.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.IBinder;

import com.selmero.reader.global.rely.PluginRely;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

@RunWith(RobolectricTestRunner.class)
public class ShellServiceTest {

    /** A service behaviour that the url names, as a plug-in's would be. */
    public static class Recorder implements IShellService {
        /**
         * Static, so the test can read calls made on Recorder instances that the shell creates
         * itself; it is cleared at the start of the test that reads it.
         */
        static final List<String> calls = new ArrayList<>();
        /**
         * The Service passed to the last onCreate, compared with the shell itself afterwards.
         */
        static Service host;

        public IBinder onBind(Intent intent) { calls.add("bind"); return null; }
        public void onConfigurationChanged(Configuration newConfig) { }
        public void onCreate(Service service) { host = service; calls.add("create"); }
        public void onDestroy() { calls.add("destroy"); }
        public void onLowMemory() { }
        public void onRebind(Intent intent) { }
        /**
         * Returns START_NOT_STICKY so the test can see the shell hand the delegate's result back
         * unchanged.
         */
        public int onStartCommand(Intent intent, int flags, int startId) { calls.add("start " + intent.getStringExtra("task")); return Service.START_NOT_STICKY; }
        public void onTaskRemoved(Intent rootIntent) { }
        public void onTrimMemory(int level) { }
        public boolean onUnbind(Intent intent) { calls.add("unbind"); return true; }
    }

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Jumps with type 111 and returns the ShellService start intent that the shadow application
     * captured, leaving it to the caller to deliver it.
     */
    private Intent jump111(String url, String task) {
        PluginRely.jump(111, new Intent().putExtra("url", url).putExtra("task", task));
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(ShellService.class.getName(), started.getComponent().getClassName());
        return started;
    }

    @Test
    public void runsTheBehaviourTheUrlNames() {
        Recorder.calls.clear();
        String url = "plugin://main/" + Recorder.class.getName();
        Intent first = jump111(url, "one");
        ServiceController<ShellService> shell = Robolectric.buildService(ShellService.class, first).create();
        // The value returned by the delegate comes back through the shell's own onStartCommand.
        assertEquals(Service.START_NOT_STICKY, shell.get().onStartCommand(first, 0, 1));
        // The second start names a class that cannot be found; the expected log below fixes
        // exactly which calls still reach Recorder.
        shell.get().onStartCommand(jump111("plugin://main/nothing.Here", "two"), 0, 2);
        shell.get().onUnbind(first);
        shell.destroy();

        // The Service handed to the delegate's onCreate is the shell instance itself.
        assertSame(shell.get(), Recorder.host);
        assertEquals("[create, start one, create, start two, unbind, destroy]", Recorder.calls.toString());
    }

    @Test
    public void withoutUrlOrUnknownUrlItStaysEmpty() {
        ShellService shell = Robolectric.buildService(ShellService.class).create().get();
        // A null intent must be tolerated without loading anything.
        shell.onStartCommand(null, 0, 1);
        shell.onStartCommand(jump111("plugin://main/nothing.Here", "x"), 0, 2);
        // delegate is read directly from the shell; null means no behaviour was loaded by either
        // start.
        assertNull(shell.delegate);
        assertNull(shell.onBind(new Intent()));
    }
}
