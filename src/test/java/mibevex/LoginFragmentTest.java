package mibevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.widget.TextView;

import com.selmero.reader.account.Pages;
import com.selmero.reader.common.R;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.main.FragmentContainerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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
        login = (LoginFragment) activity.getCustomFragmentManager().getTopFragment();
    }

    @After
    public void stop() {
        pages.stop();
    }

    /** waits for the account thread and the server, running the main looper meanwhile */
    private void settle(java.util.function.BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.yield();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Long userId() {
        User user = UserDataManager.getInstance().getCurrentUser();
        return user == null ? null : user.getId();
    }

    private void enter(String name, String password) {
        login.nameInput.setText(name);
        login.passwordInput.setText(password);
        login.loginButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void answerAgreement(int button) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.findViewById(button).performClick();
    }

    @Test
    public void passwordLoginAfterAgreeingSignsTheUserIn() {
        enter("reader01", "reader123");
        answerAgreement(R.id.type1_submit);
        settle(() -> shadowOf(activity).getResultCode() == 1);
        assertEquals(10001L, (long) userId());
        assertTrue(login.agreed);
        assertEquals(1, shadowOf(activity).getResultCode());
    }

    @Test
    public void withoutAgreementNothingIsSentAndAWrongPasswordKeepsThePage() {
        enter("reader01", "reader123");
        answerAgreement(R.id.type1_cancel);
        settle(() -> false);
        assertNull(userId());
        assertFalse(login.agreed);

        login.agreementContainer.performClick();
        assertTrue(login.agreementCheckBox.isSelected());
        enter("reader01", "wrong");
        settle(() -> !login.loginButton.isEnabled());
        assertNull(userId());
        assertEquals(0, shadowOf(activity).getResultCode());
        assertFalse(activity.isFinishing());
    }
}
