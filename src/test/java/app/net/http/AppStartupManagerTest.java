/*
 * Drives AppStartupManager's network callback, registered with Robolectric's ConnectivityManager
 * shadow, to check how it reacts to losing and regaining the network. A lost network clears the
 * static requirementsChecked flag. The next available network dismisses the dialog held in
 * APP.currentDialog and sets the flag, while a repeated onAvailable leaves a newer dialog alone. A
 * second test checks that unregister removes the callback and that a later register adds one
 * again.
 */
package app.net.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.selmero.reader.app.APP;
import com.selmero.reader.ui.dialog.BaseDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowConnectivityManager;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AppStartupManagerTest {

    private final Context app = RuntimeEnvironment.getApplication();
    private final ShadowConnectivityManager net =
            shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE));

    /**
     * The manager is a singleton and its flag and dialog are static, so each test must leave it
     * unregistered with both reset, or the next test starts from this one's state.
     */
    @After
    public void tearDown() {
        AppStartupManager.getInstance().unregister();
        AppStartupManager.requirementsChecked = false;
        APP.currentDialog = null;
    }

    /**
     * A null active network makes the shadow report no connection; otherwise it reports a
     * connected Wi-Fi network.
     */
    private void setConnected(boolean connected) {
        net.setActiveNetworkInfo(connected
                ? ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                        ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED)
                : null);
    }

    /**
     * Fails unless exactly one callback is registered, which also catches double registration, and
     * returns it so the test can invoke it directly.
     */
    private ConnectivityManager.NetworkCallback registered() {
        assertEquals(1, net.getNetworkCallbacks().size());
        return net.getNetworkCallbacks().iterator().next();
    }

    @Test
    public void reconnectDismissesNoNetDialogOncePerConnection() {
        AppStartupManager.getInstance().register();
        ConnectivityManager.NetworkCallback callback = registered();

        setConnected(false);
        callback.onLost(null);
        assertFalse(AppStartupManager.requirementsChecked);

        BaseDialog noNet = new BaseDialog(app);
        APP.currentDialog = noNet;
        setConnected(true);
        callback.onAvailable(null);
        // Idling the main looper lets any work the callback posted run before the asserts look at
        // the dialog and flag.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(APP.currentDialog);
        assertTrue(AppStartupManager.requirementsChecked);

        BaseDialog later = new BaseDialog(app);
        APP.currentDialog = later;
        // Still connected and already checked, so this second onAvailable must not dismiss the
        // newer dialog.
        callback.onAvailable(null);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(later, APP.currentDialog);

        setConnected(false);
        callback.onLost(null);
        assertFalse(AppStartupManager.requirementsChecked);
    }

    @Test
    public void registerAfterUnregisterWatchesAgain() {
        AppStartupManager manager = AppStartupManager.getInstance();
        manager.register();
        registered();
        manager.unregister();
        assertTrue(net.getNetworkCallbacks().isEmpty());
        manager.register();
        registered();
    }
}
