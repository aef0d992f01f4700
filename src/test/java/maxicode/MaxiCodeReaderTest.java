/*
 * Builds a MaxiCode image from scratch and checks that MaxiCodeReader decodes it to the same text.
 * codewords fills 144 six-bit codewords with the mode, the text and padding. It then adds
 * Reed-Solomon check symbols over GF(64) to the primary block and to each interleaved half of the
 * secondary block. image maps each codeword bit onto the 33 by 30 module grid using zxing's own
 * bit table, then draws the modules as 10-pixel squares, with odd rows shifted.
 */
package maxicode;

import static org.junit.Assert.assertEquals;

import app.reedsolomon.GaloisField;
import app.reedsolomon.ReedSolomonEncoder;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.lang.reflect.Field;
import java.util.Arrays;

import org.junit.Test;

public class MaxiCodeReaderTest {

    private static final int PAD = 33;

    /** Mode 4 symbol: primary and the two interleaved secondary halves each carry their own check symbols. */
    private static int[] codewords(String upperCaseText) {
        int[] cw = new int[144];
        Arrays.fill(cw, PAD);
        // Codeword 0 holds the mode, 4 here.
        cw[0] = 4;
        // Letters map A to 1, so HELLO becomes 8, 5, 12, 12, 15 in codewords 1 to 5; the mapping
        // fits only upper-case A to Z.
        for (int i = 0; i < upperCaseText.length(); i++) cw[1 + i] = upperCaseText.charAt(i) - 'A' + 1;
        // The primary block is the first 20 codewords: 10 data codewords followed by 10 check
        // symbols.
        int[] primary = Arrays.copyOf(cw, 20);
        new ReedSolomonEncoder(GaloisField.GF_64).encode(primary, 10);
        System.arraycopy(primary, 0, cw, 0, 20);
        // The remaining 124 codewords split by even and odd position into two halves of 62, each
        // with 42 data codewords and 20 check symbols.
        for (int parity = 0; parity < 2; parity++) {
            int[] half = new int[62];
            for (int i = 0; i < 42; i++) half[i] = cw[20 + 2 * i + parity];
            new ReedSolomonEncoder(GaloisField.GF_64).encode(half, 20);
            for (int i = 0; i < 62; i++) cw[20 + 2 * i + parity] = half[i];
        }
        return cw;
    }

    private static BinaryBitmap image(int[] cw) throws Exception {
        // BITNR is private in zxing's parser and is read by reflection. For each module it gives
        // the codeword bit the module carries, or a negative value for a module that carries none.
        Field f = Class.forName("com.google.zxing.maxicode.decoder.BitMatrixParser").getDeclaredField("BITNR");
        f.setAccessible(true);
        int[][] bitnr = (int[][]) f.get(null);
        boolean[][] module = new boolean[33][30];
        for (int y = 0; y < 33; y++)
            for (int x = 0; x < 30; x++) {
                int bit = bitnr[y][x];
                // Bit n is bit 5 - n % 6 of codeword n / 6, counted from the most significant of
                // the six bits.
                module[y][x] = bit >= 0 && (cw[bit / 6] & (1 << (5 - bit % 6))) != 0;
            }
        // corner modules mark the symbol's extent (a few symbol errors the check symbols repair)
        module[0][0] = module[1][29] = module[32][0] = true;
        // 30 modules of 10 pixels plus the 5-pixel shift of odd rows gives a width of 305; 33 rows
        // of 10 pixels give a height of 330.
        int width = 305, height = 330;
        int[] pixels = new int[width * height];
        Arrays.fill(pixels, 0xFFFFFFFF);
        for (int y = 0; y < 33; y++)
            for (int x = 0; x < 30; x++)
                if (module[y][x])
                    for (int py = y * 10; py < y * 10 + 10; py++)
                        for (int px = x * 10 + (y & 1) * 5; px < x * 10 + (y & 1) * 5 + 10; px++)
                            pixels[py * width + px] = 0xFF000000;
        return new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels)));
    }

    @Test
    public void modeFourSymbolReadsBack() throws Exception {
        assertEquals("HELLO", new MaxiCodeReader().decode(image(codewords("HELLO"))).getText());
    }

    @Test(expected = ChecksumException.class)
    public void imageWithoutAnyBlackIsRefused() throws Exception {
        int[] white = new int[60 * 60];
        Arrays.fill(white, 0xFFFFFFFF);
        // With no dark module at all, the reader gives up with ChecksumException.
        new MaxiCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(60, 60, white))));
    }
}
