/*
 * Robolectric tests of the forgot-password flow, driving PhoneVerifyFragment and
 * ModifyPasswordFragment through their widgets against the server Pages starts. forgotPassword
 * opens the PsFragment page with type 0 as a tourist and returns the verify page. A verified phone
 * code yields the static PhoneVerifyFragment.ticket, which the modify page then uses to set a new
 * password. The login helper calls Account.login0 as reader01 and collects either the error code
 * or the user id, so "[10001]" shows which password the server accepts at the end of each test.
 */
package app.account.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;

import com.selmero.reader.account.Pages;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.fetcher.Account;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.main.FragmentContainerActivity;
import com.selmero.reader.model.bean.NetInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PhoneVerifyFragmentTest {
    private Pages pages;

    @Before
    public void start() throws Exception {
        pages = new Pages();
    }

    @After
    public void stop() {
        pages.stop();
    }

    /**
     * The list ends with one entry: a user id on success or an error code on failure; settle waits
     * until either has been added.
     */
    private static List<Object> login(String password) {
        List<Object> answer = new ArrayList<>();
        Account.login0(true, "reader01", password, null, 0, new Fetcher.OnFetchFinishListener<NetInfo<User>>() {
            @Override
            public void showError(int code, String msg) {
                answer.add(code);
            }

            @Override
            public void showView(NetInfo<User> info, boolean isCache) {
                answer.add(info.getData().getId());
            }
        });
        Pages.settle(() -> !answer.isEmpty());
        return answer;
    }

    /** as the app has it from its start: a tourist who forgot the account's password */
    private PhoneVerifyFragment forgotPassword() {
        // ticket is static and outlives a test, so it is cleared first; the refusal test depends
        // on it still being null after a wrong code.
        PhoneVerifyFragment.ticket = null;
        Bundle args = new Bundle();
        args.putInt("type", 0);
        FragmentContainerActivity activity = Pages.open("page://main/PsFragment", args);
        pages.touristStart();
        return (PhoneVerifyFragment) activity.getCustomFragmentManager().getTopFragment();
    }

    @Test
    public void forgottenPasswordIsResetAfterThePhoneIsVerified() throws Exception {
        PhoneVerifyFragment verify = forgotPassword();
        verify.nameInput.setText("13800000001");
        verify.getCodeButton.performClick();
        pages.solvePuzzle();
        // the server keeps the code before the app has its answer: wait for the answer too
        Pages.settle(() -> pages.server.smsCodes.containsKey("13800000001") && verify.countingDown);
        assertTrue(verify.countingDown);
        // The code typed in is the one the stub server recorded for this number in smsCodes.
        verify.passwordInput.setText(pages.server.smsCodes.get("13800000001"));
        verify.confirmButton.performClick();
        Pages.settle(() -> PhoneVerifyFragment.ticket != null);

        // With a ticket issued, ModifyPasswordFragment is the top page of the same activity.
        ModifyPasswordFragment modify = Pages.top((FragmentContainerActivity) verify.getActivity());
        modify.newPasswordInput.setText("NewPass#2024");
        modify.confirmPasswordInput.setText("NewPass#2024");
        modify.confirmButton.performClick();
        Pages.settle(() -> modify.getActivity().isFinishing());
        // On success the page finishes with result code 1 and the phone number as its "phone"
        // extra.
        assertEquals(1, shadowOf(modify.getActivity()).getResultCode());
        assertEquals("13800000001", shadowOf(modify.getActivity()).getResultIntent().getStringExtra("phone"));
        assertEquals("[10001]", login("NewPass#2024").toString());
    }

    @Test
    public void wrongCodeAndWeakPasswordsAreRefused() throws Exception {
        PhoneVerifyFragment verify = forgotPassword();
        // Ten digits, one short of 13800000001, so the number check refuses it with the toast
        // straight after the click.
        verify.nameInput.setText("1380000000");
        verify.getCodeButton.performClick();
        assertEquals("请输入正确手机号", Pages.toast());
        verify.nameInput.setText("13800000001");
        // 000000 is not a code the server recorded for this number, so no ticket is issued.
        verify.passwordInput.setText("000000");
        verify.confirmButton.performClick();
        // A condition that never holds keeps settle from returning early, so any answer to the
        // confirm has its turn before ticket is checked.
        Pages.settle(() -> false);
        assertNull(PhoneVerifyFragment.ticket);

        // A fake ticket lets the modify page be opened directly; the first two checks are refused
        // on the device, as their toasts are read straight after the clicks.
        PhoneVerifyFragment.ticket = "not-a-ticket";
        ModifyPasswordFragment modify = (ModifyPasswordFragment) Pages.open("page://main/ModifyPsFragment", null)
                .getCustomFragmentManager().getTopFragment();
        // "short" has 5 characters, under the 8-character minimum the toast states.
        modify.newPasswordInput.setText("short");
        modify.confirmPasswordInput.setText("short");
        modify.confirmButton.performClick();
        assertEquals("密码最少8位,最多20位,三种字符", Pages.toast());
        modify.newPasswordInput.setText("NewPass#2024");
        modify.confirmPasswordInput.setText("NewPass#2025");
        modify.confirmButton.performClick();
        assertEquals("两次输入不相同", Pages.toast());
        modify.confirmPasswordInput.setText("NewPass#2024");
        modify.confirmButton.performClick();
        Pages.settle(() -> false);
        // The server refuses the fake ticket, so the page keeps result code 0 and the old password
        // still logs in.
        assertEquals(0, shadowOf(modify.getActivity()).getResultCode());
        assertEquals("[10001]", login("reader123").toString());
    }
}
