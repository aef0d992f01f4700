/*
 * Checks how Device builds the device id and IMEI, reports screen facts, and maps the active
 * network to types. The @Before clears, by reflection, the static caches in Device,
 * DeviceIdentityFactory and DeviceInfo, so each Device.init runs as in a new process. The first
 * test calls it again mid-test to re-read ANDROID_ID. The network part swaps the active network on
 * the shadow ConnectivityManager and reads getNetType and parserNetType after each swap.
 */
package com.selmero.reader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import app.identity.DeviceIdHelper;
import app.identity.DeviceIdentityFactory;
import app.identity.DeviceInfo;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class DeviceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void freshProcess() throws Exception {
        // mInited goes back to false and the two cached ids to null; the cast to Object keeps the
        // ternary from unboxing null.
        for (String name : new String[]{"mInited", "mAndroidId", "mIMEI"}) {
            Field f = Device.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(null, name.equals("mInited") ? (Object) false : null);
        }
        // The identity singletons are dropped too, or init would reuse the ids cached earlier.
        DeviceIdentityFactory.instance = null;
        Field info = DeviceInfo.class.getDeclaredField("instance");
        info.setAccessible(true);
        info.set(null, null);
    }

    @Test
    public void deviceIdComesFromAndroidIdOrTheKeptToken() throws Exception {
        // The token is 24 characters and stable across calls, and it is kept in the
        // "device_identity" preferences under "token".
        String token = DeviceIdHelper.getUniqueIdOrDefault(app);
        assertEquals(24, token.length());
        assertEquals(token, DeviceIdHelper.getUniqueIdOrDefault(app));
        assertEquals(token, app.getSharedPreferences("device_identity", Context.MODE_PRIVATE).getString("token", null));

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, null);
        Device.init(app);
        // With no ANDROID_ID the device id is the URL-encoded token.
        assertEquals(Device.urlEncode(token), Device.getDeviceId());

        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "09af");
        // Without this reset Device would keep the id from the earlier init.
        freshProcess();
        Device.init(app);
        assertEquals("09af", Device.getDeviceId());
        assertEquals("AJaf", Device.getIMEI()); // digits are shifted to letters
    }

    @Test
    public void screenFactsAndNetworkTypes() {
        Device.init(app);
        assertTrue(Device.DisplayWidth() <= Device.DisplayHeight());
        assertEquals("10", Device.getLCDType()); // 320x470 px is at most 640x480
        assertEquals(Device.ScreenType.PHONE, Device.mScreenType);
        // getScreenType maps integer codes: 10 to PAD and 0 to TV.
        assertEquals(Device.ScreenType.PAD, Device.ScreenType.getScreenType(10));
        assertEquals(Device.ScreenType.TV, Device.ScreenType.getScreenType(0));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Wi-Fi gives 3 and NET_WIFI, and the net counts as valid.
        assertEquals(3, Device.getNetType(app));
        assertFalse(NetUtil.isNetInvalid());
        assertEquals(Device.NET_WIFI, Device.parserNetType());

        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf((TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE))
                .setNetworkType(TelephonyManager.NETWORK_TYPE_LTE);
        // Mobile with LTE gives 1 and NET_4G.
        assertEquals(1, Device.getNetType(app));
        assertEquals(Device.NET_4G, Device.parserNetType());

        shadowOf(cm).clearAllNetworks();
        // Both calls are needed so that no network at all remains, giving -1, NET_UNKNOW and an
        // invalid net.
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals(-1, Device.getNetType(app));
        assertEquals(Device.NET_UNKNOW, Device.parserNetType());
        assertTrue(NetUtil.isNetInvalid());
    }
}
