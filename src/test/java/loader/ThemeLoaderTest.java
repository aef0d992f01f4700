/*
 * Checks how ThemeLoader wraps a PDF stream as an image. It sets the stream's subtype to Image and
 * reads the data ahead only for a JPX-filtered stream with no width. stream builds a four-byte
 * stream encoded with the given filter.
 */
package loader;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.cos.COSStream;
import com.tom_roush.pdfbox.filter.MissingImageReaderException;
import com.tom_roush.pdfbox.pdmodel.common.PDStream;

import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ThemeLoaderTest {

    private static PDStream stream(COSName filter) throws Exception {
        COSStream cos = new COSStream();
        OutputStream out = cos.createOutputStream(filter);
        out.write(new byte[]{1, 2, 3, 4});
        out.close();
        return new PDStream(cos);
    }

    @Test
    public void onlyJpxImagesWithoutSizeAreReadAhead() throws Exception {
        PDStream flate = stream(COSName.FLATE_DECODE);
        ThemeLoader image = new ThemeLoader(flate, null);
        // A Flate stream is not read ahead: result stays null and no width is written into the
        // stream's dictionary.
        assertNull(image.result);
        assertEquals(COSName.IMAGE, image.getCOSObject().getCOSName(COSName.SUBTYPE));
        assertNull(flate.getCOSObject().getDictionaryObject(COSName.WIDTH));
    }

    /**
     * The decoder's exception escapes the constructor rather than being caught there.
     */
    @Test(expected = MissingImageReaderException.class)
    public void jpxImageWithoutSizeIsReadAheadAndItsDecoderFailureReachesTheCaller() throws Exception {
        COSStream cos = new COSStream();
        // Raw output stores the bytes as given; the filter is set afterwards, so the decoder sees
        // exactly these bytes.
        OutputStream out = cos.createRawOutputStream();
        out.write(new byte[]{0, 0, 0, 12, 0x6A, 0x50, 0x20, 0x20, 0x0D, 0x0A, (byte) 0x87, 0x0A});
        out.close();
        cos.setItem(COSName.FILTER, COSName.JPX_DECODE);
        new ThemeLoader(new PDStream(cos), null); // no JPEG 2000 reader on this platform
    }
}
