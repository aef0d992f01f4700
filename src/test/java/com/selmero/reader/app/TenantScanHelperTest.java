/*
 * Feeds scanner results into TenantScanHelper.handleResult the way a page that opened the scanner
 * would, then checks what follows. A tenant code URL asks in a CenterCommentDialog before
 * switching. The code of the current tenant only says so. A tenant the user does not belong to is
 * refused with a toast. A book code opens that book's detail page. Before each test the server
 * starts, a teen-model page opens and reader01 logs in. Every account call reports to the shared
 * listener, and settle waits on the count of those answers and on the permission manager.
 */
package com.selmero.reader.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selmero.reader.account.Account;
import com.selmero.reader.account.Pages;
import com.selmero.reader.common.R;
import com.selmero.reader.dao.AccountPermissionManager;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.Tenant;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.main.FragmentContainerActivity;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.mvp.BaseFragment;
import com.selmero.reader.ui.dialog.CenterCommentDialog;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class TenantScanHelperTest {
    private Pages pages;
    private FragmentContainerActivity activity;
    /**
     * Holds each answer the account delivers through listener; its size counts the logins and
     * tenant switches that have finished.
     */
    private final List<Object> done = new ArrayList<>();
    private final Fetcher.OnFetchFinishListener<NetInfo<?>> listener = new Fetcher.OnFetchFinishListener<NetInfo<?>>() {
        @Override
        public void showView(NetInfo<?> info, boolean isCache) {
            done.add(info);
        }
    };

    @Before
    public void start() throws Exception {
        pages = new Pages();
        activity = Pages.open("page://main/teenModel", null);
        Account.getInstance().login("reader01", "reader123", 0, listener);
        // The login is the first answer.
        settle(done, 1);
    }

    /** reader01 switched to City Library, one of its tenants */
    private void onCity() {
        Tenant city = new Tenant();
        city.setTenantId(101165L);
        Account.getInstance().switchTenant(city, listener);
        // The switch is the second answer, so the count must reach 2.
        settle(done, 2);
    }

    /** the account's answers and the permissions of the tenant it is on, which it asks for along with it, handled */
    private static void settle(List<Object> done, int answers) {
        AccountPermissionManager gate = AccountPermissionManager.getInstance();
        // Waits until exactly the given number of replies has arrived, no permission refresh is
        // running, and the loaded permission belongs to the current tenant. Without this, later
        // steps would run while the refresh that follows a login or switch is still going.
        Pages.settle(() -> done.size() == answers && !gate.refreshing && gate.permission != null
                && gate.permission.getTenantId() == tenant());
    }

    @After
    public void stop() {
        pages.stop();
    }

    private static long tenant() {
        return UserDataManager.getInstance().getCurrentTenant().getTenantId();
    }

    /** what the scanner page hands back to the activity that opened it (BaseActivity.onActivityResult passes it on) */
    private void scanned(String text) {
        // 7777 is passed as the request code, and the text goes in the resultStr extra.
        TenantScanHelper.getInstance().handleResult(activity, 7777, Activity.RESULT_OK, new Intent().putExtra("resultStr", text));
        // Returns once the latest dialog is a CenterCommentDialog, which every tenant code case
        // here expects.
        Pages.settle(() -> ShadowDialog.getLatestDialog() instanceof CenterCommentDialog);
    }

    @Test
    public void tenantCodeSwitchesAfterConfirming() {
        onCity();
        assertEquals(101165L, tenant());
        scanned("https://h5.metareader.cn/pages/tenant?tenantId=101164");
        CenterCommentDialog dialog = (CenterCommentDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否切换到《Demo Library》机构", ((TextView) dialog.findViewById(R.id.content_text)).getText().toString());
        // Confirming the dialog starts the switch. The tenant changes only after the server
        // answers, hence the settle.
        dialog.findViewById(R.id.type1_submit).performClick();
        Pages.settle(() -> tenant() == 101164L);
        assertEquals(101164L, tenant());
    }

    @Test
    public void codeOfTheCurrentTenantOnlySaysSo() {
        onCity();
        scanned("https://h5.metareader.cn/pages/tenant?tenantId=101165");
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.content_text);
        assertEquals("当前就在此机构", text.getText().toString());
        assertEquals(101165L, tenant());
    }

    @Test
    public void cityLibrarysCodeTellsANonMemberItTakesNoScanBinding() {
        // The server's first user now belongs only to 101164, so they are not a member of 101165.
        // There is no onCity here, so the tenant stays the one the login chose.
        pages.server.data.getJSONArray("users").getJSONObject(0).put("tenants", JSON.parseArray("[101164]"));
        scanned("https://h5.metareader.cn/pages/tenant?tenantId=101165");
        ShadowDialog.getLatestDialog().findViewById(R.id.type1_submit).performClick();
        assertEquals("此机构禁止扫码绑定", Pages.toast());
        assertEquals(101164L, tenant());
    }

    @Test
    public void bookCodeOpensItsBooksDetailPage() {
        // A 13-digit code in place of a tenant URL. No dialog is expected, so the wait is for a
        // started activity.
        TenantScanHelper.getInstance().handleResult(activity, 7777, Activity.RESULT_OK, new Intent().putExtra("resultStr", "9787500000013"));
        Pages.settle(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        // top builds the FragmentContainerActivity from that started intent and returns its top
        // fragment.
        BaseFragment<?> page = Pages.top(activity);
        assertEquals("plugin://meta_bookDetail/BookDetailFragment", page.getArguments().getString("url"));
        assertEquals("2001", page.getArguments().getString("bookId"));
    }
}
