/*
 * Sends analytics events through BuryingPointAPI, whose events go out through the SensorsDataAPI
 * SDK, to a local ReaderServer that records each received event in server.events. One server
 * serves the whole class. The test sets up network state, then initialises, registers the tenant
 * and logs in. It records page shows and a click, flushes, and checks the recorded events and
 * their properties.
 */
package com.selmero.reader.data.action;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.AppHost;
import com.selmero.reader.ReaderServer;
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class BuryingPointAPITest {
    private static ReaderServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new ReaderServer().serve();
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Returns the first recorded event with that name, or null while none has arrived, which the
     * wait below polls.
     */
    private static JSONObject event(String name) {
        for (JSONObject e : server.events) {
            if (name.equals(e.getString("event"))) return e;
        }
        return null;
    }

    @Test
    public void clicksAndPagesReachTheAnalyticsServerWithSuperProperties() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        // a normal permission: the device grants it on install
        Shadows.shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(android.Manifest.permission.ACCESS_NETWORK_STATE);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A connected Wi-Fi network is set as the active one, so the SDK's network check finds a
        // connection before sending.
        Shadows.shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        BuryingPointAPI.init(app);
        // The tenant id registered here is attached to each later event as the tid property, and
        // login makes the given user id the events' distinct_id.
        BuryingPointAPI.registerSuperPropertiesTent("101164");
        BuryingPointAPI.login("10001");
        BuryingPointAPI.pageShow("bookShelf");
        // An empty page name is expected to produce no event: the count below allows only one
        // PageShow.
        BuryingPointAPI.pageShow("");
        BuryingPointAPI.trackClick(new JsonObject().put(BuryingPointAPI.element, "addShelf"));
        // flush asks the SDK to send queued events now; the wait allows twenty seconds for them to
        // arrive.
        SensorsDataAPI.sharedInstance().flush();
        AppHost.waitFor(() -> event("PageClick") != null, 20_000);

        JSONObject click = event("PageClick");
        assertEquals("addShelf", click.getJSONObject("properties").getString("element"));
        assertEquals("101164", click.getJSONObject("properties").getString("tid"));
        assertEquals("10001", click.getString("distinct_id"));
        assertEquals("bookShelf", event("PageShow").getJSONObject("properties").getString("page"));
        long shows = server.events.stream().filter(e -> "PageShow".equals(e.getString("event"))).count();
        assertEquals(1, shows);
    }
}
