/*
 * Drives ExtImgUtil, the image picker, through a host BaseActivity, reading the intents it starts
 * from the shadow activity. start() either opens a picker for the preset open type or first shows
 * a dialog. result() and permissionsResult() receive what the host would pass on. Across the three
 * tests: granted storage permissions lead straight to the gallery and then to UCropActivity; a
 * missing camera permission is explained, then requested, then the camera opens; and without a
 * preset type the user picks camera or gallery. The find helper locates buttons by their visible
 * text.
 */
package com.selmero.reader.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.selmero.reader.main.UCropActivity;
import com.selmero.reader.mvp.BaseActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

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
public class ExtImgUtilTest {

    /**
     * Depth-first search for the first TextView whose text equals the given string; contentEquals
     * compares with any CharSequence, including spanned text.
     */
    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * A 300x150 opaque image in the cache directory, returned as a file URI for the pick result.
     */
    private static Uri galleryImage() throws Exception {
        Bitmap image = Bitmap.createBitmap(300, 150, Bitmap.Config.ARGB_8888);
        image.eraseColor(0xFF3366CC);
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "gallery.png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            image.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    @Test
    public void galleryPickIsCroppedToTheRatio() throws Exception {
        // With storage already granted, start() opens the picker at once instead of showing the
        // explanation dialog.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        BaseActivity<?> host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ExtImgUtil util = new ExtImgUtil(host).setOpenType(ExtImgUtil.OpenType_img);
        util.start();
        ShadowActivity.IntentForResult pick = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, pick.intent.getAction());
        assertEquals(ExtImgUtil.requestImgCode, pick.requestCode);

        // A successful pick returns true and starts UCropActivity with the crop request code.
        assertTrue(util.result(ExtImgUtil.requestImgCode, Activity.RESULT_OK, new Intent().setData(galleryImage())));
        ShadowActivity.IntentForResult crop = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(UCropActivity.class.getName(), crop.intent.getComponent().getClassName());
        assertEquals(ExtImgUtil.requestCorpCode, crop.requestCode);

        UCropActivity cropScreen = Robolectric.buildActivity(UCropActivity.class, crop.intent).setup().get();
        // The confirm button is found by its label and ends the crop with RESULT_OK.
        find(cropScreen.getWindow().getDecorView(), "确定").performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(cropScreen).getResultCode());

        Intent data = shadowOf(cropScreen).getResultIntent();
        // The crop result returns false, unlike the pick result.
        assertFalse(util.result(ExtImgUtil.requestCorpCode, Activity.RESULT_OK, data));
        Bitmap cropped;
        try (InputStream in = host.getContentResolver().openInputStream(data.getData())) {
            cropped = BitmapFactory.decodeStream(in);
        }
        // The 2:1 source comes back as a 150x150 square, as tall as the source.
        assertEquals(150, cropped.getHeight());
        assertEquals(150, cropped.getWidth());
    }

    @Test
    public void missingPermissionIsExplainedThenAskedThenPicks() {
        // Nothing is granted here, so a camera start shows the explanation dialog and starts no
        // activity.
        BaseActivity<?> host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        ExtImgUtil util = new ExtImgUtil(host).setOpenType(ExtImgUtil.OpenType_camera);
        util.start();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertEquals(null, shadowOf(host).getNextStartedActivityForResult());

        find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "我知道了").performClick();
        // The acknowledgement button in the dialog requests permissions with code 1001.
        assertEquals(1001, shadowOf(host).getLastRequestedPermission().requestCode);
        // A result of -1, PERMISSION_DENIED, returns false and starts nothing, while 0,
        // PERMISSION_GRANTED, returns true and opens the camera.
        assertFalse(util.permissionsResult(1001, new String[]{Manifest.permission.CAMERA}, new int[]{-1}));

        assertTrue(util.permissionsResult(1001, new String[]{Manifest.permission.CAMERA}, new int[]{0}));
        ShadowActivity.IntentForResult camera = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(android.provider.MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        assertEquals(ExtImgUtil.requestCameraCode, camera.requestCode);
    }

    @Test
    public void withoutPresetTypeTheUserChoosesCameraOrGallery() {
        BaseActivity<?> host = Robolectric.buildActivity(BaseActivity.class).setup().get();
        // With no open type set, start() shows a dialog with a camera entry and a gallery entry.
        new ExtImgUtil(host).start();
        View root = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        assertTrue(find(root, "拍照") != null);
        assertTrue(find(root, "从手机相册选择") != null);
    }
}
