package app.pdf.cos;

import java.io.ByteArrayOutputStream;
import java.util.HashMap;
import java.util.Map;

/**
 * The pdf document encoding.
 */
public final class DocEncoding
{

    public static final int[] charTable = new int[256];
    public static final Map<Character, Integer> charToCode = new HashMap<Character, Integer>(256);

    static
    {
        for (int i = 0; i < 256; ++i)
        {
            // Skipping these keeps their identity characters out of charToCode. Most of them get a
            // different character from the explicit mappings below.
            if ((i >= 24 && i <= 31) || (i >= 127 && i <= 160) || i == 173)
            {
                // do not map control characters, 0x7F, 0xA0 + 0xAD
                continue;
            }
            mapChar(i, (char) i);
        }

        mapChar(24, '\u02D8'); // breve
        mapChar(25, '\u02C7'); // caron
        mapChar(26, '\u02C6'); // circumflex accent
        mapChar(27, '\u02D9'); // dot above
        mapChar(28, '\u02DD'); // double acute accent
        mapChar(29, '\u02DB'); // ogonek
        mapChar(30, '\u02DA'); // ring above
        mapChar(31, '\u02DC'); // small tilde
        mapChar(127, '\uFFFD'); // undefined
        mapChar(128, '\u2022'); // bullet
        mapChar(129, '\u2020'); // dagger
        mapChar(130, '\u2021'); // double dagger
        mapChar(131, '\u2026'); // horizontal ellipsis
        mapChar(132, '\u2014'); // em dash
        mapChar(133, '\u2013'); // en dash
        mapChar(134, '\u0192'); // Latin small letter f with hook
        mapChar(135, '\u2044'); // fraction slash
        mapChar(136, '\u2039'); // left-pointing single angle quotation mark
        mapChar(137, '\u203A'); // right-pointing single angle quotation mark
        mapChar(138, '\u2212'); // minus sign
        mapChar(139, '\u2030'); // per mille sign
        mapChar(140, '\u201E'); // double low-9 quotation mark
        mapChar(141, '\u201C'); // left double quotation mark
        mapChar(142, '\u201D'); // right double quotation mark
        mapChar(143, '\u2018'); // left single quotation mark
        mapChar(144, '\u2019'); // right single quotation mark
        mapChar(145, '\u201A'); // single low-9 quotation mark
        mapChar(146, '\u2122'); // trade mark sign
        mapChar(147, '\uFB01'); // Latin small ligature fi
        mapChar(148, '\uFB02'); // Latin small ligature fl
        mapChar(149, '\u0141'); // Latin capital letter L with stroke
        mapChar(150, '\u0152'); // Latin capital ligature OE
        mapChar(151, '\u0160'); // Latin capital letter S with caron
        mapChar(152, '\u0178'); // Latin capital letter Y with diaeresis
        mapChar(153, '\u017D'); // Latin capital letter Z with caron
        mapChar(154, '\u0131'); // Latin small letter dotless i
        mapChar(155, '\u0142'); // Latin small letter l with stroke
        mapChar(156, '\u0153'); // Latin small ligature oe
        mapChar(157, '\u0161'); // Latin small letter s with caron
        mapChar(158, '\u017E'); // Latin small letter z with caron
        mapChar(159, '\uFFFD'); // undefined
        mapChar(160, '\u20AC'); // Euro sign
    }

    /**
     * Fills both directions. A character mapped twice keeps only its last code in charToCode.
     */
    public static void mapChar(int code, char unicode)
    {
        charTable[code] = unicode;
        charToCode.put(unicode, code);
    }

    /** 
     * Returns a PDFEncoding string from the given bytes.
     * @param b The encoded bytes.
     * @return The PDFEncoding string {@link String}.
     */
    public static String bytesToString(byte[] b)
    {
        StringBuilder builder = new StringBuilder();
        for (byte value : b)
        {
            int bInt = value & 0xFF;
            if (bInt >= charTable.length)
            {
                builder.append('?');
            }
            else
            {
                builder.append((char) charTable[bInt]);
            }
        }
        return builder.toString();
    }

    public static byte[] stringToBytes(String text)
    {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Characters without a mapping are written as 0.
        for (char c : text.toCharArray())
        {
            Integer code = charToCode.get(c);
            if (code == null)
            {
                out.write(0);
            }
            else
            {
                out.write(code);
            }
        }
        return out.toByteArray();
    }

    /**
     * COSString calls this per char to choose between PDFDocEncoding and UTF-16BE.
     */
    public static boolean isMapped(char c)
    {
        return charToCode.containsKey(c);
    }
}
