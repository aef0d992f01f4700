/*
 * Checks the region-denied dialog shown when a tourist taps register on the login page and the
 * tenant limits registration. registerFromLogin edits the first tenant in the server data held by
 * Pages, opens login, starts as tourist and taps register. It then waits until a
 * RegionDeniedDialog is the latest dialog. The tests compare a channel whose dialog still leads on
 * to RegisterFragment with one whose dialog can only be closed.
 */
package com.selmero.reader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.account.Pages;
import com.selmero.reader.main.FragmentContainerActivity;
import com.selmero.reader.mvp.BaseFragment;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import app.region.dialog.RegionDeniedDialog;
import app.register.RegisterFragment;
import mibevex.LoginFragment;

@RunWith(RobolectricTestRunner.class)
public class BindTenantHelpTest {
    /**
     * Created before and stopped after each test, so every test starts from fresh server data.
     */
    private Pages pages;

    @Before
    public void start() throws Exception {
        pages = new Pages();
    }

    @After
    public void stop() {
        pages.stop();
    }

    /** the tenant lets only listed accounts register, checked by IP (channel 1) or place (2, 4); 3 and 4 let it go on */
    private FragmentContainerActivity registerFromLogin(int channel) {
        // An empty allowedAccounts list means no account is listed, so the limit always refuses.
        JSONObject tenant = pages.server.data.getJSONArray("tenants").getJSONObject(0);
        tenant.put("registerLimit", channel);
        tenant.put("allowedAccounts", new JSONArray());
        FragmentContainerActivity activity = Pages.open("page://main/LoginFragment", null);
        pages.touristStart();
        ((LoginFragment) activity.getCustomFragmentManager().getTopFragment()).registerTitle.performClick();
        // Blocks until the refusal dialog is up, so callers can cast getLatestDialog() without a
        // check.
        Pages.settle(() -> ShadowDialog.getLatestDialog() instanceof RegionDeniedDialog);
        return activity;
    }

    @Test
    public void refusedRegionShowsTheDialogWhoseButtonStillLeadsToRegister() {
        FragmentContainerActivity activity = registerFromLogin(3);
        RegionDeniedDialog dialog = (RegionDeniedDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        // Channel 3 shows the IP tip and keeps the confirm button visible.
        assertEquals("您的IP不在授权范围内", dialog.tipView.getText().toString());
        assertEquals(View.VISIBLE, dialog.confirmButton.getVisibility());
        dialog.confirmButton.performClick();
        BaseFragment<?> next = Pages.top(activity);
        // The message carries the actual top fragment when the check fails.
        assertTrue(String.valueOf(next), next instanceof RegisterFragment);
    }

    @Test
    public void ipOnlyChannelOffersNoWayOn() {
        FragmentContainerActivity activity = registerFromLogin(1);
        RegionDeniedDialog dialog = (RegionDeniedDialog) ShadowDialog.getLatestDialog();
        // Channel 1 hides the confirm button, so closing goes back to the login page.
        assertEquals(View.GONE, dialog.confirmButton.getVisibility());
        dialog.closeButton.performClick();
        assertTrue(Pages.top(activity) instanceof LoginFragment);
    }
}
