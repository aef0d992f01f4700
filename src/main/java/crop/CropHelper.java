package crop;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.selmero.reader.main.UCropActivity;
import com.yalantis.ucrop.UCrop;

/**
 * 裁剪请求：组装裁剪页 UCropActivity 的参数并启动
 */
public class CropHelper {
    /**
     * One intent collects the extras across the chained calls before start.
     */
    private final Intent intent = new Intent();

    private CropHelper(Uri source, Uri destination) {
        intent.putExtra(UCrop.EXTRA_INPUT_URI, source);
        intent.putExtra(UCrop.EXTRA_OUTPUT_URI, destination);
    }

    public static CropHelper of(Uri source, Uri destination) {
        return new CropHelper(source, destination);
    }

    /**
     * A ratio, not pixels: 16, 9 asks for 16:9.
     */
    public CropHelper setAspectRatio(float x, float y) {
        intent.putExtra(UCrop.EXTRA_ASPECT_RATIO_X, x);
        intent.putExtra(UCrop.EXTRA_ASPECT_RATIO_Y, y);
        return this;
    }

    /**
     * An upper bound on the cropped result's width and height in pixels.
     */
    public CropHelper setMaxSize(int width, int height) {
        intent.putExtra(UCrop.EXTRA_MAX_SIZE_X, width);
        intent.putExtra(UCrop.EXTRA_MAX_SIZE_Y, height);
        return this;
    }

    public void start(Activity activity, int requestCode) {
        // The target class is set only here, because it needs the launching activity.
        intent.setClass(activity, UCropActivity.class);
        // The result comes back to this activity's onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }
}
