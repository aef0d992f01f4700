package com.selmero.reader.router;

import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.selmero.reader.AppHost;
import com.selmero.reader.ReaderServer;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.main.FragmentContainerActivity;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.plugin.stand.PluginPage;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.search.SearchFragment;
import app.web.WebFragment;

@RunWith(RobolectricTestRunner.class)
public class RouterTest {
    /**
     * The rule gives each test a ReaderServer whose url() is the base for the help-page route
     * below.
     */
    @Rule
    public final ReaderServer server = new ReaderServer();

    @Test
    public void mainPluginAndHttpRoutesOpenTheirPages() throws Exception {
        AppHost host = new AppHost().startHome();

        assertTrue(open(host, "page://main/SearchFragment") instanceof SearchFragment);
        assertTrue(open(host, "plugin://meta_mine/PluginPage?from=test") instanceof PluginPage);
        // The plug-in route is also checked by its on-screen caption, which ends with the plug-in
        // and page names.
        assertTrue(AppHost.screenText().contains("插件页面 meta_mine/PluginPage"));
        assertTrue(open(host, server.url() + "/pages/help") instanceof WebFragment);
    }

    @Test
    public void jumpType30OpensItsHref() {
        // Type 30 reads its target from the href extra.
        jump(new AppHost().startHome(), 30, "href", "plugin://meta_mine/PluginPage", "meta_mine/PluginPage");
    }

    @Test
    public void jumpTypes16And20OpenTheBookDetailPlugInsCommentListAndDetail() {
        AppHost host = new AppHost().startHome();
        // Type 16 takes the book id from href while type 20 takes it from bookId, and each opens a
        // different book-detail page.
        jump(host, 16, "href", "2001", "meta_bookDetail/BookCommentListFragment");
        jump(host, 20, "bookId", "2001", "meta_bookDetail/NewBookDetailsFragment");
    }

    /** a jump of this type with one extra opens a new page showing the plug-in page named */
    private static void jump(AppHost host, int type, String key, String value, String page) {
        Activity from = host.top();
        Intent intent = new Intent();
        intent.putExtra(key, value);
        PluginRely.jump(type, intent);
        // A new page is detected by identity against the activity captured before the jump; the
        // assertion fails if nothing new arrives within 3000 ms.
        assertTrue(host.runUntil(() -> host.top() != from, 3000));
        // The whole screen text is the failure message, so a wrong page shows what was on screen
        // instead.
        assertTrue(AppHost.screenText(), AppHost.screenText().contains("插件页面 " + page));
    }

    private static BaseFragment<?> open(AppHost host, String url) {
        Activity from = host.top();
        // The url is the assertion message, so a route that Router refuses names itself.
        assertTrue(url, Router.startActivityOrFragment(from, url, null));
        // Unlike jump, the wait result is not asserted; if no new page came up, the instanceof
        // check below fails instead.
        host.runUntil(() -> host.top() != from, 3000);
        assertTrue(host.top() instanceof FragmentContainerActivity);
        return ((FragmentContainerActivity) host.top()).getCustomFragmentManager().getTopFragment();
    }
}
