package com.selmero.reader.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import com.selmero.reader.AppHost;
import com.selmero.reader.ReaderServer;
import com.selmero.reader.data.SmallDataManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

@RunWith(RobolectricTestRunner.class)
public class WelcomeActivityTest {
    @Rule
    public final ReaderServer server = new ReaderServer();

    @Test
    public void agreeingReachesTheHomeScreenWithTheTenantsTabs() {
        AppHost host = new AppHost().startHome();
        assertTrue(SmallDataManager.getInstance().getBoolean("u_a"));
        assertTrue(host.top() instanceof MainActivity);
        ViewGroup tabs = (ViewGroup) AppHost.find("main_tab_item_parent");
        assertEquals(4, tabs.getChildCount());
        assertNotNull(AppHost.find("Classify"));
        assertTrue(AppHost.screenText().contains("插件页面 meta_bookshelf/"));
    }

    @Test
    public void firstRunShowsTheAgreementAndRefusingExits() {
        AppHost host = new AppHost().launch().run(300);
        assertTrue(host.top() instanceof WelcomeActivity);
        assertNotNull(AppHost.find("bt_right"));
        assertTrue(AppHost.screenText().contains("隐私政策"));

        Integer status = AppHost.exitStatus(() -> AppHost.find("bt_left").performClick());
        assertEquals(Integer.valueOf(0), status);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertTrue(host.top().isFinishing());
        assertFalse(SmallDataManager.getInstance().getBoolean("u_a"));
    }
}
