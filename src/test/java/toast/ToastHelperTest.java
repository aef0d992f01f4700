/*
 * Checks that toasts from PluginRely.showToast and from APP.sendMessage3 go through ToastHelper's
 * single shared toast on the hosted page, reading the shown text back through Robolectric's
 * ShadowToast.
 */
package toast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import android.text.Html;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.selmero.reader.app.APP;
import com.selmero.reader.common.R;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.ui.fragment.common.CommonListFragmentTest;
import com.selmero.reader.ui.fragment.common.CommonVpFragmentTest;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ToastHelperTest {

    @Before
    public void openScreen() {
        // the shared toast is static; one made in an earlier test belongs to that test's application
        ToastHelper.toast = null;
        // Hosts a page so there is a current screen for the toast to appear on.
        CommonListFragmentTest.host("page://main/toastPage", new CommonVpFragmentTest.Page());
    }

    /**
     * Reads the first child of the toast's view as its TextView, so the toast must be built with a
     * custom view laid out that way.
     */
    private static String shownText() {
        Toast toast = ShadowToast.getLatestToast();
        return ((TextView) ((ViewGroup) toast.getView()).getChildAt(0)).getText().toString();
    }

    @Test
    public void pluginToastShowsOnTheCurrentScreen() {
        PluginRely.showToast("Saved to shelf");
        // The message is posted to the main looper; idling runs it before the text is read.
        ShadowLooper.idleMainLooper();
        assertEquals("Saved to shelf", shownText());
    }

    @Test
    public void oneToastIsReusedForTextSpannedAndResourceMessages() {
        PluginRely.showToast("first");
        ShadowLooper.idleMainLooper();
        Toast first = ShadowToast.getLatestToast();

        // Message 20 carries a Spanned; the shown text is the plain "bold news" with the markup
        // gone.
        APP.sendMessage3(20, Html.fromHtml("<b>bold</b> news"));
        ShadowLooper.idleMainLooper();
        assertEquals("bold news", shownText());

        // Message 21 carries a string resource id, which is resolved to its text before showing.
        APP.sendMessage3(21, R.string.app_name);
        ShadowLooper.idleMainLooper();
        assertEquals(APP.getString2(R.string.app_name), shownText());
        // All three messages reuse the first Toast object.
        assertSame(first, ShadowToast.getLatestToast());
    }
}
