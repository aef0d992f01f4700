/*
 * Routes a url through Router with the not-fullscreen flag and a title set, and expects it to open
 * in NotFullScreenActivity, once for a plugin page and once for a web page. open sets both keys on
 * the given bundle, routes from the top activity and waits up to 3 s for a new top, which it then
 * returns. The plugin test also checks the window's bottom gravity and that message 920009 on the
 * plugin handler finishes the page. The web test checks which arguments are filled in and when a
 * received page title replaces the given one.
 */
package com.selmero.reader.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;

import com.selmero.reader.AppHost;
import com.selmero.reader.ReaderServer;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.plugin.stand.PluginPage;
import com.selmero.reader.router.Router;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import app.web.WebFragment;

@RunWith(RobolectricTestRunner.class)
public class NotFullScreenActivityTest {
    @Rule
    public final ReaderServer server = new ReaderServer();
    private AppHost host;

    @Before
    public void startHome() {
        // Every test starts from the home screen, so open always has a top activity to route from.
        host = new AppHost().startHome();
    }

    @Test
    public void notFullScreenRouteOpensThePluginPageUnderItsTitleAndMessage920009ClosesIt() {
        NotFullScreenActivity page = open("plugin://meta_mine/PluginPage", new Bundle());
        assertTrue(page.contentFragment instanceof PluginPage);
        assertTrue(AppHost.screenText(), AppHost.screenText().contains("插件页面 meta_mine/PluginPage"));
        assertTrue(AppHost.find("标题") != null);
        assertEquals(Gravity.BOTTOM, page.getWindow().getAttributes().gravity);

        // After 200 ms the page must be finishing, with the home screen back on top.
        PluginRely.getCurrHandler().sendEmptyMessage(920009);
        host.run(200);
        assertTrue(page.isFinishing());
        assertTrue(host.top() instanceof MainActivity);
    }

    @Test
    public void webPageFillsInMissingArgumentsAndItsTitleReplacesTheGivenOne() {
        Bundle args = new Bundle();
        // Only isEnablePull is given, so isShowTitle is absent. The default of true passed to
        // getBoolean below would show through if the page had not filled it in as false.
        args.putBoolean("isEnablePull", true);
        NotFullScreenActivity page = open(server.url() + "/pages/help", args);
        WebFragment web = (WebFragment) page.contentFragment;
        assertFalse(web.getArguments().getBoolean("isShowTitle", true));
        assertTrue(web.getArguments().getBoolean("isEnablePull"));

        shadowOf(web.getWebView()).getWebChromeClient().onReceivedTitle(web.getWebView(), "帮助中心");
        assertEquals("帮助中心", page.titleView.getText().toString());
        // A second title that looks like a host name must leave the first title in place.
        shadowOf(web.getWebView()).getWebChromeClient().onReceivedTitle(web.getWebView(), "www.vendor.example");
        assertEquals("帮助中心", page.titleView.getText().toString());
    }

    private NotFullScreenActivity open(String url, Bundle args) {
        args.putBoolean(Router.BUNDLE_KEY_NOT_FULLSCREEN, true);
        args.putString(Router.BUNDLE_KEY_NOT_FULLSCREEN_TITLE, "标题");
        Activity from = host.top();
        // startActivityOrFragment returns whether it handled the url; the url serves as the
        // failure message.
        assertTrue(url, Router.startActivityOrFragment(from, url, args));
        // The result of the wait is not asserted here. The next check reports a failure with the
        // name of the activity that is on top.
        host.runUntil(() -> host.top() != from, 3000);
        assertTrue(String.valueOf(host.top()), host.top() instanceof NotFullScreenActivity);
        return (NotFullScreenActivity) host.top();
    }
}
