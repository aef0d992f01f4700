/*
 * Robolectric tests for the web screen. Each test opens PAGE through Router from a bare host
 * activity and finds the MetaWebView in the started container's view tree. It then calls that
 * view's JavaScript interface, WebViewClient and WebChromeClient directly, and reads the effects
 * back through Robolectric shadows. The main looper is idled after steps that post work, so
 * anything posted to the UI thread has run before the assertions. Tests share no instance state,
 * but the APP gesture flags they change are static.
 */
package app.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.selmero.reader.app.APP;
import com.selmero.reader.common.R;
import com.selmero.reader.main.FragmentContainerActivity;
import com.selmero.reader.router.Router;
import com.selmero.reader.web.view.MetaWebView;
import com.selmero.reader.web.view.ProgressWebView;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowWebView;

import web.jsapi.WebJsBridge;

/**
 * The Robolectric runner supplies shadows for Activity, WebView and Looper, so loads, reloads and
 * started intents are recorded and can be read back instead of being performed.
 */
@RunWith(RobolectricTestRunner.class)
public class WebFragmentTest {

    /**
     * The same value is what the screen is asked to open, what getLastLoadedUrl must equal, and
     * the URL later fed to the page lifecycle callbacks.
     */
    private static final String PAGE = "http://127.0.0.1:9/pages/mine/fdHelp?wx=true";

    /** Opens the page the way the app does: Router turns an http URL into a web screen. */
    private FragmentContainerActivity openPage(String url) {
        // A plain set-up Activity serves only as a context that can start activities; its shadow
        // records the outgoing intent rather than launching anything.
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Router must report that it handled the http URL, and the recorded intent must target
        // FragmentContainerActivity.
        assertTrue(Router.startActivityOrFragment(host, url, null));
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(FragmentContainerActivity.class.getName(), started.getComponent().getClassName());
        // Building the container from the recorded intent replays the launch; setup runs it to
        // resumed, and the idle flushes posted work before the web view is searched for.
        ActivityController<FragmentContainerActivity> c =
                Robolectric.buildActivity(FragmentContainerActivity.class, started).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return c.get();
    }

