package app.plugin;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.selmero.reader.AppHost;
import com.selmero.reader.main.MainActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stub.server.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ApkUpdateManagerTest {
    private final StubServer server = new StubServer();

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("reader.server");
    }

    @Test
    public void anOfferedUpdateShowsItsDialogAndCancellingGoesHome() throws Exception {
        server.data.getJSONObject("app").put("versionCode", 10000700);
        server.data.getJSONObject("app").put("version", "2.4.0");
        server.start(0);
        System.setProperty("reader.server", server.url());
        AppHost host = new AppHost().launch().run(300);
        AppHost.find("bt_right").performClick();
        assertTrue(AppHost.screenText(), host.runUntil(() -> AppHost.find("版本提醒") != null, 10000));
        assertNotNull(AppHost.find("Fixes and improvements"));

        AppHost.find("取消").performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 15000));
    }
}
