package com.selmero.reader.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmero.reader.AppHost;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final StubServer server = new StubServer();
    private AppHost host;

    @Before
    public void startHome() throws Exception {
        server.start(0);
        System.setProperty("reader.server", server.url());
        host = new AppHost().startHome();
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("reader.server");
    }

    @Test
    public void switchingTabsShowsTheirPages() {
        ViewGroup tabs = (ViewGroup) AppHost.find("main_tab_item_parent");
        tabs.getChildAt(3).performClick();
        host.run(300);
        assertTrue(AppHost.screenText(), AppHost.screenText().contains("插件页面 meta_mine/"));
        assertFalse(AppHost.screenText().contains("插件页面 meta_bookshelf/"));
        tabs.getChildAt(1).performClick();
        host.run(300);
        assertTrue(AppHost.screenText().contains("插件页面 meta_bookstore/"));
    }

    @Test
    public void elevenQuickTapsOnTheFirstTabOpenTheHiddenPage() {
        ViewGroup tabs = (ViewGroup) AppHost.find("main_tab_item_parent");
        for (int i = 0; i < 11; i++) {
            tabs.getChildAt(0).performClick();
        }
        host.run(300);
        assertTrue(AppHost.screenText(), AppHost.find("系统设置") != null);
    }

    @Test
    public void twoBackPressesWithinTheIntervalLeave() {
        assertNull(AppHost.exitStatus(this::back));
        host.run(100);
        TextView toast = (TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0);
        assertEquals("再按一次退出", toast.getText().toString());
        assertFalse(host.top().isFinishing());
        assertEquals(Integer.valueOf(0), AppHost.exitStatus(this::back));
        assertTrue(host.top().isFinishing());
    }

    private void back() {
        host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
