package app.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES text cipher keyed by a passphrase (AES-128 key = first 16 bytes of its SHA-256); the
 * ciphertext is Base64 text. Failures give null.
 */
public class CryptoUtil {

    private static Cipher cipher(int mode, String key) throws Exception {
        // The same passphrase always gives the same key; only 16 of the 32 digest bytes are used.
        byte[] digest = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        // No IV is stored, so decrypt needs only the passphrase and the text. Changing the
        // algorithm, mode or key derivation stops existing ciphertext from decrypting.
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(mode, new SecretKeySpec(digest, 0, 16, "AES"));
        return cipher;
    }

    public static String encrypt(String key, String text) {
        if (key == null || text == null) return null;
        try {
            byte[] out = cipher(Cipher.ENCRYPT_MODE, key).doFinal(text.getBytes(StandardCharsets.UTF_8));
            // NO_WRAP gives one line; DEFAULT decoding also accepts wrapped input.
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            return null;
        }
    }

    public static String decrypt(String key, String text) {
        if (key == null || text == null) return null;
        try {
            byte[] out = cipher(Cipher.DECRYPT_MODE, key).doFinal(Base64.decode(text, Base64.DEFAULT));
            return new String(out, StandardCharsets.UTF_8);
        } catch (Exception e) {
            return null;
        }
    }
}
