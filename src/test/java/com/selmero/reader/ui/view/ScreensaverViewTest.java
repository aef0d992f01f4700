/*
 * Draws the screensaver view of PhotoActivity into a bitmap and checks the colour at the screen
 * centre. The static synced helper writes a solid-colour cover as screensaver/v<version>/cover.png
 * and stores the version under "ssv" before the activity is built. The tests then cover a synced
 * cover, the built-in cover when nothing was synced, and a cover exactly as wide as the real
 * display. The first test also checks that a touch finishes the activity.
 */
package com.selmero.reader.ui.view;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.selmero.reader.data.SmallDataManager;
import com.selmero.reader.main.PhotoActivity;
import com.selmero.reader.app.PathHelper;
import com.selmero.reader.util.Device;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ScreensaverViewTest {

    @Test
    public void idleScreenShowsTheSyncedCoverAndATouchCloses() throws Exception {
        // Written before the activity is built so the view finds version 1 when it is created.
        synced(1, 60, 90, Color.rgb(200, 30, 30));

        // Every test opens PhotoActivity with this same "type" extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class).putExtra("type", 1);
        PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class, intent).setup().get();
        ScreensaverView saver = activity.screensaverView;

        // A 60x90 cover drawn into 320x480 must reach the centre pixel for the check below to see
        // its colour.
        int w = 320, h = 480;
        Bitmap screen = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        saver.onDraw(new Canvas(screen));
        // the cover is scaled up and centred on the screen
        assertEquals(Color.rgb(200, 30, 30), screen.getPixel(w / 2, h / 2) | 0xFF000000);

        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN near the corner is enough; no ACTION_UP is sent.
        saver.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void beforeTheFirstSyncTheBuiltInCoverShows() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class).putExtra("type", 1);
        // created only: resuming would start the page turns and the background sync
        PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class, intent).create().get();

        Bitmap screen = Bitmap.createBitmap(320, 480, Bitmap.Config.ARGB_8888);
        activity.screensaverView.onDraw(new Canvas(screen));
        // No "ssv" version is stored in this test, so the centre shows the built-in cover's
        // colour.
        assertEquals(Color.rgb(0x2E, 0x6F, 0xD8), screen.getPixel(160, 240) | 0xFF000000);
    }

    @Test
    public void aCoverExactlyAsWideAsTheScreenShows() throws Exception {
        // a synced cover that fits the screen width exactly: no scaling either way
        int w = Device.DisplayRealWidth(), h = Device.DisplayRealHeight();
        // A width equal to Device.DisplayRealWidth and a height of 100 well below the display
        // height leave width as the side that decides the fit.
        synced(2, w, 100, Color.rgb(30, 160, 60));

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PhotoActivity.class).putExtra("type", 1);
        PhotoActivity activity = Robolectric.buildActivity(PhotoActivity.class, intent).create().get();

        // The canvas uses the real display size, so the cover width matches the canvas exactly.
        Bitmap screen = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        activity.screensaverView.onDraw(new Canvas(screen));
        assertEquals(Color.rgb(30, 160, 60), screen.getPixel(w / 2, h / 2) | 0xFF000000);
    }

    /** what a sync leaves behind: the version and its cover under screensaver/v<version> */
    static void synced(int version, int width, int height, int color) throws Exception {
        // The directory is named "v" plus the version, for example ".../v2" for version 2.
        File dir = new File(PathHelper.getScreensaverPath() + "/v" + version);
        dir.mkdirs();
        Bitmap cover = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        cover.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(new File(dir, "cover.png"))) {
            // PNG is lossless, so the colour read back from the screen is the exact colour
            // written.
            cover.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The version is stored last, so the key only ever points at a directory that already
        // holds its cover.
        SmallDataManager.getInstance().putInt("ssv", version);
    }
}
