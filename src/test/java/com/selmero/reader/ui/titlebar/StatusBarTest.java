/*
 * Checks the status bar that pages get on big screens and its absence on phones. Each test sets
 * the static Device.PLATFORM before hosting a page through CommonListFragmentTest.host, then finds
 * the bar by walking the window's view tree. The big-screen test also drives the bar's volume
 * buttons and its logo taps, and checks that the taps open the hidden settings page. Because
 * PLATFORM is shared static state, @After puts it back to the phone value after every test.
 */
package com.selmero.reader.ui.titlebar;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmero.reader.common.R;
import com.selmero.reader.main.FragmentContainerActivity;
import com.selmero.reader.ui.fragment.common.CommonListFragmentTest;
import com.selmero.reader.ui.fragment.common.CommonVpFragmentTest;
import com.selmero.reader.util.Device;

import hidden.HiddenPageFragment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class StatusBarTest {

    /**
     * PLATFORM is static and outlives the test, so it is reset here even when a test fails before
     * its own assignment.
     */
    @After
    public void phone() {
        Device.PLATFORM = "10";
    }

    /**
     * Depth-first search of the view tree that returns the first StatusBar met in child order, or
     * null when the subtree holds none.
     */
    static StatusBar find(View v) {
        if (v instanceof StatusBar) {
            return (StatusBar) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                StatusBar b = find(((ViewGroup) v).getChildAt(i));
                if (b != null) {
                    return b;
                }
            }
        }
        return null;
    }

    @Test
    public void bigScreenPagesGetTheBarWithNameVolumeAndHiddenSettings() {
        // Must be set before the page is hosted, since the bar is looked for in the page built
        // under this platform value.
        Device.PLATFORM = "80";
        FragmentContainerActivity activity = CommonListFragmentTest.host("page://main/bigScreenPage", new CommonVpFragmentTest.Page()).get();
        StatusBar bar = find(activity.getWindow().getDecorView());
        assertNotNull(bar);
        assertEquals(activity.getString(R.string.app_name), ((TextView) bar.findViewById(R.id.tv_tname)).getText().toString());
        assertTrue(((TextView) bar.findViewById(R.id.tv_ttime)).getText().length() > 0);

        // the volume keys step the music stream one unit at a time
        bar.findViewById(R.id.bt_volume_up).performClick();
        // The reference volume is read after one up-click. With volume 5 and a maximum of 15, the
        // next up gives 6, and two downs then give 4, which is volume - 1; the min() covers a
        // volume already at the maximum.
        int volume = StatusBar.StatusUtil.getSteamVolume();
        bar.findViewById(R.id.bt_volume_up).performClick();
        assertEquals(Math.min(volume + 1, StatusBar.StatusUtil.getMaxVolume()), StatusBar.StatusUtil.getSteamVolume());
        bar.findViewById(R.id.bt_volume_down).performClick();
        bar.findViewById(R.id.bt_volume_down).performClick();
        assertEquals(volume - 1, StatusBar.StatusUtil.getSteamVolume());

        // ten quick taps on the logo after the first open the hidden settings page
        View logo = bar.findViewById(R.id.iv_tlog);
        // Eleven clicks are the first tap plus the ten quick ones.
        for (int i = 0; i < 11; i++) {
            logo.performClick();
        }
        // Runs the posted fragment switch so the top fragment is the new page when it is checked.
        ShadowLooper.idleMainLooper();
        assertTrue(activity.getCustomFragmentManager().getTopFragment() instanceof HiddenPageFragment);
    }

    @Test
    public void phonesGetNoBar() {
        // Same value the @After restores, set here so this test does not depend on test order.
        Device.PLATFORM = "10";
        FragmentContainerActivity activity = CommonListFragmentTest.host("page://main/phonePage", new CommonVpFragmentTest.Page()).get();
        // Null means no StatusBar anywhere under the decor view.
        assertEquals(null, find(activity.getWindow().getDecorView()));
    }
}
