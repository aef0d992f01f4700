/*
 * Covers the first-run agreement in WelcomeActivity. Agreeing, which AppHost.startHome does, must
 * store u_a as true and reach MainActivity with four tabs. Refusing must exit with status 0, kill
 * the process and leave u_a false. The last test launches the app through a search link, agrees,
 * and expects the start to finish before the link's SearchFragment opens over the home screen.
 */
package com.selmero.reader.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import com.selmero.reader.AppHost;
import com.selmero.reader.ReaderServer;
import com.selmero.reader.data.SmallDataManager;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowProcess;

import app.search.SearchFragment;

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
        // launch stops at the agreement screen without answering it.
        AppHost host = new AppHost().launch().run(300);
        assertTrue(host.top() instanceof WelcomeActivity);
        assertNotNull(AppHost.find("bt_right"));
        assertTrue(AppHost.screenText().contains("隐私政策"));

        // bt_left is the refusing button; its exit status is captured.
        Integer status = AppHost.exitStatus(() -> AppHost.find("bt_left").performClick());
        assertEquals(Integer.valueOf(0), status);
        assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
        assertTrue(host.top().isFinishing());
        assertFalse(SmallDataManager.getInstance().getBoolean("u_a"));
    }

    @Test
    public void aLinkThatStartsTheAppRunsTheStartThenOpensItsPage() {
        // the recommendations answer after the search, as on a slow network
        server.delays.put("/api/front/recommend/tags/refresh", 1500L);
        AppHost host = new AppHost();
        host.app.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("MetaReader://app/search?keywords=river"))
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.run(500);
        assertTrue(host.top() instanceof WelcomeActivity);
        AppHost.find("bt_right").performClick();
        // Waits for the link's search page and for its result adapter to hold at least one item.
        assertTrue(AppHost.screenText(), host.runUntil(() -> search(host) != null && search(host).adapter.getCount() > 0, 20000));
        assertEquals("river", search(host).searchInput.getText().toString());
        // Two more seconds pass the 1.5 s delay, so the late recommendation reply has arrived. It
        // must not hide the results pager.
        host.run(2000);
        assertEquals(View.VISIBLE, search(host).viewPager.getVisibility());
        // an emptied box shows the recommendations
        search(host).searchInput.setText("");
        // Waits until the presenter's items include 100.
        assertTrue(host.runUntil(() -> search(host).getPresenter().items.contains(100), 5000));
        assertEquals(View.VISIBLE, search(host).refreshLayout.getVisibility());
        // The activity just below the top one is the home screen, so the link's page opened above
        // it rather than in its place.
        assertTrue(host.activities.get(host.activities.size() - 2).get() instanceof MainActivity);
    }

    private static SearchFragment search(AppHost host) {
        // Returns null while another page is on top, so runUntil can poll without a failing cast.
        return host.topPage() instanceof SearchFragment ? (SearchFragment) host.topPage() : null;
    }
}
