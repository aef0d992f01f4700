/*
 * Tests QrCodeReader on zxing images: a QR made by BitmapUtil read with the PURE_BARCODE hint, a
 * QR from zxing's own writer found by the detector, and an all-white image that must throw
 * NotFoundException.
 */
package qrcode;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.Bitmap;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ResultMetadataType;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeWriter;
import com.selmero.reader.util.BitmapUtil;

import java.util.Collections;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class QrCodeReaderTest {

    /**
     * Wraps an ARGB pixel array as a zxing luminance source and binarizer, the input
     * QrCodeReader.decode takes.
     */
    private static BinaryBitmap image(int[] pixels, int width, int height) {
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
    }

    @Test
    public void qrMadeByBitmapUtilReadsBack() throws Exception {
        String content = "http://127.0.0.1/return?deviceCode=A1B2";
        Bitmap bitmap = BitmapUtil.encodeAsBitmap(content, 210, 210);
        assertNotNull(bitmap);
        // getPixels copies row by row with a stride of 210, the bitmap width, into one array of
        // 210 * 210 = 44100 ints.
        int[] pixels = new int[210 * 210];
        bitmap.getPixels(pixels, 0, 210, 0, 0, 210, 210);

        // the app's QR has no quiet zone, so it is read as a pure barcode
        assertEquals(content, new QrCodeReader().decode(image(pixels, 210, 210),
                Collections.singletonMap(DecodeHintType.PURE_BARCODE, Boolean.TRUE)).getText());
    }

    @Test
    public void qrInsideAnImageIsFoundByTheDetector() throws Exception {
        // QRCodeWriter adds its default quiet zone, so the finder patterns stand clear and the
        // full detector can locate them.
        BitMatrix matrix = new QRCodeWriter().encode("tenant:42", BarcodeFormat.QR_CODE, 160, 160);
        int[] pixels = new int[160 * 160];
        for (int y = 0; y < 160; y++)
            for (int x = 0; x < 160; x++)
                pixels[y * 160 + x] = matrix.get(x, y) ? 0xFF000000 : 0xFFFFFFFF;
        com.google.zxing.Result result = new QrCodeReader().decode(image(pixels, 160, 160));
        assertEquals("tenant:42", result.getText());
        // This short text fits the smallest QR version, which has no alignment pattern, so only
        // the three finder-pattern centres are reported.
        assertEquals(3, result.getResultPoints().length);
        // "L" is the level QRCodeWriter uses when no error-correction hint is given.
        assertEquals("L", result.getResultMetadata().get(ResultMetadataType.ERROR_CORRECTION_LEVEL));
    }

    @Test(expected = NotFoundException.class)
    public void blankImageHasNoCode() throws Exception {
        // An image with no dark pixels has nothing to detect, so decode throws.
        int[] white = new int[100 * 100];
        java.util.Arrays.fill(white, 0xFFFFFFFF);
        new QrCodeReader().decode(image(white, 100, 100));
    }
}
