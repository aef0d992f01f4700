/*
 * Drives SchemeUtil's link handling against a live Robolectric activity. open starts a Host
 * screen, passes each link to onJumpScheme, then drains the main looper so that posted messages
 * reach Host.handleMessage, which records the tab index of each tab-switch message. The tests
 * check which maintab links produce a switch and in what order, and that isReadBookScheme matches
 * the scheme case-sensitively.
 */
package com.selmero.reader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.os.Message;

import com.selmero.reader.mvp.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SchemeUtilTest {

    /** The screen on top, recording the tab switches it is asked for. */
    public static class Host extends BaseActivity<Object> {
        /**
         * Filled on the main thread in arrival order; open returns this list once the looper has
         * been idled.
         */
        final List<Integer> tabs = new ArrayList<>();

        @Override
        public boolean handleMessage(Message msg) {
            // Only messages with this what code are recorded, with arg1 taken as the tab index;
            // any other message falls through to BaseActivity's handling.
            if (msg.what == 910033) {
                tabs.add(msg.arg1);
                return true;
            }
            return super.handleMessage(msg);
        }
    }

    private static List<Integer> open(String... links) {
        Host host = Robolectric.buildActivity(Host.class).setup().get();
        for (String link : links) {
            SchemeUtil.onJumpScheme(Uri.parse(link));
        }
        // Runs whatever the links posted to the main looper before the list is read, so the
        // switches are in it when it is returned.
        shadowOf(Looper.getMainLooper()).idle();
        return host.tabs;
    }

    @Test
    public void mainTabLinkSwitchesTheTab() {
        assertEquals(Arrays.asList(1), open("MetaReader://app/maintab?tabkey=bookstore"));
    }

    @Test
    public void tabIndexWinsAndBadLinksDoNothing() {
        // Of six links only two switch. An explicit tabindex of 3 is used even though a tabkey is
        // present, and tabkey=bookshelf gives 0. An unknown key, a non-numeric index, another path
        // and a bare host add nothing.
        assertEquals(Arrays.asList(3, 0), open(
                "MetaReader://app/maintab?tabindex=3&tabkey=bookshelf",
                "MetaReader://app/maintab?tabkey=bookshelf",
                "MetaReader://app/maintab?tabkey=mine",
                "MetaReader://app/maintab?tabindex=two",
                "MetaReader://app/search?keywords=x",
                "MetaReader://app"));
    }

    @Test
    public void readLinksAreKnownByExactScheme() {
        assertTrue(SchemeUtil.isReadBookScheme(Uri.parse("MetaReader://app/readbook?bookid=1")));
        assertTrue(SchemeUtil.isReadBookScheme(Uri.parse("MetaReader://app/voiceplay?bookid=1")));
        // The lowercase scheme is refused, so the scheme comparison is exact.
        assertFalse(SchemeUtil.isReadBookScheme(Uri.parse("metareader://app/readbook?bookid=1")));
        assertFalse(SchemeUtil.isReadBookScheme(Uri.parse("MetaReader://app/maintab")));
    }
}
