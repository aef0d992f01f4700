/*
 * Checks that v0.Detector returns the same four corners as zxing's WhiteRectangleDetector for a
 * Data Matrix drawn into a larger image, and throws NotFoundException on an empty image.
 */
package v0;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.NotFoundException;
import com.google.zxing.ResultPoint;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.common.detector.WhiteRectangleDetector;
import com.google.zxing.datamatrix.DataMatrixWriter;

import org.junit.Test;

public class DetectorTest {

    @Test
    public void cornersOfADataMatrixAreThoseZxingFinds() throws Exception {
        // A width and height of 0 ask for no scaling, so each module is one pixel of the matrix.
        BitMatrix code = new DataMatrixWriter().encode("shelf-7", BarcodeFormat.DATA_MATRIX, 0, 0);
        // Each module is scaled to 4 pixels with a 20-pixel margin on every side; for example, a
        // 10-module side becomes 10 * 4 + 40 = 80 pixels.
        BitMatrix image = new BitMatrix(code.getWidth() * 4 + 40, code.getHeight() * 4 + 40);
        for (int y = 0; y < code.getHeight(); y++)
            for (int x = 0; x < code.getWidth(); x++)
                if (code.get(x, y)) image.setRegion(20 + x * 4, 20 + y * 4, 4, 4);
        ResultPoint[] ours = new Detector(image).detect();
        ResultPoint[] theirs = new WhiteRectangleDetector(image).detect();
        assertEquals(4, ours.length);
        // ResultPoint equality compares coordinates, so this needs the same corners in the same
        // order.
        assertArrayEquals(theirs, ours);
    }

    @Test(expected = NotFoundException.class)
    public void emptyImageHasNoCorners() throws Exception {
        // A new BitMatrix has no set bits, so there is nothing to bound.
        new Detector(new BitMatrix(50, 50)).detect();
    }
}
