/*
 * Runs the app end to end against the ReaderServer rule to check the update offer. Once the server
 * advertises a new version, a later launch shows the update dialog, and cancelling it leads to
 * MainActivity. On a further launch with the APK served, nothing is downloaded until the user
 * accepts. Accepting saves the APK under the download path and starts a package-archive
 * ACTION_VIEW intent for that file.
 */
package app.plugin;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.selmero.reader.AppHost;
import com.selmero.reader.ReaderServer;
import com.selmero.reader.app.PathHelper;
import com.selmero.reader.main.MainActivity;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ApkUpdateManagerTest {
    @Rule
    public final ReaderServer server = new ReaderServer();

    @Test
    public void anOfferedUpdateWaitsForItsDialogCancellingGoesHomeAcceptingInstallsTheServedApk() throws Exception {
        // the first start has no user yet, so it asks for no update
        AppHost host = new AppHost().startHome();
        // The app reads these server fields only at start, which is why the top activity is
        // finished and the app relaunched below.
        server.data.getJSONObject("app").put("versionCode", 10000700);
        server.data.getJSONObject("app").put("version", "2.4.0");
        host.top().finish();
        host.launch();
        // The screen text is the failure message, so a failing run shows what was displayed
        // instead of the dialog.
        assertTrue(AppHost.screenText(), host.runUntil(() -> AppHost.find("版本提醒") != null, 10000));
        assertNotNull(AppHost.find("Fixes and improvements"));

        AppHost.find("取消").performClick();
        assertTrue(host.runUntil(() -> host.top() instanceof MainActivity, 15000));

        // offered again at a later start, now with the APK served: accepting installs it
        byte[] apk = "PK apk 2.4.0".getBytes();
        server.files.put("/files/app.apk", apk);
        host.top().finish();
        host.launch();
        assertTrue(AppHost.screenText(), host.runUntil(() -> AppHost.find("版本提醒") != null, 10000));
        // The download is named after the offered version string, placed under the APK download
        // path.
        File downloaded = new File(PathHelper.getApkDownloadPath() + "2.4.0.apk");
        assertFalse("downloaded before it was accepted", downloaded.exists());
        AppHost.find("确定").performClick();
        Intent[] install = new Intent[1];
        // Started activities are drained one at a time until the installer intent appears, since
        // other activities may start first.
        AppHost.waitFor(() -> {
            Intent next = shadowOf(host.app).getNextStartedActivity();
            if (next != null && "application/vnd.android.package-archive".equals(next.getType())) install[0] = next;
            return install[0] != null;
        }, 15000);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertTrue(install[0].getData().toString().endsWith(downloaded.getName()));
        // The saved file must hold exactly the bytes the server served.
        assertArrayEquals(apk, Files.readAllBytes(downloaded.toPath()));
    }
}
