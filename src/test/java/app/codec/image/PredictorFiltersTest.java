/*
 * Tests the predictor output streams and two stream decoders. createPredictorStream wraps an
 * output stream and undoes row prediction as bytes are written, configured from a ConfigStore that
 * holds the Predictor and Columns values as COSFloat; with neither key it hands back the target
 * stream itself. Each decoder reads an input stream, writes to an output stream and also takes a
 * ConfigStore.
 */
package app.codec.image;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import app.pdf.cos.COSFloat;
import app.pdf.cos.ConfigKeys;
import app.pdf.cos.ConfigStore;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.InflaterInputStream;

import org.junit.Test;

public class PredictorFiltersTest {

    private static ConfigStore params(int predictor, int columns) {
        ConfigStore store = new ConfigStore();
        store.setItem(ConfigKeys.PREDICTOR, new COSFloat(predictor));
        store.setItem(ConfigKeys.COLUMNS, new COSFloat(columns));
        return store;
    }

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        for (int i = 0; i < values.length; i++) b[i] = (byte) values[i];
        return b;
    }

    @Test
    public void flateStreamWithPngPredictorDecodesRowByRow() throws Exception {
        // Rows are one tag byte and 3 data bytes. Tag 2 (Up) on the first row adds the zero row
        // above: 1,2,3; tag 2 again gives 2,3,4; tag 1 (Sub) gives 5, 5+1, 6+1; tag 0 copies
        // 9,9,9; tag 3 (Average) adds the floor of (left+up)/2: 2+(0+9)/2=6, 2+(6+9)/2=9,
        // 2+(9+9)/2=11.
        byte[] tagged = bytes(2, 1, 2, 3,   2, 1, 1, 1,   1, 5, 1, 1,   0, 9, 9, 9,   3, 2, 2, 2);
        ByteArrayOutputStream flate = new ByteArrayOutputStream();
        DeflaterOutputStream deflater = new DeflaterOutputStream(flate);
        deflater.write(tagged);
        deflater.close();

        ByteArrayOutputStream decoded = new ByteArrayOutputStream();
        OutputStream out = PredictorFilters.createPredictorStream(decoded, params(12, 3));
        InputStream in = new InflaterInputStream(new ByteArrayInputStream(flate.toByteArray()));
        // Seven-byte chunks against four-byte rows mean most writes end mid-row, so the stream has
        // to carry partial rows from one write to the next.
        byte[] buf = new byte[7]; // chunks that cut across rows
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        out.flush();
        assertArrayEquals(bytes(1, 2, 3,  2, 3, 4,  5, 6, 7,  9, 9, 9,  6, 9, 11), decoded.toByteArray());
    }

    @Test
    public void tiffPredictorAndNoPredictor() throws Exception {
        ByteArrayOutputStream decoded = new ByteArrayOutputStream();
        OutputStream out = PredictorFilters.createPredictorStream(decoded, params(2, 3));
        // TIFF predictor 2 adds each byte to its left neighbour within a 3-byte row, modulo 256:
        // 1,2,3, then 250, 250+10=260→4, 4+0=4.
        out.write(bytes(1, 1, 1, 250, 10, 0));
        out.flush();
        assertArrayEquals(bytes(1, 2, 3, 250, 4, 4), decoded.toByteArray());

        assertSame(decoded, PredictorFilters.createPredictorStream(decoded, new ConfigStore()));
    }

    @Test
    public void runLengthAndAscii85Streams() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PackBits: 2 copies the next three bytes "abc", 254 (-2) repeats 'z' three times, and 128
        // ends the data, so 'x' is never written.
        new PackBitsDecoder().decode(new ByteArrayInputStream(bytes(2, 'a', 'b', 'c', 254, 'z', 128, 'x')), out, new ConfigStore(), 0);
        assertEquals("abczzz", out.toString("US-ASCII"));

        out.reset();
        // The input is ASCII85 text closed by the ~> end marker, and the test expects
        // CopyStreamDecoder to decode it.
        new CopyStreamDecoder().decode(new ByteArrayInputStream("9jqo^F*2M7/c~>".getBytes("US-ASCII")), out, new ConfigStore(), 0);
        assertEquals("Man sure.", out.toString("US-ASCII"));
    }
}
