/*
 * Drives the home screen (MainActivity) end to end under Robolectric, against the local
 * ReaderServer rule. It covers tab switching, the hidden page, the double-back exit, deep links,
 * lending state, USB mount broadcasts, the teen notice and tab icon colours. Every test first sets
 * Device.PLATFORM through startHome, so the platform value decides which home-screen behaviour
 * runs. AppHost keeps the started activity controllers and advances the main looper, either for a
 * given number of milliseconds or until a condition holds. Links reach the already running home
 * screen through link rather than by starting a new activity. removeLockScreen runs after every
 * test to delete files a test may leave on disk.
 */
package com.selmero.reader.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.AppHost;
import com.selmero.reader.R;
import com.selmero.reader.ReaderServer;
import com.selmero.reader.account.Pages;
import com.selmero.reader.dao.DownloadBookManager;
import com.selmero.reader.data.SmallDataManager;
import com.selmero.reader.data.external.UsbInsertionManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.util.BorrowingManager;
import com.selmero.reader.util.Device;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.search.SearchFragment;
import app.web.WebFragment;
import mibevex.LoginFragment;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Tests seed server.data and server.files before startHome, so the first requests the app
     * sends already see that data.
     */
    @Rule
    public final ReaderServer server = new ReaderServer();
    private AppHost host;

    /** the home screen on a device of this platform (the manifest's PLATFORM, read at start) */
    private void startHome(String platform) {
        // PLATFORM is a static field, so it must be set before the home screen starts. It keeps
        // its value for later code in the same JVM unless it is overwritten.
        Device.PLATFORM = platform;
        host = new AppHost().startHome();
    }

    @After
    public void removeLockScreen() {
        // an IReader's lending lock-screen picture, where the device keeps it
        new File("data/zhangyue/logo/s.jpg").delete();
        new File("data/zhangyue/logo").delete();
        new File("data/zhangyue").delete();
        new File("data").delete();
    }

    @Test
    public void switchingTabsShowsTheirPages() {
        startHome("10");
        ViewGroup tabs = (ViewGroup) AppHost.find("main_tab_item_parent");
        // Child index 3 is the fourth tab. Its page must be the meta_mine plugin page, and the
        // bookshelf page of the first tab must no longer be on screen.
        tabs.getChildAt(3).performClick();
        // Gives the fragment switch time to finish before the screen text is read.
        host.run(300);
        assertTrue(AppHost.screenText(), AppHost.screenText().contains("插件页面 meta_mine/"));
        assertFalse(AppHost.screenText().contains("插件页面 meta_bookshelf/"));
        tabs.getChildAt(1).performClick();
        host.run(300);
        assertTrue(AppHost.screenText().contains("插件页面 meta_bookstore/"));
    }

    @Test
    public void elevenQuickTapsOnTheFirstTabOpenTheHiddenPage() {
        startHome("10");
        ViewGroup tabs = (ViewGroup) AppHost.find("main_tab_item_parent");
        // All eleven clicks run in one loop with no looper time passing between them, so every one
        // of them counts as a quick tap.
        for (int i = 0; i < 11; i++) {
            tabs.getChildAt(0).performClick();
        }
        host.run(300);
        // The hidden page is recognised by the settings text it shows.
        assertTrue(AppHost.screenText(), AppHost.find("系统设置") != null);
    }

    @Test
    public void twoBackPressesWithinTheIntervalLeave() {
        startHome("10");
        // exitStatus runs the action and returns the status of any process exit it caused, or null
        // when none happened. The first back press only shows the toast.
        assertNull(AppHost.exitStatus(this::back));
        host.run(100);
        TextView toast = (TextView) ((ViewGroup) ShadowToast.getLatestToast().getView()).getChildAt(0);
        assertEquals("再按一次退出", toast.getText().toString());
        assertFalse(host.top().isFinishing());
        // Only 100 ms have passed, so this second press falls inside the interval. It exits with
        // status 0 and finishes the activity.
        assertEquals(Integer.valueOf(0), AppHost.exitStatus(this::back));
        assertTrue(host.top().isFinishing());
    }

    @Test
    public void deepLinksOpenTheirTabPluginPageOrWebPage() {
        startHome("10");
        // Kept so the later tab link can be checked to return to this same instance.
        MainActivity home = (MainActivity) host.top();
        link("MetaReader://app/meta_bookstore/billboard");
        // A plugin-page link opens in a FragmentContainerActivity above the home screen.
        assertTrue(host.runUntil(() -> host.top() instanceof FragmentContainerActivity, 3000));
        assertTrue(AppHost.screenText(), AppHost.screenText().contains("插件页面 meta_bookstore/billboard"));
        // a tab's link closes the pages above the home screen (ActivityStack.finishOthers) and switches the tab
        link("MetaReader://app/meta_mine");
        assertTrue(host.runUntil(() -> host.top() == home && AppHost.screenText().contains("插件页面 meta_mine/"), 3000));
        // A plain http link to the local server opens in a WebFragment instead.
        link(server.url() + "/pages/help");
        assertTrue(host.runUntil(() -> host.top() instanceof FragmentContainerActivity, 3000));
        assertTrue(host.topPage() instanceof WebFragment);
    }

    @Test
    public void metaReaderLinksOpenDetailWebPageSearchAndDownload() throws Exception {
        // Seeds catalogue book 2001 with one chapter, and the server serves that chapter's file,
        // so the download link further down has something to fetch.
        server.data.put("books", JSON.parseArray("[{\"bookId\":\"2001\",\"version\":\"1\",\"chapters\":[{\"id\":\"c1\",\"name\":\"One\"}]}]"));
        server.files.put("/files/books/2001/c1", "chapter one".getBytes());
        startHome("10");
        link("MetaReader://app/maintab?tabkey=bookstore");
        assertTrue(host.runUntil(() -> AppHost.screenText().contains("插件页面 meta_bookstore/"), 3000));
        link("MetaReader://app/showdetail?bookid=2001");
        assertTrue(host.runUntil(() -> AppHost.screenText().contains("插件页面 meta_bookDetail/BookDetailFragment"), 3000));
        // Uri.encode keeps the url's own "?a=1" inside the url parameter instead of letting it
        // split the link's query.
        link("MetaReader://app/openurl?url=" + Uri.encode(server.url() + "/pages/help?a=1"));
        assertTrue(host.runUntil(() -> host.topPage() instanceof WebFragment, 3000));
        link("MetaReader://app/search?keywords=river");
        assertTrue(host.runUntil(() -> host.topPage() instanceof SearchFragment, 3000));
        assertEquals("river", ((SearchFragment) host.topPage()).searchInput.getText().toString());
        // The book must already have a row in the download table before the link starts its
        // download. The wait ends when the stored state reaches 4 or 20 seconds pass.
        DownloadBookManager.getInstance().insert("2001", "1", "Book 2001", "epub", null, "1", 100, null);
        link("MetaReader://app/downloadbook?bookid=2001");
        AppHost.waitFor(() -> DownloadBookManager.getInstance().query_book("2001").getState() == 4, 20_000);
    }

    @Test
    public void readBookLinkOpensTheCataloguesBookInTheReaderAndThePaperBookEndsInAToast() {
        startHome("10");
        link("MetaReader://app/readbook?bookid=2004");
        // Book 2004 must end only in this toast, with no reader opened.
        assertTrue(host.runUntil(() -> "参数异常".equals(Pages.toast()), 5000));
        link("MetaReader://app/readbook?bookid=2001");
        assertTrue(AppHost.screenText(), host.runUntil(() -> host.top() instanceof ReadActivity, 5000));
        // This test seeds no books, so the name "River Tales" comes from the server's default
        // catalogue.
        assertEquals("River Tales", ReadActivity.getOpenReadInfo().getBookName());
        assertEquals("plugin://meta_reader/ReaderFragment", ((ReadActivity) host.top()).fragment.getArguments().getString("url"));
    }

    /**
     * Hands each MainActivity controller the VIEW intent through newIntent, so the running home
     * screen handles the link itself.
     */
    private void link(String uri) {
        for (ActivityController<? extends Activity> c : host.activities) {
            if (c.get() instanceof MainActivity) {
                c.newIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(uri)));
            }
        }
    }

    @Test
    public void onAnIReaderScreenOnAsksForTheLendingAndTheReturnBroadcastClearsIt() {
        JSONArray restitution = new JSONArray();
        // Both identities "1" and "2" get a showPermissions list holding only this entry, so it is
        // present whichever identity the signed-in user has.
        restitution.add("meta_min/restitution");
        for (String identity : new String[]{"1", "2"}) {
            server.data.getJSONObject("permissions").getJSONObject(identity).put("showPermissions", restitution);
        }
        JSONObject lending = new JSONObject();
        // The lending matches this device's serial number and runs from 2000 to 2999, so it is
        // current when the home screen starts.
        lending.put("padbookCode", Device.getSerialNo());
        lending.put("lendDate", "2000-01-01 00:00:00");
        lending.put("expireDate", "2999-01-01 00:00:00");
        server.data.getJSONArray("borrowings").add(lending);
        SmallDataManager store = SmallDataManager.getInstance();
        startHome("12");
        assertTrue(host.runUntil(() -> store.getInt("b_st") == 2 && store.getInt("min_save_qr", 0) == 2, 5000));

        // The server keeps this same object, so moving the expiry into the past makes the next
        // fetch see an expired lending. The screen-on broadcast triggers that fetch, and b_st must
        // become 3.
        lending.put("expireDate", "2001-01-01 00:00:00");
        host.app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        assertTrue(host.runUntil(() -> store.getInt("b_st") == 3, 5000));
        // The return broadcast must set min_save_qr to 1, reset b_st to 0 and empty b_e_t.
        host.app.sendBroadcast(new Intent(BorrowingManager.BorrowingReturnBroadcast));
        assertTrue(host.runUntil(() -> store.getInt("min_save_qr", 0) == 1, 5000));
        assertEquals(0, store.getInt("b_st"));
        assertEquals("", store.getString("b_e_t"));
    }

    @Test
    public void onABigScreenUsbStickInAndOutReachTheImport() throws Exception {
        Device.PLATFORM = "80";
        ReaderServer.signIn(); // an activated big screen
        startHome("80");
        List<Uri> seen = new ArrayList<>();
        // The listener collects every Uri it receives, in order.
        UsbInsertionManager.getInstance().registerListener(seen::add);
        Uri stick = Uri.parse("file:///mnt/usb/stick");
        host.app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, stick));
        host.run(100);
        host.app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, stick));
        host.run(100);
        // Mounting reports the stick's Uri and ejecting reports null, in that order.
        assertEquals(Arrays.asList(stick, null), seen);
    }

    @Test
    public void comicBuildsShowTheTeenNoticeUntilItIsAnswered() {
        startHome("15");
        // On platform 15 the notice is found by its text as soon as home starts.
        assertNotNull(AppHost.find("为呵护未成年人健康成长，本应用已开启青少年模式保护。"));
        // Answering with type1_cancel must open the LoginFragment and store 2 under
        // teen_mode_dialog.
        AppHost.find("type1_cancel").performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof FragmentContainerActivity, 3000));
        assertTrue(host.topPage() instanceof LoginFragment);
        assertEquals(2, SmallDataManager.getInstance().getInt("teen_mode_dialog", 0));

        // A second MainActivity built after the answer is stored must not show the notice again.
        Robolectric.buildActivity(MainActivity.class).setup();
        host.run(100);
        assertNull(AppHost.find("为呵护未成年人健康成长，本应用已开启青少年模式保护。"));
    }

    @Test
    public void passwordAndCodeFieldsGetTheRowsWidth() {
        startHome("10");
        ((ViewGroup) AppHost.find("main_tab_item_parent")).getChildAt(3).performClick();
        PluginRely.openLogin(0);
        host.run(500);
        View password = AppHost.find("login_password");
        assertEquals("请输入密码", ((TextView) password).getHint().toString());
        // The password field must be wider than half of the name field, so it is not squeezed
        // beside something else in the row.
        assertTrue(password.getWidth() > AppHost.find("login_name").getWidth() / 2);
        AppHost.find("注册账号").performClick();
        host.run(500);
        // On the registration page, fields et2 and et3 must have been laid out with a width above
        // zero.
        assertTrue(AppHost.screenText(), AppHost.find("et2").getWidth() > 0 && AppHost.find("et3").getWidth() > 0);
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tabsShowTheMenusIconsTheSelectedOneInItsOwnColour() {
        startHome("10");
        ViewGroup tabs = (ViewGroup) AppHost.find("main_tab_item_parent");
        // Icons load asynchronously, so the test waits up to 10 s for both tabs to show a bitmap.
        // Native graphics mode makes getPixel return real colours.
        assertTrue(host.runUntil(() -> iconColour(tabs, 0) != 0 && iconColour(tabs, 1) != 0, 10000));
        // The selected first tab and the unselected second tab each show their own fixed opaque
        // colour.
        assertEquals(0xFF2E7D32, iconColour(tabs, 0));
        assertEquals(0xFF757575, iconColour(tabs, 1));
        // The tab images are found only under main_tab_item_image1.
        assertNull(AppHost.find("main_tab_item_image0"));
    }

    /** the colour at the middle of a tab's icon as shown, 0 while none */
    private static int iconColour(ViewGroup tabs, int tab) {
        Drawable d = ((ImageView) tabs.getChildAt(tab).findViewById(R.id.main_tab_item_image1)).getDrawable();
        if (d instanceof TransitionDrawable) {
            // Once a TransitionDrawable has finished, its last layer is the one in view, so that
            // layer is the icon being checked.
            d = ((TransitionDrawable) d).getDrawable(((TransitionDrawable) d).getNumberOfLayers() - 1);
        }
        if (!(d instanceof BitmapDrawable)) {
            // Any drawable that is not a bitmap, such as a placeholder, counts as not yet shown.
            return 0;
        }
        Bitmap b = ((BitmapDrawable) d).getBitmap();
        // Reads the centre pixel; a 48×48 icon is read at (24, 24).
        return b.getPixel(b.getWidth() / 2, b.getHeight() / 2);
    }

    private void back() {
        // Sends a full key press, down and then up, to the top activity, just as a hardware back
        // key would.
        host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        host.top().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }
}
