/*
 * Drives the teen-mode page inside FragmentContainerActivity under Robolectric. It opens the
 * password page from the page's first button, types passwords into it, and checks both the global
 * flag PluginRely.isTeenMode() and what the teen page shows once it is back on top. Each test
 * builds its own activity through open(). Every click is followed by idling the main looper, so
 * page pushes and pops posted by the click have run before the next lookup of the top page.
 */
package app.teen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.selmero.reader.common.R;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.main.FragmentContainerActivity;
import com.selmero.reader.mvp.BaseFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class TeenModeFragmentTest {

    private FragmentContainerActivity open() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FragmentContainerActivity.class);
        // The "url" extra selects the teen-mode page as the activity's first page, so
        // getTopFragment() right after setup returns it.
        intent.putExtra("url", "page://main/teenModel");
        return Robolectric.buildActivity(FragmentContainerActivity.class, intent).setup().get();
    }

    private static void enter(BaseFragment<?> page, String ps) {
        ViewGroup root = (ViewGroup) page.getView();
        ((EditText) root.getChildAt(1)).setText(ps);
        root.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void setPasswordTurnsTeenModeOnAndPageShowsIt() {
        FragmentContainerActivity activity = open();
        BaseFragment<?> teen = activity.getCustomFragmentManager().getTopFragment();
        TextView status = teen.getView().findViewById(R.id.tv_teen);
        assertEquals("未开启", status.getText().toString());

        teen.getView().findViewById(R.id.bt_1).performClick();
        ShadowLooper.idleMainLooper();
        BaseFragment<?> password = activity.getCustomFragmentManager().getTopFragment();
        assertTrue(password instanceof TeenPasswordFragment);
        // The first entry sets the password and the second must repeat it; only after the matching
        // repeat does the mode turn on and the page close.
        enter(password, "1234");
        enter(password, "1234");

        assertTrue(PluginRely.isTeenMode());
        assertEquals(teen, activity.getCustomFragmentManager().getTopFragment());
        assertEquals("已开启", ((TextView) teen.getView().findViewById(R.id.tv_teen)).getText().toString());
        assertEquals(View.VISIBLE, teen.getView().findViewById(R.id.bt_2).getVisibility());
    }

    @Test
    public void passwordPageRefusesWrongOrMismatchedPasswords() {
        FragmentContainerActivity activity = open();
        BaseFragment<?> teen = activity.getCustomFragmentManager().getTopFragment();
        teen.getView().findViewById(R.id.bt_1).performClick();
        ShadowLooper.idleMainLooper();
        BaseFragment<?> password = activity.getCustomFragmentManager().getTopFragment();
        enter(password, "1234");
        // A repeat that differs from the first entry leaves the mode off.
        enter(password, "4321");
        assertFalse(PluginRely.isTeenMode());
        // After the mismatch, the two-digit entry does not turn the mode on; the two equal 5555
        // entries that follow do.
        enter(password, "12");
        enter(password, "5555");
        enter(password, "5555");
        assertTrue(PluginRely.isTeenMode());

        teen.getView().findViewById(R.id.bt_2).performClick();
        ShadowLooper.idleMainLooper();
        BaseFragment<?> off = activity.getCustomFragmentManager().getTopFragment();
        // On the page opened by bt_2, a password other than the one set keeps the mode on and
        // leaves that page on top; the set one turns the mode off.
        enter(off, "1234");
        assertTrue(PluginRely.isTeenMode());
        assertEquals(off, activity.getCustomFragmentManager().getTopFragment());
        enter(off, "5555");
        assertFalse(PluginRely.isTeenMode());
        assertEquals("未开启", ((TextView) teen.getView().findViewById(R.id.tv_teen)).getText().toString());
    }
}
