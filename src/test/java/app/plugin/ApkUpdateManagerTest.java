package app.plugin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selmero.reader.AppHost;
import com.selmero.reader.ReaderServer;
import com.selmero.reader.main.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApkUpdateManagerTest {
    @Rule
    public final ReaderServer server = new ReaderServer();

    @Test
    public void anUpdateOfferedAtTheNextStartShowsItsDialogAndCancellingGoesHome() throws Exception {
        // the first start has no user yet, so it asks for no update
        AppHost host = new AppHost().startHome();
        server.data.getJSONObject("app").put("versionCode", 10000700);
        server.data.getJSONObject("app").put("version", "2.4.0");
        host.top().finish();
        host.launch();
        assertTrue(AppHost.screenText(), host.runUntil(() -> AppHost.find("版本提醒") != null, 10000));
        assertNotNull(AppHost.find("Fixes and improvements"));

        AppHost.find("取消").performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 15000));
    }
}
