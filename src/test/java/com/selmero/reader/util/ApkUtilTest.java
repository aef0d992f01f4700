/*
 * Checks that ApkUtil.install hands an existing .apk file to the package installer through a
 * content URI from the app's FileProvider. It also checks that a non-.apk file and a missing path
 * start no activity. A second test pins the colour-alpha helpers of ViewUtil.
 */
package com.selmero.reader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ApkUtilTest {

    @Test
    public void downloadedApkIsHandedToTheInstallerThroughTheFileProvider() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File apk = new File(app.getFilesDir(), "update/reader-2.apk");
        apk.getParentFile().mkdirs();
        // The passing case needs only an existing file with an .apk name; its content is just two
        // bytes.
        Files.write(apk.toPath(), new byte[]{'P', 'K'});

        assertTrue(ApkUtil.install(app, apk.getPath()));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("content", intent.getData().getScheme());
        assertEquals(app.getPackageName() + ".header.provider", intent.getData().getAuthority());
        // The read grant lets the installer open the content URI.
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);

        File notApk = new File(app.getFilesDir(), "update/readme.txt");
        Files.write(notApk.toPath(), new byte[]{1});
        assertFalse(ApkUtil.install(app, notApk.getPath()));
        assertFalse(ApkUtil.install(app, new File(app.getFilesDir(), "missing.apk").getPath()));
        // Neither refused call started anything, so no further intent is queued.
        assertEquals(null, shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void themeColoursTakeTheGivenAlpha() {
        // Half of 255 is 127.5, and the result 0x80 (128) shows it is rounded up.
        assertEquals(0x80FF3366, ViewUtil.percentageAlphaColor(0xFFFF3366, 0.5f));
        // A negative alpha ends as 0x00, while the RGB part stays.
        assertEquals(0x00FF3366, ViewUtil.alphaColor(0x12FF3366, -4));
        // The given alpha 0x40 replaces 0xFF and keeps 0x123456.
        assertEquals(0x40123456, ViewUtil.alphaThemeColor(0xFF123456, 0x40));
    }
}
