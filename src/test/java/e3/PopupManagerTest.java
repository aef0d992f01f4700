/*
 * Runs the app's home screen against a ReaderServer rule holding one notice popup. It checks that
 * the popup appears with its title and intro text, closes on its close button, and does not come
 * back after the user switches tabs away and back.
 */
package e3;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;

import android.view.ViewGroup;

import com.alibaba.fastjson.JSON;
import com.selmero.reader.AppHost;
import com.selmero.reader.ReaderServer;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PopupManagerTest {
    @Rule
    public final ReaderServer server = new ReaderServer();

    @Test
    public void aServerPopupShowsOnce() throws Exception {
        server.data.getJSONArray("popups").add(JSON.parseObject(
                "{\"model\":\"notice\",\"title\":\"Library notice\",\"intro\":\"Open until 9 pm\",\"confirm\":{\"text\":\"OK\",\"type\":\"0\",\"value\":\"\"}}"));
        AppHost host = new AppHost().startHome();
        // Waits up to 5000 for the popup's title to be found on screen.
        host.runUntil(() -> AppHost.find("Library notice") != null, 5000);
        assertNotNull(AppHost.find("Open until 9 pm"));

        AppHost.find("notice_close").performClick();
        host.run(300);
        assertNull(AppHost.find("Library notice"));
        ViewGroup tabs = (ViewGroup) AppHost.find("main_tab_item_parent");
        // Clicking child 1 and then child 0 leaves the first tab and returns to it, giving the
        // popup a chance to show again.
        tabs.getChildAt(1).performClick();
        tabs.getChildAt(0).performClick();
        host.run(500);
        assertNull(AppHost.find("Library notice"));
    }
}
