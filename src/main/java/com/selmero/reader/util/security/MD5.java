package com.selmero.reader.util.security;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/**
 * MD5 digests and their lowercase hex form.
 */
public class MD5 {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /**
     * Hex digest of the UTF-8 text; null for null.
     */
    public static String md5(String text) {
        if (text == null) return null;
        try {
            // Any exception gives null, the same as for null input.
            return getString(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Digest of the file's content; null when it can't be read.
     */
    public static byte[] md5(File file) {
        if (file == null || !file.isFile()) return null;
        InputStream in = null;
        try {
            MessageDigest digest = MessageDigest.getInstance("MD5");
            in = new FileInputStream(file);
            // Reads in 8 KB chunks, so a large file is never held in memory whole.
            byte[] buf = new byte[8192];
            int len;
            while ((len = in.read(buf)) != -1) digest.update(buf, 0, len);
            return digest.digest();
        } catch (Exception e) {
            return null;
        } finally {
            // Closed on every path; a failing close is ignored.
            if (in != null) {
                try {
                    in.close();
                } catch (Exception ignored) {
                }
            }
        }
    }

    public static String getString(byte[] bytes) {
        // null gives "", unlike md5(String), which gives null.
        if (bytes == null) return "";
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // Masking with 0x0f drops the sign bits a negative byte keeps after the shift, so 0xAB
            // gives "ab".
            sb.append(HEX[(b >> 4) & 0x0f]).append(HEX[b & 0x0f]);
        }
        return sb.toString();
    }

    /**
     * Bytes of a hex string ("0a1b..."); null for null or odd length.
     */
    public static byte[] getByte(String hex) {
        if (hex == null || hex.length() % 2 != 0) return null;
        byte[] out = new byte[hex.length() / 2];
        for (int i = 0; i < out.length; i++) {
            // Two digits per byte. The cast wraps values above 127 ("ff" gives -1), and a non-hex
            // pair throws NumberFormatException.
            out[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return out;
    }
}
