/*
 * Opens ScanActivity the way PluginRely.openScan does, checks request code 7777, and hands it an
 * album image as if a picker had returned one. A readable QR code must end the activity with
 * RESULT_OK and the decoded text in resultStr. A blank image must leave it open with a dialog, and
 * a missing camera permission must bring a dialog first. Native graphics mode gives the bitmaps
 * real pixels to encode and decode.
 */
package com.selmero.reader.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;

import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.mvp.BaseActivity;
import com.selmero.reader.util.BitmapUtil;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScanActivityTest {

    private ScanActivity openScan() {
        // Granting the camera first keeps the permission dialog out of the album tests.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        BaseActivity<?> host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        PluginRely.openScan();
        ShadowActivity.IntentForResult started = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(7777, started.requestCode);
        return Robolectric.buildActivity(ScanActivity.class, started.intent).setup().get();
    }

    private void pickAlbumImage(ScanActivity scan, Bitmap image) throws Exception {
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "album.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // Request code 777 is the one the activity is expected to use for the album pick.
        scan.onActivityResult(777, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        // shutdown lets queued decoding finish, and awaitTermination blocks for up to 30 s. Only
        // after that does idle run the result the task posted to the main thread; idling first
        // would miss it.
        scan.executor.shutdown();
        scan.executor.awaitTermination(30, java.util.concurrent.TimeUnit.SECONDS);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void albumImageWithQrCodeIsReadBack() throws Exception {
        ScanActivity scan = openScan();
        // The 400×400 code must decode back to exactly the same string.
        pickAlbumImage(scan, BitmapUtil.encodeAsBitmap("https://h5.example/book?id=42", 400, 400));

        assertTrue(scan.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        assertEquals("https://h5.example/book?id=42", shadowOf(scan).getResultIntent().getStringExtra("resultStr"));
    }

    @Test
    public void albumImageWithoutCodeShowsFailureAndStays() throws Exception {
        ScanActivity scan = openScan();
        Bitmap blank = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        // An all-white image holds no code to find.
        blank.eraseColor(0xFFFFFFFF);
        pickAlbumImage(scan, blank);

        assertFalse(scan.isFinishing());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
    }

    @Test
    public void withoutCameraPermissionAnExplanationComesFirst() {
        // Nothing is granted here, so ScanActivity starts without camera permission.
        BaseActivity<?> host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        PluginRely.openScan();
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        Robolectric.buildActivity(ScanActivity.class, intent).setup();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
