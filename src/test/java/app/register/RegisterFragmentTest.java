/*
 * Exercises the registration page through its UI against the Pages test server. Setup opens the
 * login page, runs the tourist start, taps the register title and keeps the register fragment now
 * on top; teardown stops the server. One test gets an SMS code after solving the puzzle and
 * registers with it and a strong password, ending signed in with that phone. The other shows a
 * weak password rejected with a toast and an invented code registering nobody.
 */
package app.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.selmero.reader.account.Pages;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.main.FragmentContainerActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import mibevex.LoginFragment;

@RunWith(RobolectricTestRunner.class)
public class RegisterFragmentTest {
    private static final String PHONE = "13900000002";
    private Pages pages;
    private RegisterFragment register;

    @Before
    public void start() throws Exception {
        pages = new Pages();
        FragmentContainerActivity activity = Pages.open("page://main/LoginFragment", null);
        pages.touristStart();
        LoginFragment login = (LoginFragment) activity.getCustomFragmentManager().getTopFragment();
        login.registerTitle.performClick();
        // The register page opened by the tap is whatever fragment is now on top of the activity.
        register = Pages.top(activity);
    }

    @After
    public void stop() {
        pages.stop();
    }

    /**
     * The signed-in user's phone, or null when no one is signed in.
     */
    private static String phone() {
        User user = UserDataManager.getInstance().getCurrentUser();
        return user == null ? null : user.getPhone();
    }

    @Test
    public void newPhoneRegistersWithItsSmsCodeAndIsSignedIn() throws Exception {
        register.inputField1.setText(PHONE);
        register.captchaButton2.performClick();
        pages.solvePuzzle();
        // The test server records each code it sends, so waiting for this phone's entry shows the
        // code request went through.
        Pages.settle(() -> pages.server.smsCodes.containsKey(PHONE));
        register.inputField2.setText(pages.server.smsCodes.get(PHONE));
        register.inputField3.setText("Reg#Pass2024");
        register.agreementBox.performClick();
        register.loginButton.performClick();
        Pages.settle(() -> PHONE.equals(phone()));
        assertEquals(PHONE, phone());
    }

    @Test
    public void weakPasswordOrWrongCodeRegistersNobody() {
        register.inputField1.setText(PHONE);
        register.inputField2.setText("123456");
        register.inputField3.setText("weak");
        register.agreementBox.performClick();
        register.loginButton.performClick();
        // The toast states the password rule: 8 to 20 characters of three kinds.
        assertEquals("密码最少8位,最多20位,三种字符", Pages.toast());
        register.inputField3.setText("Reg#Pass2024");
        register.loginButton.performClick();
        // Settles with a condition that never holds, letting pending requests run out before
        // checking that no one was signed in.
        Pages.settle(() -> false);
        assertNull(phone());
    }
}
