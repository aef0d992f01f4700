/*
 * Drives a web page's file input through the storage permission flow. With only reading granted,
 * the page first shows an explanation. Its button makes the activity ask for both permissions with
 * request code 1001. The answer passed to onRequestPermissionsResult then decides whether the
 * chooser opens with request code 2 or the page's callback gets null. The page is opened the way
 * the router opens it: the FragmentContainerActivity is built from the intent that the starting
 * activity recorded.
 */
package com.selmero.reader.app;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;

import app.web.WebFragment;

import com.selmero.reader.AppHost;
import com.selmero.reader.main.FragmentContainerActivity;
import com.selmero.reader.router.Router;
import com.selmero.reader.web.view.MetaWebView;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowApplication;

/** A web page's image upload: storage permissions are checked, explained, asked for and answered through the app's screens. */
@RunWith(RobolectricTestRunner.class)
public class PermissionHelperTest {
    /**
     * The order matters, because the request is compared element by element with
     * assertArrayEquals.
     */
    private static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    @Test
    public void imageUploadAsksForMissingStorageAndChoosesOnlyOnceGranted() {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Reading is granted and writing is not, so exactly one of the two is missing at the first
        // upload.
        app.grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        Activity start = Robolectric.buildActivity(Activity.class).setup().get();
        assertTrue(Router.startActivityOrFragment(start, "http://127.0.0.1:9/pages/mine/fdHelp", null));
        FragmentContainerActivity page = Robolectric.buildActivity(FragmentContainerActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        // Emptied so that the only start seen later is one the upload itself causes.
        app.clearNextStartedActivities();
        MetaWebView web = ((WebFragment) page.getCustomFragmentManager().getTopFragment()).getWebView();
        List<Uri[]> answers = new ArrayList<>();
        // answers::add acts as the file path callback, so every answer the page gives is appended,
        // null ones included.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, null);
        shadowOf(Looper.getMainLooper()).idle();

        // one of the two still missing: the explanation comes first, then the system is asked for both
        assertNull(shadowOf(page).getNextStartedActivityForResult());
        // No chooser was started before this click; clicking the explanation's button is what
        // brings up the permission request.
        AppHost.find("我知道了").performClick();
        ShadowActivity.PermissionsRequest asked = shadowOf(page).getLastRequestedPermission();
        assertEquals(1001, asked.requestCode);
        assertArrayEquals(STORAGE, asked.requestedPermissions);
        app.clearNextStartedActivities();

        int g = PackageManager.PERMISSION_GRANTED;
        // Writing is denied, so no chooser follows.
        page.onRequestPermissionsResult(1001, STORAGE, new int[]{g, PackageManager.PERMISSION_DENIED});
        assertNull(shadowOf(page).getNextStartedActivityForResult());
        // a denial answers the page's file input with nothing, so the page can ask again
        assertEquals(1, answers.size());
        assertNull(answers.get(0));
        // The app still has only reading granted, so a second upload shows the explanation again;
        // this time the answer grants both.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, answers::add, null);
        shadowOf(Looper.getMainLooper()).idle();
        AppHost.find("我知道了").performClick();
        page.onRequestPermissionsResult(1001, STORAGE, new int[]{g, g});
        ShadowActivity.IntentForResult chooser = shadowOf(page).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CHOOSER, chooser.intent.getAction());
        assertEquals(2, chooser.requestCode);

        // once both are granted the chooser opens straight away
        app.grantPermissions(STORAGE);
        // The callback is ignored here. Only the started chooser is checked, and no explanation is
        // clicked first.
        shadowOf(web).getWebChromeClient().onShowFileChooser(web, uris -> { }, null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(page).getNextStartedActivityForResult().intent.getAction());
    }
}