    /**
     * Depth-first search that returns the first MetaWebView in child order, or null if the tree
     * has none.
     */
    private static MetaWebView findWebView(View v) {
        if (v instanceof MetaWebView) return (MetaWebView) v;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                MetaWebView w = findWebView(((ViewGroup) v).getChildAt(i));
                if (w != null) return w;
            }
        }
        return null;
    }

    @Test
    public void httpLinkOpensWebScreenWithBridge() {
        FragmentContainerActivity activity = openPage(PAGE);
        MetaWebView web = findWebView(activity.getWindow().getDecorView());
        assertNotNull(web);
        ShadowWebView shadow = shadowOf(web);
        assertEquals(PAGE, shadow.getLastLoadedUrl());
        // The page interface named YuanJS must be a WebJsBridge, and the fragment must hand back
        // this same view, so view and fragment point at each other.
        assertTrue(shadow.getJavascriptInterface("YuanJS") instanceof WebJsBridge);
        assertSame(web, web.getFragment().getWebView());
    }

    @Test
    public void bridgeFinishHandsContentBackToCaller() {
        FragmentContainerActivity activity = openPage(PAGE);
        MetaWebView web = findWebView(activity.getWindow().getDecorView());
        WebJsBridge bridge = (WebJsBridge) shadowOf(web).getJavascriptInterface("YuanJS");
        // finish is given the text the page picked; after idling, the screen must be finishing
        // with RESULT_OK and the text under the extra "content".
        bridge.finish("picked");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("picked", shadowOf(activity).getResultIntent().getStringExtra("content"));
    }

    @Test
    public void bridgeRoutesLinksAndAnswersWechatAuth() {
        FragmentContainerActivity activity = openPage(PAGE);
        MetaWebView web = findWebView(activity.getWindow().getDecorView());
        WebJsBridge bridge = (WebJsBridge) shadowOf(web).getJavascriptInterface("YuanJS");

        // Calling with 0 and a code makes the bridge answer the page by loading a javascript: URL
        // that calls authorizationResult with JSON whose "code" is the given value.
        bridge.call(0, "wx-code");
        assertTrue(shadowOf(web).getLastLoadedUrl().startsWith("javascript:authorizationResult("));
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("\"code\":\"wx-code\""));

        // Clipboard text set through the bridge reads back unchanged.
        bridge.setClipboardText("copied");
        assertEquals("copied", bridge.getClipboardText());
    }

    @Test
    public void bridgeTellsWhetherAnAppIsInstalled() {
        FragmentContainerActivity activity = openPage(PAGE);
        MetaWebView web = findWebView(activity.getWindow().getDecorView());
        WebJsBridge bridge = (WebJsBridge) shadowOf(web).getJavascriptInterface("YuanJS");
        // The result is an int: 1 for the test's own package, which is surely installed, and 0 for
        // a package name that is absent.
        assertEquals(1, bridge.do_checkAppInstalled(activity.getPackageName()));
        assertEquals(0, bridge.do_checkAppInstalled("com.example.absent"));
    }

    @Test
    public void pageTurnsGesturesOffAndOnWithJsonText() throws Exception {
        FragmentContainerActivity activity = openPage(PAGE);
        // The bridge is held as Object and its method is found by reflection with a String
        // parameter, so the call arrives as JSON text, the way a page's call would.
        Object bridge = shadowOf(findWebView(activity.getWindow().getDecorView())).getJavascriptInterface("YuanJS");
        // a page's call reaches the bridge as text, as a WebView passes it
        Method setEnableGesture = bridge.getClass().getMethod("setEnableGesture", String.class);
        setEnableGesture.invoke(bridge, "{\"isenable\":false}");
        // isenable false must clear both static APP flags, and true must set both, so this test
        // leaves them set.
        assertFalse(APP.gestureEnabled || APP.screenGestureEnabled);
        setEnableGesture.invoke(bridge, "{\"isenable\":true}");
        assertTrue(APP.gestureEnabled && APP.screenGestureEnabled);
    }

    @Test
    public void urlLoadingRulesRouteOutsideAndSwallowScripts() {
        FragmentContainerActivity activity = openPage(PAGE);
        MetaWebView web = findWebView(activity.getWindow().getDecorView());
        WebViewClient client = shadowOf(web).getWebViewClient();

        // javascript: URLs are consumed rather than loaded, and the given outside host is also
        // taken over by returning true.
        assertTrue(client.shouldOverrideUrlLoading(web, "javascript:void(0)"));
        assertTrue(client.shouldOverrideUrlLoading(web, "http://baike.baidu.com/"));

        // A launch=outside link is handed to another app with an ACTION_VIEW intent; the recorded
        // data string has the scheme in lower case though it was sent upper case.
        assertTrue(client.shouldOverrideUrlLoading(web, "HTTPS://shop.example/a?launch=outside"));
        Intent view = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://shop.example/a?launch=outside", view.getDataString());
    }

    @Test
    public void cachedScriptsAreServedLocally() throws Exception {
        FragmentContainerActivity activity = openPage(PAGE);
        MetaWebView web = findWebView(activity.getWindow().getDecorView());
        WebViewClient client = shadowOf(web).getWebViewClient();

        // The cache file name is the URL path with slashes turned into underscores, e.g.
        // /static/js/app.js becomes static_js_app.js, and the file is written before the request.
        File cached = new File(WebCacheHelper.getCacheFilePath("static_js_app.js"));
        cached.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(cached)) {
            out.write("var a=1;".getBytes(StandardCharsets.UTF_8));
        }
        // A script with a cached file is answered locally as text/javascript with the file's
        // bytes; one read into a 16-byte buffer holds all 8 bytes.
        WebResourceResponse hit = client.shouldInterceptRequest(web, "https://h5.example/static/js/app.js");
        assertNotNull(hit);
        assertEquals("text/javascript", hit.getMimeType());
        byte[] buf = new byte[16];
        int n = hit.getData().read(buf);
        assertEquals("var a=1;", new String(buf, 0, n, StandardCharsets.UTF_8));

        // A script with no cached file and a non-script path both return null, leaving the request
        // to the WebView.
        assertNull(client.shouldInterceptRequest(web, "https://h5.example/static/js/other.js"));
        assertNull(client.shouldInterceptRequest(web, "https://h5.example/static/img/a.png"));
    }

    @Test
    public void loadErrorShowsRetryPageUntilAPageLoads() {
        FragmentContainerActivity activity = openPage(PAGE);
        MetaWebView web = findWebView(activity.getWindow().getDecorView());
        WebViewClient client = shadowOf(web).getWebViewClient();
        ProgressWebView progress = web.getFragment().progressWebView;

        // Start, error, then finish leaves the error view attached under the ProgressWebView.
        client.onPageStarted(web, PAGE, null);
        client.onReceivedError(web, WebViewClient.ERROR_HOST_LOOKUP, "offline", PAGE);
        client.onPageFinished(web, PAGE);
        shadowOf(Looper.getMainLooper()).idle();
        assertSame(progress, progress.errorView.getParent());

        int reloads = shadowOf(web).getReloadInvocations();
        // Clicking retry must trigger exactly one reload, counted against the value read just
        // before.
        progress.errorView.findViewById(R.id.online_error_btn_retry).performClick();
        assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());

        // A clean start and finish removes the error view only after a delay, so the clock is
        // advanced by 300 ms rather than just idled.
        client.onPageStarted(web, PAGE, null);
        client.onPageFinished(web, PAGE);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertNull(progress.errorView.getParent());
    }

    @Test
    public void pageTitleFillsTitleBar() {
        FragmentContainerActivity activity = openPage(PAGE);
        MetaWebView web = findWebView(activity.getWindow().getDecorView());
        // A received title fills the title bar and makes the page run getCurrentPageParams.
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Help Center");
        assertEquals("Help Center", web.getFragment().titleBar.getTitle().toString());
        assertEquals("javascript:getCurrentPageParams()", shadowOf(web).getLastEvaluatedJavascript());
    }

    @Test
    public void tappedLinksOpenNewLayerOnlyWhenAsked() {
        FragmentContainerActivity activity = openPage(PAGE);
        MetaWebView web = findWebView(activity.getWindow().getDecorView());
        WebViewClient client = shadowOf(web).getWebViewClient();
        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Help");
        // A hit-test result of anchor type makes the following URL count as a tapped link.
        shadowOf(web).setHitTestResult(ShadowWebView.createHitTestResult(WebView.HitTestResult.SRC_ANCHOR_TYPE, null));

        // launch=inpage returns false, so the same WebView loads it and no fragment is added.
        assertFalse(client.shouldOverrideUrlLoading(web, "http://127.0.0.1:9/a?launch=inpage"));
        assertEquals(1, activity.getCustomFragmentManager().getFragmentCount());

        shadowOf(web).getWebChromeClient().onReceivedTitle(web, "Help");
        // launch=newpage is taken over, and after idling a second WebFragment for that URL sits on
        // top.
        assertTrue(client.shouldOverrideUrlLoading(web, "http://127.0.0.1:9/b?launch=newpage"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, activity.getCustomFragmentManager().getFragmentCount());
        WebFragment top = (WebFragment) activity.getCustomFragmentManager().getTopFragment();
        assertEquals("http://127.0.0.1:9/b?launch=newpage", top.url);
    }
}
