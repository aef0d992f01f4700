/*
 * Static helpers that load, reshape, encode and save Android bitmaps and map book types to short
 * labels. Decoding reads from files, app assets, classpath raw resources, content or document URIs
 * and URLs. Several paths first run a bounds-only decode so calculateInSampleSize, or decodeUri's
 * own loop, can choose an inSampleSize before the full decode. Transform helpers return new
 * bitmaps, but toSquareBitmap, toByteArray and bmpToByteArray (when asked) recycle their input, so
 * callers must not reuse that source. QR bitmaps come from ZXing bit matrices, and images are
 * saved to a path or to the media gallery through the API that fits the SDK level.
 */
package com.selmero.reader.util;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.renderscript.Allocation;
import android.renderscript.Element;
import android.renderscript.RenderScript;
import android.renderscript.ScriptIntrinsicBlur;
import android.text.TextPaint;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;

import com.selmero.reader.app.APP;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

public class BitmapUtil {

    /**
     * Pixel-count cap of 2,764,800 (1920 × 1440).
     */
    private static final int MAX_DECODE_PICTURE_SIZE = 1920 * 1440;
    private static final float BITMAP_SCALE = 0.4f;

    /**
     * Asset path prefix; readBMStream and decode(String, Options) strip its 8 characters before
     * calling AssetManager.open, so "/assets/b.png" opens asset "b.png".
     */
    public static final String assert_suff = "/assets/";
    /**
     * Raw-resource path prefix; the full path goes to Class.getResourceAsStream, and only
     * readBMStream's fallback strips its 9 characters to open an asset of the same name.
     */
    public static final String suff = "/res/raw/";

    /**
     * Key templates: the C form takes four ints and the P form a string then three ints; passing a
     * mismatched argument type makes String.format throw.
     */
    public static final String FORMAT_KEY_BGGL_C = "BG_GL_C%d_W%d_H%d_S%d";
    public static final String FORMAT_KEY_BGGL_P = "BG_GL_P%s_W%d_H%d_S%d";

    /**
     * Side-type codes are not in declaration order: ONE_VERTICAL is 3 and TWO is 2.
     */
    public static final int BOOK_SIDE_TYPE_NONE = 0;
    public static final int BOOK_SIDE_TYPE_ONE = 1;
    public static final int BOOK_SIDE_TYPE_ONE_VERTICAL = 3;
    public static final int BOOK_SIDE_TYPE_TWO = 2;

    /**
     * Base64.decode throws IllegalArgumentException on malformed input, and decodeByteArray
     * returns null when the bytes are not a decodable image.
     */
    public static Bitmap base64ToBitmap(String fromStr) {
        byte[] input = Base64.decode(fromStr, Base64.DEFAULT);

        return BitmapFactory.decodeByteArray(input, 0, input.length);
    }

    /**
     * Runs a Gaussian blur through RenderScript, creating and destroying a RenderScript context on
     * every call, and returns a new bitmap while the caller's image stays unchanged.
     */
    public static Bitmap blur(Context context, Bitmap image, float radius) {
        RenderScript rs = RenderScript.create(context);

        // The working copy is forced to ARGB_8888 so its pixel layout matches the U8_4 element the
        // blur script is created with.
        final Bitmap input = image.copy(Bitmap.Config.ARGB_8888, true);
        final Bitmap output = Bitmap.createBitmap(input);

        final Allocation inputAllocation = Allocation.createFromBitmap(rs, input);
        final Allocation outputAllocation = Allocation.createFromBitmap(rs, output);

        ScriptIntrinsicBlur scriptIntrinsicBlur;

        scriptIntrinsicBlur = ScriptIntrinsicBlur.create(rs, Element.U8_4(rs));

        // ScriptIntrinsicBlur accepts a radius only in (0, 25]; any other value makes setRadius
        // throw.
        scriptIntrinsicBlur.setRadius(radius);
        scriptIntrinsicBlur.setInput(inputAllocation);
        scriptIntrinsicBlur.forEach(outputAllocation);

        // copyTo moves the blurred pixels from the allocation into output's memory; without it
        // output keeps the unblurred copy.
        outputAllocation.copyTo(output);

        // Native objects are released in reverse order of creation, with the RenderScript context
        // last because the allocations and script belong to it.
        inputAllocation.destroy();
        outputAllocation.destroy();
        scriptIntrinsicBlur.destroy();
        rs.destroy();

        return output;
    }

    /**
     * A null context falls back to the application context from APP before blurring.
     */
    public static Bitmap blurBitmap(Context context, Bitmap source, float radius) {
        if (context == null)
            context = APP.getContext();
        return blur(context, source, radius);
    }

