/*
 * Opens PhotoActivity the way a plug-in does, through PluginRely.jump(112, extras) from a started
 * BaseActivity, then builds the activity from the intent that call recorded. One test hands over a
 * bitmap through PluginRely.setPhotoBitmap with scaleType 1, and expects FIT_XY, a close on tap
 * and the cached bitmap cleared on destroy. The other passes three urls with an index past the
 * end, and then an intent with nothing to show.
 */
package com.selmero.reader.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import com.selmero.reader.app.APP;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.mvp.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class PhotoActivityTest {

    /** What a plug-in does: PluginRely.jump(112, intent) from the screen on top. */
    private ActivityController<PhotoActivity> jump112(Intent extras) {
        // The jump needs a screen on top to start from. Robolectric only records started intents,
        // so the intent is read back with getNextStartedActivity.
        BaseActivity<?> host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        PluginRely.jump(112, extras);
        Intent started = shadowOf(host).getNextStartedActivity();
        assertEquals(PhotoActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(PhotoActivity.class, started).setup();
    }

    @Test
    public void screenshotBitmapIsShownStretchedAndTapCloses() {
        Bitmap shot = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        PluginRely.setPhotoBitmap(shot);
        ActivityController<PhotoActivity> controller = jump112(new Intent().putExtra("scaleType", 1));
        PhotoActivity photo = controller.get();

        assertEquals(ImageView.ScaleType.FIT_XY, photo.photoView.getScaleType());
        photo.photoView.performClick();
        assertTrue(photo.isFinishing());
        // The cached bitmap must be cleared only after the full pause, stop and destroy run.
        controller.pause().stop().destroy();
        assertNull(APP.getCachedBitmap());
    }

    @Test
    public void urlListOpensAtTheClampedIndexAndNothingToShowCloses() {
        // The images need not load, because only the pager position is checked.
        ArrayList<String> urls = new ArrayList<>(Arrays.asList("http://127.0.0.1:9/a.png", "http://127.0.0.1:9/b.png",
                "http://127.0.0.1:9/c.png"));
        // showIndex 9 with three urls is clamped to the last index, 2.
        PhotoActivity pager = jump112(new Intent().putExtra("urls", urls).putExtra("showIndex", 9)).get();
        ViewPager shown = (ViewPager) ((ViewGroup) pager.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, shown.getCurrentItem());

        // An intent with no urls and no scaleType must finish the activity at once.
        assertTrue(jump112(new Intent()).get().isFinishing());
    }
}
