/*
 * Glide bitmap transformation that rotates each image by a fixed angle, and keys its cached
 * results by class name plus that angle.
 */
package com.selmero.reader.global.image;

import android.graphics.Bitmap;
import android.graphics.Matrix;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.ByteBuffer;
import java.security.MessageDigest;

public class RotateTransformation extends BitmapTransformation {
    /**
     * CHARSET is the charset Glide's Key interface provides for cache-key bytes.
     */
    public static final byte[] ID_BYTES = "com.selmero.reader.global.image.RotateTransformation".getBytes(CHARSET);
    public float degrees;

    public RotateTransformation(float degrees) {
        this.degrees = degrees;
    }

    @Override
    public int hashCode() {
        // Constant hash ignores degrees, so all rotations share one hash; the disk cache key
        // includes the angle.
        return -1180766929;
    }

    @Override
    public Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The returned bitmap is sized to the rotated bounds, so 90 degrees turns 200x100 into
        // 100x200. outWidth, outHeight and the pool are not used, and the final true enables
        // filtering.
        Bitmap bitmap = Bitmap.createBitmap(
                toTransform,
                0,
                0,
                toTransform.getWidth(),
                toTransform.getHeight(),
                matrix,
                true
        );
        return bitmap;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID_BYTES);
        // The angle is written as four big-endian float bytes, so 90 and 180 degrees produce
        // different disk keys.
        messageDigest.update(ByteBuffer.allocate(4).putFloat(degrees).array());
    }
}