    /**
     * PNG is lossless, so the quality argument of 100 has no effect on the bytes.
     */
    public static byte[] bmpToByteArray(final Bitmap bmp, final boolean needRecycle) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);

        // Recycling happens only after compress has read the pixels, and the byte array does not
        // depend on the bitmap afterwards.
        if (needRecycle) {
            bmp.recycle();
        }

        byte[] result = output.toByteArray();

        try {
            // Closing a ByteArrayOutputStream has no effect, so the bytes in result stay valid
            // whatever happens here.
            output.close();
        } catch (final Exception e) {
            e.printStackTrace();
        } finally {
            FileUtil.close(output);
        }
        return result;
    }

    /**
     * The local width holds outHeight and height holds outWidth, so the source height is compared
     * with reqHeight and the source width with reqWidth. Example: a 4000×3000 source and a
     * 1000×1000 request give kh = 3 and kw = 4. The source is wider, so i starts at 3, and
     * 12,000,000 / 9 stays under the 2,000,000 cap, so the result is 3.
     */
    public static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int width = options.outHeight;
        int height = options.outWidth;

        int i = 1;

        if (width > reqHeight || height > reqWidth) {
            int kh = Math.round((float) width / (float) reqHeight);
            int kw = Math.round((float) height / (float) reqWidth);

            // For a wide source the height ratio is chosen, otherwise the width ratio. Example: a
            // 300×3000 source with a 1000×1000 request picks kw = round(0.3) = 0.
            i = height > width ? kh : kw;

            float totalPixels = width * height;
            float totalReqPixelsCap = reqWidth * reqHeight * 2;

            // Raises the sample size until the decoded pixel count is at most twice the requested
            // area. A starting i of 0 divides the float total by zero, gives Infinity and is
            // raised to 1.
            while (totalPixels / (i * i) > totalReqPixelsCap) {
                i++;
            }
        }
        return i;
    }

    /**
     * Writes JPEG at quality 100 through the three-argument overload.
     */
    public static final String compress(Bitmap bmp, String path) {
        return compress(bmp, path, 100);
    }

    /**
     * Returns the path on success and "" when the bitmap is null or recycled or when any exception
     * occurs. The boolean from compress is not checked, so the path is returned whenever no
     * exception is thrown.
     */
    public static final String compressPng(Bitmap bmp, String path) {
        BufferedOutputStream out = null;
        try {
            if (isRecycle(bmp)) {
                return "";
            }
            FileUtil.createEmptyFile(path);
            out = new BufferedOutputStream(new FileOutputStream(path));

            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);

            return path;
        } catch (Exception e) {
            return "";
        } finally {
            // The finally block hands the stream to FileUtil.close after the return value is
            // computed but before the caller receives it.
            FileUtil.close(out);
        }
    }

    /**
     * Decodes an image at a reduced sample size, rewrites it as a JPEG at quality 60 at
     * desFileName and returns that name. It throws IOException when nothing decodes and returns ""
     * when writing fails.
     */
    public static final String createReadBG(Context c, String iconPath, String desFileName, int width, int height) throws IOException {
        Bitmap bmp = null;

        BitmapFactory.Options options = new BitmapFactory.Options();

        // The bounds pass that follows fills outWidth and outHeight from the file, and
        // calculateInSampleSize reads both of them.
        options.outHeight = width;
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(iconPath, options);
        options.inJustDecodeBounds = false;
        // height is passed as reqWidth and width as reqHeight.
        options.inSampleSize = calculateInSampleSize(options, height, width);

        bmp = decode(iconPath, options);
        if (bmp == null) {
            throw new IOException();
        }

        try {
            // Any existing destination file is removed first, and the result of delete is ignored.
            new File(desFileName).delete();

            FileOutputStream os = new FileOutputStream(desFileName);

            bmp.compress(Bitmap.CompressFormat.JPEG, 60, os);

            os.close();

            return desFileName;
        } catch (IOException e) {
            e.printStackTrace();
            return "";
        } finally {
            // The decoded bitmap is recycled on both the success and the failure path, so only the
            // written file remains.
            if (!bmp.isRecycled())
                bmp.recycle();
        }
    }

    /**
     * 解析图片
     */
    public static Bitmap decode(Resources res, int resId) {
        // Any Throwable, including OutOfMemoryError, leaves bm null after a GC hint, so callers
        // must handle null.
        Bitmap bm = null;
        try {
            bm = BitmapFactory.decodeResource(res, resId);
        } catch (Throwable e) {
            System.gc();
        }

        return bm;
    }

    /**
     * 根据路径解析图片
     */
    public static final Bitmap decodeStreamURL(String url) {
        // Opens the URL stream on the calling thread. Any failure, including
        // NetworkOnMainThreadException on the UI thread or a malformed URL, yields null.
        // try-with-resources closes the stream.
        try {
            URL aURL = new URL(url);
            try (InputStream is = aURL.openStream()) {
                return BitmapFactory.decodeStream(is);
            }
        } catch (Throwable e) {
            System.gc();
        }
        return null;
    }

    /**
     * Decodes a URI at a sample size fitted to reqw×reqh, using RGB_565 to halve memory and drop
     * alpha. It returns null when the bounds pass reads no size.
     */
    public static Bitmap decodeUri(Context c, Uri uri, int reqw, int reqh) {
        final BitmapFactory.Options ob = new BitmapFactory.Options();
        ob.inJustDecodeBounds = true;
        // This bounds-only pass goes through the Options overload, which fills only ob's out
        // fields.
        decodeUri(c, uri, ob);

        // Both sizes at 0 mean the bounds pass read nothing, for example because that overload
        // returned null on an IOException.
        if (ob.outWidth == 0 && ob.outHeight == 0)
            return null;

        int scale = 1;
        // Increases scale while either integer-divided side is more than 1.4× its request, since a
        // side above 1.4×req is always above req for positive requests. Example: 4000×3000 with a
        // 1000×1000 request gives 2000 > 1400 at scale 2 and stops at 3 (1333 and 1000).
        for (int k = 0; k < Integer.MAX_VALUE; k++) {
            if ((ob.outWidth / scale > reqw && ob.outWidth / scale > reqw * 1.4) || (ob.outHeight / scale > reqh && ob.outHeight / scale > reqh * 1.4)) {
                scale++;
            } else
                break;
        }

        // The decoder rounds a sample size that is not a power of two down to one, so a scale of 3
        // decodes at 2.
        ob.inSampleSize = scale;
        ob.inJustDecodeBounds = false;
        ob.inPreferredConfig = Bitmap.Config.RGB_565;

        Bitmap bmp = null;
        try {
            bmp = decodeUri(c, uri, ob);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * getIntrinsicWidth and getIntrinsicHeight return -1 for drawables without an intrinsic size,
     * and createBitmap then throws. Opaque drawables get RGB_565, all others ARGB_8888.
     */
    public static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565);

        Canvas canvas = new Canvas(bitmap);
        // Without these bounds the drawable would draw into its previous or empty bounds rather
        // than fill the bitmap.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());

        drawable.draw(canvas);

        return bitmap;

    }

    public static Bitmap encodeAsBitmap(String contents, int width, int height) throws WriterException {
        // Same result as encodeAsBitmap1, to which it delegates.
        return encodeAsBitmap1(contents, width, height);
    }

    /**
     * Builds a QR bitmap with no quiet zone, using black for set cells and white for the rest.
     * Invalid input such as empty contents makes ZXing throw IllegalArgumentException, which
     * yields null, while a WriterException reaches the caller.
     */
    public static Bitmap encodeAsBitmap1(String contents, int width, int height) throws WriterException {
        BitMatrix matrix = null;
        try {


            Map<EncodeHintType, Object> hints = null;
            hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.MARGIN, 0);

            matrix = new MultiFormatWriter().encode(contents, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (IllegalArgumentException iae) {
            return null;
        }

        if (matrix == null) {
            return null;
        }

        int nw = width;
        int nh = height;
        Bitmap bitmap = Bitmap.createBitmap(nw, nh, Bitmap.Config.ARGB_8888);
        // ZXing's QR writer returns a matrix at least the requested size, so reading only
        // width×height cells stays in bounds.
        for (int x = 0; x < nw; x++) {
            for (int y = 0; y < nh; y++) {
                bitmap.setPixel(x, y, matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF);
            }
        }
        return bitmap;
    }

    /**
     * Same encoding as encodeAsBitmap1, but it fills a pixel array and may crop the result. The
     * margin hint is given as the string "0", which ZXing parses as an integer.
     */
    public static Bitmap encodeAsBitmap2(String contents, int width, int height) throws WriterException {
        Map<EncodeHintType, Object> hints = null;
        MultiFormatWriter bitmapWriter = new MultiFormatWriter();

        BitMatrix matrix = null;
        try {
            hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.MARGIN, "0");
            matrix = bitmapWriter.encode(contents, BarcodeFormat.QR_CODE, width, height, hints);
        } catch (IllegalArgumentException iae) {
            return null;
        }


        int WHITE = 0xFFFFFFFF;
        int BLACK = 0xFF000000;
        int[] pixels = new int[width * height];
        int left = 0;
        for (int y = 0; y < height; y++) {
            int offset = y * width;
            for (int x = 0; x < width; x++) {
                if (matrix.get(x, y)) {
                    // left records the row above the first dark cell and is set only while it is
                    // still 0. Example: a first dark cell in row 5 gives left = 4.
                    if (left == 0) {
                        left = y - 1;
                    }
                    pixels[offset + x] = BLACK;
                } else {
                    pixels[offset + x] = WHITE;
                }
            }
        }
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        // The single inset from the top is applied to all four sides. With left = 4 on a 200×200
        // bitmap, the result is the 192×192 region from (4, 4), and the full bitmap is recycled.
        // When left is 0 or less, the uncropped bitmap is returned.
        if (left > 0) {
            Bitmap cropped = Bitmap.createBitmap(bitmap, left, left, width - left * 2, height - left * 2);
            bitmap.recycle();
            return cropped;
        }
        return bitmap;
    }

    /**
     * Stretches each RGB channel away from mid-grey 128 by the factor and clamps the result to
     * 0–255. Example: 200 becomes 72 × 1.5 + 128 = 236, and 40 becomes -4, which clamps to 0.
     * Color.rgb makes every output pixel fully opaque, so source alpha is lost.
     */
    public static Bitmap enhanceContrast(Bitmap src) {
        int width = src.getWidth();
        int height = src.getHeight();
        Bitmap bitmap = Bitmap.createBitmap(width, height, src.getConfig());

        int pixel;
        int red, green, blue;
        float factor = 1.5f; // 增强系数

        for (int i = 0; i < height; i ++) {
            for (int j = 0; j < width; j ++) {
                pixel = src.getPixel(j, i);
                red = Color.red(pixel);
                green = Color.green(pixel);
                blue = Color.blue(pixel);

                red = (int)((red - 128) * factor + 128);
                if (red > 255) red = 255;
                else if (red < 0) red = 0;

                green = (int)((green - 128) * factor + 128);
                if (green > 255) green = 255;
                else if (green < 0) green = 0;

                blue = (int)((blue - 128) * factor + 128);
                if (blue > 255) blue = 255;
                else if (blue < 0) blue = 0;

                bitmap.setPixel(j, i, Color.rgb(red, green, blue));
            }
        }
        return bitmap;
    }

    /**
     * Unlike the encodeAsBitmap variants it passes no hints, so ZXing's default quiet zone is
     * kept. Only WriterException is caught, so an IllegalArgumentException, for example from empty
     * content, reaches the caller.
     */
    public static Bitmap generateQRCode(String content, int width, int height) {
        // 创建一个QR码写入器
        QRCodeWriter qrCodeWriter = new QRCodeWriter();
        try {
            // 将字符串内容编码为QR码
            BitMatrix bitMatrix = qrCodeWriter.encode(content, BarcodeFormat.QR_CODE, width, height);

            // 创建像素数组
            int[] pixels = new int[width * height];

            // 遍历BitMatrix并设置像素值
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    pixels[y * width + x] = bitMatrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }

            // 从像素值创建Bitmap
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Truncates both sizes to int and scales without filtering, which is nearest-neighbour
     * sampling. A size that truncates to 0 or below makes createScaledBitmap throw, and null is
     * returned. The source bitmap is not recycled.
     */
    public static Bitmap getBitmap(Bitmap bitmap, float width, float height) {
        int newWidth = (int) width;
        int newHeight = (int) height;

        try {
            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
        } catch (Throwable e) {
            System.gc();
            return null;
        }
        return bitmap;
    }

    /**
     * Returns a circle whose diameter is the shorter side, masked with SRC_IN so source pixels
     * survive only inside the circle. The source is drawn at (0, 0), so a 300×200 image keeps its
     * left 200×200 square rather than a centred one. On OutOfMemoryError it returns null.
     */
    public static Bitmap getOvalBitmap(Bitmap source) {
        int size = Math.min(source.getWidth(), source.getHeight());
        float radius = size / 2.0f;
        Paint maskPaint = new Paint();
        maskPaint.setAntiAlias(true);
        maskPaint.setColor(Color.WHITE);
        try {
            Bitmap result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawCircle(radius, radius, radius, maskPaint);
            maskPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
            canvas.drawBitmap(source, 0, 0, maskPaint);
            return result;
        } catch (OutOfMemoryError e) {
            System.gc();
        }
        return null;
    }

    /**
     * 在指定颜色的圆形上绘制原 Bitmap，圆的直径为原图最短边加上两倍边框宽度
     *
     * @param bitmap original Bitmap
     * @return Bitmap with the colored circle behind the original
     */
    public static Bitmap getOvalBitmapWithCircle(Bitmap bitmap, int borderWidth, int color) {
        // Example: a 100×80 image with border 5 gives a 90 px canvas with radius 45. The image is
        // drawn unclipped at (5, 5), so its corners and any longer side overhang the circle and
        // are cut only at the canvas edge.
        int Width = Math.min(bitmap.getWidth(), bitmap.getHeight()) + borderWidth * 2;
        float radius = Width / 2.0f;
        Bitmap output = Bitmap.createBitmap(Width, Width,
                Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        //绘制实心圆
        final Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(color);
        canvas.drawCircle(radius, radius, radius, paint);
        //绘制图片
        canvas.drawBitmap(bitmap, borderWidth, borderWidth, null);
        return output;
    }

    /**
     * Scales proportionally so the height matches reqHeight, for example 400×600 to 300 gives
     * 200×300. Any Throwable yields null, and the source is not recycled.
     */
    public static Bitmap getScaledBitmapForHeight(Bitmap bitmap, float reqHeight) {
        float scale = reqHeight / bitmap.getHeight();
        int newHeight = (int) (bitmap.getHeight() * scale);
        int newWidth = (int) (bitmap.getWidth() * scale);
        try {
            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
        } catch (Throwable e) {
            System.gc();
            return null;
        }
        return bitmap;
    }

    /**
     * Width-based counterpart of getScaledBitmapForHeight, for example 400×600 to width 200 gives
     * 200×300, with the same null-on-failure rule.
     */
    public static Bitmap getScaledBitmapForWidth(Bitmap bitmap, float reqWidth) {
        float scale = reqWidth / bitmap.getWidth();
        int newHeight = (int) (bitmap.getHeight() * scale);
        int newWidth = (int) (bitmap.getWidth() * scale);
        try {
            bitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, false);
        } catch (Throwable e) {
            System.gc();
            return null;
        }
        return bitmap;
    }

    /**
     * decodeUri uses these authority checks to pick how to open a DocumentsProvider URI, and a
     * null authority compares as false.
     */
    private static boolean isDownloadsDocument(Uri uri) {
        return "com.android.providers.downloads.documents".equals(uri.getAuthority());
    }

    private static boolean isExternalStorageDocument(Uri uri) {
        return "com.android.externalstorage.documents".equals(uri.getAuthority());
    }

    private static boolean isMediaDocument(Uri uri) {
        return "com.android.providers.media.documents".equals(uri.getAuthority());
    }

    /**
     * Returns true for null as well as for recycled bitmaps, so one check guards both cases.
     */
    public static final boolean isRecycle(Bitmap bmp) {
        return bmp == null || bmp.isRecycled();
    }

    // 根据文件扩展名返回书籍类型编号
    public static int loadBookType(String fileName) {
        // Matching is case-insensitive through lowercasing. "ebk2", "ebk3" and any unlisted
        // extension all map to 9, and "html" does not match "htm".
        String ext = FileUtil.getExt(fileName).toLowerCase();

        if (ext.equals("ebk2") || ext.equals("ebk3"))
            return 9;
        else if (ext.equals("epub"))
            return 5;
        else if (ext.equals("chm"))
            return 3;
        else if (ext.equals("htm"))
            return 4;
        else if (ext.equals("txt"))
            return 1;
        else if (ext.equals("pdf"))
            return 12;
        else if (ext.equals("umd"))
            return 2;
        else
            return 9;
    }

    /**
     * Maps a type code to a short cover label. Codes 1 and default take the label from content's
     * extension in upper case, falling back to "TXT" or "EPUB" when there is none. Codes 26 and 27
     * give the audio label and 29 the video label. Example: loadBookType returns 4 for ".htm",
     * which has no case here, so the default branch yields "HTM".
     */
    public static String loadCoverTypeStr(int type, String content) {
        String typeStr;

        switch (type) {
            case 1:
                typeStr = FileUtil.getExt(content);
                if (!TextUtils.isEmpty(typeStr))
                    typeStr = typeStr.toUpperCase();
                else
                    typeStr = "TXT";

                break;
            case 2:
                typeStr = "UMD";
                break;
            case 3:
                typeStr = "CHM";
                break;
            case 5:
            case 24:
                typeStr = "EPUB";
                break;
            case 25:
                typeStr = "MOBI";
                break;
            case 12:
                typeStr = "PDF";
                break;

            case 8:
            case 9:
            case 10:
                typeStr = "EBK";
                break;

            case 26:
            case 27:
                typeStr = "有声";
                break;
            case 29:
                typeStr = "视频";
                break;
            case 14:
                typeStr = "DOC";
                break;
            case 15:
                typeStr = "DOCX";
                break;
            case 20:
                typeStr = "PPT";
                break;
            case 21:
                typeStr = "PPTX";
                break;
            case 17:
                typeStr = "XLS";
                break;
            case 18:
                typeStr = "XLSX";
                break;
            case 22:
                typeStr = "DPS";
                break;
            case 19:
                typeStr = "ET";
                break;
            case 16:
                typeStr = "WPS";
                break;
            default:
                typeStr = FileUtil.getExt(content);

                if (!TextUtils.isEmpty(typeStr))
                    typeStr = typeStr.toUpperCase();
                else
                    typeStr = "EPUB";

                break;
        }

        return typeStr;
    }

    /**
     * Returns an open stream that the caller must close, or null on any exception, including a
     * null path. A raw path tries the classpath first and then the asset named by the rest of the
     * path, so "/res/raw/a.png" falls back to asset "a.png".
     */
    public static final InputStream readBMStream(String filePath) {

        InputStream is = null;
        try {
            if (filePath.startsWith(suff)) {
                is = BitmapUtil.class.getResourceAsStream(filePath);
                if (is == null) {
                    is = APP.getContext().getAssets().open(filePath.substring(9));
                }
            } else if (filePath.startsWith(assert_suff)) {
                is = APP.getContext().getAssets().open(filePath.substring(8));
            } else {
                is = new FileInputStream(filePath);
            }
        } catch (Exception e) {
        }

        return is;
    }

    /**
     * Decodes only content and file URIs, both through ContentResolver. Other schemes, including
     * android.resource, are logged and return null, and the stream is always closed in finally.
     */
    private static Bitmap readBitmapData(Context context, Uri uri, BitmapFactory.Options options) {
        InputStream inputStream = null;
        Bitmap bitmap = null;

        if (uri == null) {
            return null;
        }

        final String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)
                || ContentResolver.SCHEME_FILE.equals(scheme)) {
            try {
                inputStream = context.getContentResolver().openInputStream(uri);
                bitmap = BitmapFactory.decodeStream(inputStream, null, options);
            } catch (Exception e) {
                Log.e("readBitmapData", "Unable to open content: " + uri, e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Log.e("readBitmapData", "Unable to close content: " + uri, e);
                    }
                }
            }
        } else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            Log.e("readBitmapData", "Unable to close content: " + uri);
            return null;
        } else {
            Log.e("readBitmapData", "Unable to close content: " + uri);
            return null;
        }

        return bitmap;
    }

    /**
     * Same routing as readBitmapData, but the decoded result is discarded. Callers get only what
     * decodeStream writes into options, such as outWidth and outHeight in a bounds-only pass.
     */
    private static void readBitmapScale(Context context, Uri uri, BitmapFactory.Options options) {
        InputStream inputStream = null;

        if (uri == null) {
            return;
        }

        final String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_CONTENT.equals(scheme)
                || ContentResolver.SCHEME_FILE.equals(scheme)) {
            try {
                inputStream = context.getContentResolver().openInputStream(uri);
                BitmapFactory.decodeStream(inputStream, null, options);
            } catch (Exception e) {
                Log.w("readBitmapScale", "Unable to open content: " + uri, e);
            } finally {
                if (inputStream != null) {
                    try {
                        inputStream.close();
                    } catch (IOException e) {
                        Log.e("readBitmapScale", "Unable to close content: " + uri, e);
                    }
                }
            }
        } else if (ContentResolver.SCHEME_ANDROID_RESOURCE.equals(scheme)) {
            Log.e("readBitmapScale", "Unable to close content: " + uri);
        } else {
            Log.e("readBitmapScale", "Unable to close content: " + uri);
        }
    }

    /**
     * Null-safe and idempotent: a null or already recycled bitmap is left alone.
     */
    public static final void recycle(Bitmap bmp) {
        if (bmp != null && !bmp.isRecycled()) {
            bmp.recycle();
        }
    }

    /**
     * Acts only on BitmapDrawable instances. After this the drawable must not be drawn, because
     * drawing a recycled bitmap throws. The callback is cleared only when the drawable holds no
     * bitmap.
     */
    public static void recycleDrawable(final Drawable drawable) {
        if (drawable != null && drawable instanceof BitmapDrawable) {
            final Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            if (bitmap != null) {
                bitmap.recycle();
            } else {
                drawable.setCallback(null);
            }
        }
    }

    public static void recycleImageView(final ImageView view) {
        if (view != null) {
            final Drawable drawable = view.getDrawable();
            // The view drops the drawable before its bitmap is recycled, so it never tries to draw
            // a recycled bitmap.
            view.setImageDrawable(null);
            recycleDrawable(drawable);
        }
    }

    public static Bitmap rotateBitmap(Bitmap bitmap, float degrees) {
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // The result takes the size of the rotated bounding box, so 90° turns 200×100 into
        // 100×200, and bilinear filtering is on.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * Saves a bitmap as a JPEG in the gallery and returns true only on the success paths. On API
     * 33+ it inserts a pending row, writes at quality 90, publishes and scans, deleting the row on
     * any failure. On API 29–32 it inserts into external_primary and writes at quality 100 without
     * a pending flag. Older versions use insertImage and a scan broadcast.
     */
    public static boolean saveImageToGallery(Context context, Bitmap bmp, String name) {
        boolean result = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // 获取内容解析器
            ContentResolver contentResolver = context.getContentResolver();

            // 定义图片的元数据
            ContentValues values = new ContentValues();
            values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".jpg");
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            // The image goes to a fixed subfolder of Pictures.
            values.put(MediaStore.Images.Media.RELATIVE_PATH, Environment.DIRECTORY_PICTURES + "/MyApp");
            // IS_PENDING = 1 hides the row from other apps while its bytes are still being
            // written.
            values.put(MediaStore.Images.Media.IS_PENDING, 1);  //挂起

            // 插入图片到 MediaStore
            Uri imageUri = null;
            try {
                imageUri = contentResolver.insert(MediaStore.Images.Media.getContentUri("external"), values);
                if (imageUri != null) {
                    try (OutputStream fos = contentResolver.openOutputStream(imageUri)) {
                        if (fos != null) {
                            // 保存位图
                            if (bmp.compress(Bitmap.CompressFormat.JPEG, 90, fos)) {
                                // 保存成功，更新 IS_PENDING 标志
                                values.clear();
                                // Clearing IS_PENDING publishes the finished image.
                                values.put(MediaStore.Images.Media.IS_PENDING, 0);
                                contentResolver.update(imageUri, values, null, null);

                                // 刷新媒体库
                                MediaScannerConnection.scanFile(context, new String[]{imageUri.getPath()}, new String[]{"image/jpeg"}, (path, uri) -> {
                                    Logger.E("保存图片", "扫描完成");
                                });

                                result = true;
                            } else {
                                // 保存失败，删除条目
                                contentResolver.delete(imageUri, null, null);
                            }
                        } else {
                            // 无法打开输出流，删除条目
                            contentResolver.delete(imageUri, null, null);
                        }
                    }
                }
            } catch (Exception e) {
                // Any exception deletes the half-created row so no empty gallery entry is left.
                result = false;
                if (imageUri != null) {
                    contentResolver.delete(imageUri, null, null);
                }
            }
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            try {
                // 获取内容解析器
                ContentResolver contentResolver = context.getContentResolver();

                // 定义图片的元数据
                ContentValues values = new ContentValues();
                values.put(MediaStore.Images.Media.DISPLAY_NAME, name + ".jpg");
                values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");

                // 插入图片到 MediaStore
                Uri imageUri = contentResolver.insert(MediaStore.Images.Media.getContentUri("external_primary"), values);

                // Exceptions here, including those from a null URI returned by insert, end in the
                // catch and leave result false.
                try (OutputStream fos = contentResolver.openOutputStream(imageUri)) {
                    bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
                }
                result = true;
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else {
            // 生成图片的 Uri
            String insertUrl = MediaStore.Images.Media.insertImage(context.getContentResolver(), bmp, name, null);
            // insertImage returns the new row's URI string or null on failure, and the broadcast
            // asks the media scanner to index that URI.
            if (insertUrl != null) {
                // 依然使用广播
                Uri uri = Uri.parse(insertUrl);
                Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
                context.sendBroadcast(intent);
                result = true;
            }
        }

        return result;
    }

    /**
     * Renders a view into a bitmap of its measured size, so the view must be measured first. A 0
     * size makes createBitmap throw, and null is returned. Errors while drawing are caught inside,
     * so a partly drawn bitmap can still be returned.
     */
    public static Bitmap screenPicture(View view) {
        Bitmap bmp = null;
        try {
            bmp = Bitmap.createBitmap(view.getMeasuredWidth(),
                    view.getMeasuredHeight(), Bitmap.Config.ARGB_8888);

            Canvas canvas = new Canvas(bmp);
            try {
                Drawable background = view.getBackground();
                if (background != null) {
                    background.draw(canvas);
                }
                view.draw(canvas);
            } catch (Throwable e) {
                e.printStackTrace();
            }
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            System.gc();
        } catch (Throwable e) {
            e.printStackTrace();
        }
        return bmp;
    }

    /**
     * Draws word-wrapped text onto a bgColor bitmap window pixels wide, with a 10 dp margin. A
     * positive area caps the number of lines, and null text, no paint or no lines gives null.
     * Example: with a 20 px margin, top -17, bottom 5 and three lines, the line height is 32, the
     * bitmap is 136 px tall and the baselines are at 37, 69 and 101.
     */
    public static final Bitmap text2Bitmap(String text, TextPaint paint, final int bgColor, int area, int window) {
        if (paint == null || StringUtil.isEmptyNull(text))
            return null;

        int pixel = Util.dipToPixel(APP.getContext(), 10);
        // The lines are split for the window width minus one margin, and that margin is also used
        // on each side when drawing.
        int width = window - pixel;
        int height = 0;
        int length = 0;
        int k = 0;

        ArrayList<String> result = StringUtil.parser(paint, text, width);

        if (result == null)
            length = 0;
        else
            length = result.size();

        if (area > 0) {
            length = length > area ? area : length;
        }

        if (length == 0)
            return null;

        Paint.FontMetricsInt fontMetrics = paint.getFontMetricsInt();
        // The line height is the font's full top-to-bottom extent plus 10 px of line spacing.
        height = fontMetrics.bottom - fontMetrics.top + 10 /*行间距*/;

        Bitmap res = Bitmap.createBitmap(window, height * length + (pixel << 1), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(res);

        canvas.drawColor(bgColor);

        while (k < length) {
            // fontMetrics.top is negative, so subtracting it moves the baseline down far enough
            // for the tallest glyph to clear the top margin.
            canvas.drawText(result.get(k), pixel, pixel + k * height - fontMetrics.top, paint);
            k++;
        }

        return res;
    }

    /**
     * Always recycles bmp after encoding it as PNG, so the caller must not use the bitmap
     * afterwards.
     */
    public static byte[] toByteArray(final Bitmap bmp) {
        ByteArrayOutputStream output = new ByteArrayOutputStream();

        bmp.compress(Bitmap.CompressFormat.PNG, 100, output);

        bmp.recycle();

        return output.toByteArray();
    }

    /**
     * Clips the bitmap to a rounded rectangle, using pixels as both the x and y corner radius. The
     * white round rect acts as a mask, and SRC_IN keeps source pixels only where it is opaque.
     */
    public static Bitmap toRoundCorner(Bitmap bitmap, int pixels) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setColor(Color.WHITE);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        canvas.drawARGB(0, 0, 0, 0);
        canvas.drawRoundRect(rectF, pixels, pixels, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);

        return output;
    }

    /**
     * Centre-crops to a square of the shorter side. A square input is returned as the same object
     * and is not recycled, while a non-square input is recycled. Example: 300×200 gives x = 50 and
     * y = 0, so the source rect is (50, 0, 250, 200).
     */
    public static Bitmap toSquareBitmap(Bitmap bitmap) {
        if (bitmap == null || bitmap.isRecycled())
            return null;

        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        if (width == height)
            return bitmap;

        int size = Math.min(width, height);

        int x = (width - size) / 2;
        int y = (height - size) / 2;

        Bitmap squareBitmap = Bitmap.createBitmap(size, size, bitmap.getConfig());
        Canvas canvas = new Canvas(squareBitmap);

        Rect srcRect = new Rect(x, y, x + size, y + size);
        Rect dstRect = new Rect(0, 0, size, size);

        canvas.drawBitmap(bitmap, srcRect, dstRect, null);

        if (!bitmap.isRecycled())
            bitmap.recycle();

        return squareBitmap;
    }

    /**
     * Uniform scale with filtering, so 200×100 at 0.5 becomes 100×50. The source is not recycled.
     */
    public static Bitmap zoom(Bitmap old, float scale) {
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);

        int w = old.getWidth();
        int h = old.getHeight();

        Bitmap bit = Bitmap.createBitmap(old, 0, 0, w, h, matrix, true);

        return bit;
    }

    /**
     * Writes a JPEG at the given quality and returns the path, or "" for a null or recycled bitmap
     * or any exception. This includes a quality outside 0–100, for which compress throws.
     */
    public static final String compress(Bitmap bmp, String toPath, int quality) {
        BufferedOutputStream out = null;
        try {
            if (isRecycle(bmp)) {
                return "";
            }
            FileUtil.createEmptyFile(toPath);
            out = new BufferedOutputStream(new FileOutputStream(toPath));
            bmp.compress(Bitmap.CompressFormat.JPEG, quality, out);

            return toPath;
        } catch (Exception e) {
            return "";
        } finally {
            FileUtil.close(out);
        }
    }

    /**
     * Options variant of decode(Resources, int), with the same rule that any Throwable gives null.
     */
    public static Bitmap decode(Resources res, int resId, BitmapFactory.Options opts) {
        Bitmap bm = null;
        try {
            bm = BitmapFactory.decodeResource(res, resId, opts);
        } catch (Throwable e) {
            System.gc();
        }
        return bm;
    }

    public static Bitmap getBitmap(Context context, int id) {
        BitmapFactory.Options opts = new BitmapFactory.Options();
        TypedValue value = new TypedValue();
        // openRawResource fills value with the density of the bucket the resource came from.
        // Decoding at that target density with inScaled off keeps the file's own pixel size, with
        // no density scaling.
        context.getResources().openRawResource(id, value);
        opts.inTargetDensity = value.density;
        opts.inScaled = false;
        return BitmapFactory.decodeResource(context.getResources(), id, opts);
    }

    /**
     * The stream is always handed to FileUtil.close, even on success, so the caller gives up
     * ownership. Any Throwable yields null.
     */
    public static final Bitmap decode(InputStream stream, BitmapFactory.Options options) {
        try {

            Bitmap bmp = BitmapFactory.decodeStream(stream, null, options);


            return bmp;
        } catch (Throwable e) {
            System.gc();
        } finally {
            FileUtil.close(stream);
        }

        return null;
    }

    /**
     * Non-uniform scale, w horizontally and h vertically, with filtering. For example 200×100 with
     * (0.5, 2) becomes 100×200.
     */
    public static Bitmap zoom(Bitmap old, float w, float h) {
        Matrix matrix = new Matrix();
        matrix.postScale(w, h);

        int width = old.getWidth();
        int height = old.getHeight();

        Bitmap bit = Bitmap.createBitmap(old, 0, 0, width, height, matrix, true);

        return bit;
    }

    /**
     * Sources are tried in order: an existing file path, then the asset prefix, then the raw
     * prefix using the full path with no asset fallback. For any other path the stream stays null
     * and is passed unchanged to the stream overload.
     */
    public static final Bitmap decode(String iconPath, BitmapFactory.Options options) {
        if (StringUtil.isEmptyNull(iconPath)) {
            return null;
        }
        InputStream stream = null;

        try {
            if (FileUtil.isExist(iconPath)) {
                stream = new BufferedInputStream(new FileInputStream(iconPath));


                return decode(stream, options);
            } else if (iconPath.startsWith(assert_suff)) {
                stream = APP.getResources2().getAssets().open(iconPath.substring(8));
            } else if (iconPath.startsWith(suff)) {
                stream = BitmapUtil.class.getResourceAsStream(iconPath);
            }


            return decode(stream, options);
        } catch (Throwable e) {
            System.gc();
        } finally {
            FileUtil.close(stream);
        }

        return null;
    }

    /**
     * Opens an image URI, including DocumentsProvider URIs, and decodes it with the given options.
     * Only IOException is caught and turned into null, so other runtime exceptions reach the
     * caller. A URI the routing cannot open leaves inputStream null and ends as null through the
     * FileNotFoundException below.
     */
    public static Bitmap decodeUri(Context c, Uri uri, BitmapFactory.Options options) {
        try {
            ContentResolver resolver = c.getContentResolver();
            InputStream inputStream = null;

            // DocumentProvider
            if (DocumentsContract.isDocumentUri(c, uri)) {
                String docId = DocumentsContract.getDocumentId(uri);
                // ExternalStorageProvider
                if (isExternalStorageDocument(uri)) {
                    // The document id has the form "type:rest". The part after the colon is
                    // a relative path, so the document itself is opened.
                    String[] split = docId.split(":");
                    String type = split[0];

                    // Documents on volumes other than the primary one leave the stream null.
                    if ("primary".equalsIgnoreCase(type)) {
                        inputStream = resolver.openInputStream(uri);
                    }

                } else if (isDownloadsDocument(uri)) {
                    // DownloadsProvider
                    inputStream = resolver.openInputStream(Uri.parse("content://downloads/public_downloads/" + docId));
                } else if (isMediaDocument(uri)) {
                    // MediaProvider
                    String[] split = docId.split(":");
                    String type = split[0];

                    // Only image media documents are opened. The id after the colon is appended to
                    // the images collection, so "image:42" opens .../images/media/42.
                    if ("image".equals(type)) {
                        inputStream = resolver.openInputStream(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(split[1])));

                    }

                }
            } else if ("content".equalsIgnoreCase(uri.getScheme())) {
                // MediaStore (and general)
                inputStream = resolver.openInputStream(uri);

            } else if ("file".equalsIgnoreCase(uri.getScheme())) {
                // File
                inputStream = resolver.openInputStream(uri);
            }
            if (inputStream == null) {
                throw new FileNotFoundException();
            }

            Bitmap bmp = BitmapFactory.decodeStream(inputStream, null, options);
            inputStream.close();


            return bmp;

        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Black 18 px text on white. This argument is passed as the window width, and -1 as the line
     * cap, so all wrapped lines are drawn.
     */
    public static final Bitmap text2Bitmap(String text, int area) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.BLACK);
        paint.setTextSize(18);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);

        return text2Bitmap(text, paint, Color.WHITE, -1, area);
    }

    /**
     * length is used as the text size in pixels, area as the line cap and window as the bitmap
     * width.
     */
    public static final Bitmap text2Bitmap(String text, final int bgColor, final int bgTextColor, int length, int area, int window) {
        TextPaint paint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(bgTextColor);
        paint.setTextSize(length);
        paint.setTextAlign(Paint.Align.LEFT);
        paint.setAntiAlias(true);

        return text2Bitmap(text, paint, bgColor, area, window);
    }
}
