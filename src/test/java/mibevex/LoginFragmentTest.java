/*
 * Drives LoginFragment inside a FragmentContainerActivity against a stub server owned by Pages.
 * The tests cover sign-in by password, SMS code, WeChat code and identity-provider answer, the
 * user-agreement dialog, and a pass-code gate for a user who is not a member of the current
 * library. enter fills the name and password, clicks login and drains the main looper;
 * Pages.settle waits for asynchronous answers. A successful sign-in shows as current user id 10001
 * and result code 1 on the activity.
 */
package mibevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selmero.reader.account.Account;
import com.selmero.reader.account.Pages;
import com.selmero.reader.common.R;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.Tenant;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.main.FragmentContainerActivity;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.ui.dialog.CenterCommentDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import app.register.RegisterFragment;
import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LoginFragmentTest {
    private Pages pages;
    private StubServer server;
    private FragmentContainerActivity activity;
    private LoginFragment login;

    @Before
    public void start() throws Exception {
        pages = new Pages();
        server = pages.server;
        activity = Pages.open("page://main/LoginFragment", null);
        // The login page is the top fragment of the container's own fragment stack.
        login = (LoginFragment) activity.getCustomFragmentManager().getTopFragment();
    }

    @After
    public void stop() {
        pages.stop();
    }

    /**
     * Null when no user is signed in.
     */
    private Long userId() {
        User user = UserDataManager.getInstance().getCurrentUser();
        return user == null ? null : user.getId();
    }

    private void enter(String name, String password) {
        login.nameInput.setText(name);
        login.passwordInput.setText(password);
        login.loginButton.performClick();
        // Drains work posted by the click, so that the agreement dialog, when there is one, is up
        // before it is answered.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void answerAgreement(int button) {
        // Takes the most recent dialog; it must be showing before one of its buttons, found by
        // resource id, is clicked.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
    }

    @Test
    public void passwordLoginAfterAgreeingSignsTheUserIn() {
        enter("reader01", "reader123");
        // The box is not ticked, so login first asks for agreement; submitting continues the login
        // and sets agreed.
        answerAgreement(R.id.type1_submit);
        Pages.settle(() -> shadowOf(activity).getResultCode() == 1);
        assertEquals(10001L, (long) userId());
        assertTrue(login.agreed);
        assertEquals(1, shadowOf(activity).getResultCode());
    }

    @Test
    public void withoutAgreementNothingIsSentAndAWrongPasswordKeepsThePage() {
        enter("reader01", "reader123");
        answerAgreement(R.id.type1_cancel);
        // After cancelling, pending work still gets its chance to run, yet no user is signed in.
        Pages.settle(() -> false);
        assertNull(userId());
        assertFalse(login.agreed);

        // Tapping the agreement row ticks the box, so the next login goes ahead without the
        // dialog.
        login.agreementContainer.performClick();
        assertTrue(login.agreementCheckBox.isSelected());
        enter("reader01", "wrong");
        // Waits for the login button to be disabled; with the wrong password no one is signed in,
        // the result code stays 0 and the page stays open.
        Pages.settle(() -> !login.loginButton.isEnabled());
        assertNull(userId());
        assertEquals(0, shadowOf(activity).getResultCode());
        assertFalse(activity.isFinishing());
    }

    @Test
    public void smsCodeFromTheSolvedPuzzleSignsIn() throws Exception {
        // The phone tab switches to phone number and SMS code login; the agreement is ticked in
        // advance.
        login.phoneTab.performClick();
        login.agreementContainer.performClick();
        login.nameInput.setText("13800000001");
        // Tapping the code field brings up the puzzle; once it is solved, the server records an
        // SMS code for the number.
        login.codeInput.performClick();
        pages.solvePuzzle();
        Pages.settle(() -> server.smsCodes.containsKey("13800000001"));
        // The code the server recorded is entered in place of a password.
        enter("13800000001", server.smsCodes.get("13800000001"));
        Pages.settle(() -> shadowOf(activity).getResultCode() == 1);
        assertEquals(10001L, (long) userId());
    }

    @Test
    public void weChatCodeSignsInABoundUserAndOffersRegisterToAnUnboundOne() {
        // Binds the first user to openid-1; wx-code-1 maps to that openid and wx-code-2 to an
        // unbound one.
        server.data.getJSONArray("users").getJSONObject(0).put("wechat", "openid-1");
        server.wechatCodes.put("wx-code-1", "openid-1");
        server.wechatCodes.put("wx-code-2", "openid-new");
        // call is invoked directly with state 0 and a code, the shape of a PagerNotifyManager
        // notification.
        login.call(0, "wx-code-2");
        Pages.settle(() -> ShadowDialog.getLatestDialog() instanceof CenterCommentDialog);
        TextView text = ShadowDialog.getLatestDialog().findViewById(R.id.content_text);
        // The unbound code brings up the register prompt dialog and signs no one in.
        assertEquals("当前微信未注册账号", text.getText().toString());
        assertNull(userId());

        login.call(0, "wx-code-1");
        Pages.settle(() -> shadowOf(activity).getResultCode() == 1);
        assertEquals(10001L, (long) userId());
    }

    @Test
    public void identityProviderAnswerSignsIn() {
        server.data.getJSONArray("users").getJSONObject(0).put("mibevex", "carsi-7");
        // The provider's answer arrives as JSON in the data extra: status 1, the account at the
        // provider, and tenant 101165, which becomes the current tenant.
        login.onActivityResult(555, 555, new android.content.Intent()
                .putExtra("data", "{\"status\":1,\"mibevex\":\"carsi-7\",\"tenantId\":\"101165\"}"));
        Pages.settle(() -> shadowOf(activity).getResultCode() == 1);
        assertEquals(10001L, (long) userId());
        assertEquals(101165L, (long) UserDataManager.getInstance().getCurrentTenant().getTenantId());
    }

    /** reader01's login, where it is no member: the binding gate's page asks for the pass code and hands it back */
    private void passCodeAtTheGate(String code) {
        enter("reader01", "reader123");
        // Waits until a new activity has been started, the page of the gate.
        Pages.settle(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        RegisterFragment gate = Pages.top(activity);
        assertEquals("请输入通行码", gate.inputField0.getHint().toString());
        gate.inputField0.setText(code);
        gate.loginButton.performClick();
        Activity page = gate.getActivity();
        // Robolectric does not pass results between activities by itself, so the gate page's
        // result code and intent are handed back to the login activity here.
        shadowOf(activity).receiveResult(page.getIntent(), shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
    }

    @Test
    public void nonMemberSignsInOnCityLibraryOnceItsPassCodeBindsIt() {
        // The user is a member only of tenant 101164, so a login on tenant 101165 meets the gate.
        server.data.getJSONArray("users").getJSONObject(0).put("tenants", JSON.parseArray("[101164]"));
        // Switches to tenant 101165 as a tourist before logging in.
        pages.touristStart();
        Tenant city = new Tenant();
        city.setTenantId(101165L);
        Account.getInstance().switchTenant(city, new Fetcher.OnFetchFinishListener<NetInfo<?>>());
        Pages.settle(() -> UserDataManager.getInstance().getCurrentTenant().getTenantId() == 101165L);
        login.agreementContainer.performClick();

        passCodeAtTheGate("CITY2000");
        // A wrong pass code ends in the invalid-code toast.
        Pages.settle(() -> "您输入的机构通行码无效".equals(Pages.toast()));
        assertEquals("您输入的机构通行码无效", Pages.toast());
        // With the right code the user is bound to tenant 101165 and the login completes there.
        passCodeAtTheGate("CITY2024");
        Pages.settle(() -> shadowOf(activity).getResultCode() == 1);
        assertEquals(10001L, (long) userId());
        assertEquals(101165L, (long) UserDataManager.getInstance().getCurrentTenant().getTenantId());
    }
}
