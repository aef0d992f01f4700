package app.pdf.cos;

import java.util.Arrays;

import util.Charsets;

/**
 * This class represents a String object in a PDF document.
 */
public final class COSString extends COSBase
{
    // Read from the system property "com.tom_roush.pdfbox.forceParsing".
    public static final boolean forceParsing = Boolean.getBoolean("com.tom_roush.pdfbox.forceParsing");

    /**
     * Raw encoded content. A leading FE FF or FF FE marks UTF-16, and those two bytes stay in the
     * array.
     */
    public byte[] bytes;
    public boolean hex = false;

    /**
     * Creates a string, encoded with PDFDocEncoding or, if a character has no mapping there,
     * as UTF-16BE with a BOM.
     * 
     * @param string A String object.
     */
    public COSString(String string)
    {
        char[] chars = string.toCharArray();
        for (char ch : chars)
        {
            // One character with no PDFDocEncoding code switches the whole string to UTF-16BE,
            // e.g. "Ω" becomes FE FF 03 A9 while "é" stays the single byte E9. An empty string
            // stays an empty array.
            if (!DocEncoding.isMapped(ch))
            {
                bytes = string.getBytes(Charsets.UTF_16BE);
                byte[] tmp = new byte[bytes.length + 2];
                // BOM
                tmp[0] = (byte) 0xFE;
                tmp[1] = (byte) 0xFF;
                System.arraycopy(bytes, 0, tmp, 2, bytes.length);
                bytes = tmp;
                return;
            }
        }
        bytes = DocEncoding.stringToBytes(string);
    }

    /**
     * Returns the string value, decoded as UTF-16 if it starts with a BOM, else with PDFDocEncoding.
     *
     * @return A Java String.
     */
    public String decode()
    {
        // Masking with 0xff lets the signed bytes compare against 0xfe and 0xff. The two BOM bytes
        // are skipped, not decoded.
        if (bytes.length >= 2 && (bytes[0] & 0xff) == 0xfe && (bytes[1] & 0xff) == 0xff)
        {
            // decode UTF-16BE
            return new String(bytes, 2, bytes.length - 2, Charsets.UTF_16BE);
        }
        else if (bytes.length >= 2 && (bytes[0] & 0xff) == 0xff && (bytes[1] & 0xff) == 0xfe)
        {
            // decode UTF-16LE
            return new String(bytes, 2, bytes.length - 2, Charsets.UTF_16LE);
        }
        // decode pdfEncoding
        return DocEncoding.bytesToString(bytes);
    }


    @Override
    public boolean equals(Object other) 
    {
        if( other instanceof COSString )
        {
            COSString cosString = (COSString)other;
            // Equality uses the decoded text plus the hex flag, so different byte sequences with
            // the same text compare equal.
            return decode().equals( cosString.decode() ) && hex==cosString.hex;
        }
        return false;
    }

    @Override
    public int hashCode()
    {
        return (hex?17:0) + decode().hashCode();
    }


    /**
     * Returns a human-readable representation of this string's content.
     * @return This string's content for human consumption.
     */
    @Override
    public String toString()
    {
        return "COSString{" + decode() + "}";
    }
}
