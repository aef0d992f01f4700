/*
 * Signs in through the real screens of the hosted app against a stub server, then checks what the
 * user sees afterwards. signInFromMine is the shared path: it opens the fourth tab, asks for the
 * login page, fills in the form and waits until MainActivity is on top and user 10001 is current.
 * It returns the loading dialog captured at the click. Each test then checks the spinner, that
 * Mine stays shown, or that the reader's VIP prompt leads to Mine's VIP page.
 */
package com.selmero.reader.main;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.selmero.reader.AppHost;
import com.selmero.reader.ReaderServer;
import com.selmero.reader.dao.AccountPermissionManager;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.OpenReadInfo;
import com.selmero.reader.util.Device;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Signed in from the home screen as a user does: Mine's login (its own JVM, the signed-in app's singletons stay here). */
@RunWith(RobolectricTestRunner.class)
public class HomeSignInTest {
    /**
     * As a JUnit rule, the server is set up around each test, and its data can be edited before
     * signing in.
     */
    @Rule
    public final ReaderServer server = new ReaderServer();
    private AppHost host;

    /** Mine's login (what the plug-in calls), the agreement ticked, reader01's password, 登录 */
    private Dialog signInFromMine() {
        // Set before the app starts, so the value is already in place when the home screen is
        // built.
        Device.PLATFORM = "10";
        host = new AppHost().startHome();
        ((ViewGroup) AppHost.find("main_tab_item_parent")).getChildAt(3).performClick();
        host.run(300);
        PluginRely.openLogin(0);
        host.run(500);
        // The agreement box is ticked and both fields are filled before the login button is
        // clicked.
        AppHost.find("login_cb_content").performClick();
        ((TextView) AppHost.find("login_name")).setText("reader01");
        ((TextView) AppHost.find("login_password")).setText("reader123");
        AppHost.find("login_bt_login").performClick();
        // Captured right after the click, so it is the dialog shown while the sign-in request
        // runs.
        Dialog loading = ShadowDialog.getLatestDialog();
        // Runs the app for up to 10 seconds until MainActivity is on top and the signed-in user id
        // is 10001.
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity && UserDataManager.getInstance().getUserId() == 10001L, 10000));
        return loading;
    }

    @Test
    public void signingInFromMineShowsTheSpinnerUntilTheServerAnswers() {
        Dialog loading = signInFromMine();
        // The spinner is looked up as the first child of the content view's first child.
        View spinner = ((ViewGroup) ((ViewGroup) loading.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(0);
        assertTrue(spinner instanceof ProgressBar);
        // The dialog must be closed once sign-in has finished.
        assertFalse(loading.isShowing());
    }

    @Test
    public void afterSigningInFromMineTheHomeScreenStaysOnMine() {
        signInFromMine();
        host.run(500);
        assertTrue(AppHost.screenText(), AppHost.screenText().contains("插件页面 meta_mine/"));
        assertFalse(AppHost.screenText(), AppHost.screenText().contains("插件页面 meta_bookshelf/"));
    }

    @Test
    public void theBuyPromptsVipButtonOpensMinesVipPage() {
        // The first tenant is marked as purchased before sign-in, yet the reader below still
        // refuses full reading for a book that is not bought.
        server.data.getJSONArray("tenants").getJSONObject(0).put("purchased", true);
        signInFromMine();
        OpenReadInfo info = new OpenReadInfo();
        info.setBookId("b1001");
        info.setPrice("9.9");
        host.app.startActivity(new Intent(host.app, ReadActivity.class).putExtra("OPEN_INFO", info)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        host.run(300);
        // what the reader asks before it shows a book that is not bought
        assertFalse(AccountPermissionManager.getInstance().runFunction("meta_home/readerAll"));
        host.run(100);
        // Clicks the view whose text is 开通VIP, which should open Mine's VIP plugin page within 3
        // seconds.
        AppHost.find("开通VIP").performClick();
        assertTrue(AppHost.screenText(), host.runUntil(() -> AppHost.screenText().contains("插件页面 meta_mine/vip"), 3000));
    }
}
