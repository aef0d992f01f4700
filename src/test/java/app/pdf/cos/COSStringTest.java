/*
 * Compares COSString's bytes for text strings with the PdfBox port's, for ASCII, accented, CJK and
 * empty text, and checks that each decodes back.
 */
package app.pdf.cos;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class COSStringTest {

    @Test
    public void textStringsUseDocEncodingOrUtf16LikePdfBox() {
        for (String text : new String[]{"Chapter 1", "café €5 – “quoted”", "Ω omega", "汉字", ""}) {
            COSString ours = new COSString(text);
            assertArrayEquals(text, new com.tom_roush.pdfbox.cos.COSString(text).getBytes(), ours.bytes);
            assertEquals(text, ours.decode());
        }
        // Ω has no single-byte form here, so it is written as a FE FF mark followed by UTF-16BE.
        assertArrayEquals(new byte[]{(byte) 0xFE, (byte) 0xFF, 0x03, (byte) 0xA9}, new COSString("Ω").bytes);
        // Both characters fit the single-byte encoding, so each becomes one byte with no mark.
        assertArrayEquals(new byte[]{(byte) 0xE9, (byte) 0xA0}, new COSString("é€").bytes);
    }
}
