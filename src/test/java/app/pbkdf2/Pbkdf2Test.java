package app.pbkdf2;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

import org.junit.Test;

public class Pbkdf2Test {

    /**
     * PBEKeySpec takes the key length in bits, hence length * 8.
     */
    private static byte[] jdk(char[] password, byte[] salt, int iterations, int length) throws Exception {
        return SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                .generateSecret(new PBEKeySpec(password, salt, iterations, length * 8)).getEncoded();
    }

    @Test
    public void derivedKeyEqualsTheJdks() throws Exception {
        byte[] salt = "0123456789abcdef".getBytes("US-ASCII");
        // The non-ASCII letters make the password's encoding matter.
        char[] password = "pässwörd".toCharArray();
        // 66 bytes = AES-256 key, MAC key and verifier, as zip entries need: more than three HMAC blocks
        byte[] key = new Pbkdf2(new KeyParams("HmacSHA1", "ISO-8859-1", salt, 1000)).deriveKey(password, 66, true);
        // 66 bytes take four 20-byte blocks, the last cut to 6 bytes.
        assertArrayEquals(jdk(password, salt, 1000, 66), key);

        // A length of 0 gives the length of one HMAC-SHA1 block, 20 bytes.
        byte[] oneBlock = new Pbkdf2(new KeyParams("HmacSHA1", "ISO-8859-1", salt, 2)).deriveKey(password, 0, true);
        assertEquals(20, oneBlock.length);
        assertArrayEquals(jdk(password, salt, 2, 20), oneBlock);

        // without UTF-8 each char gives one byte, so non-ASCII passwords derive another key
        byte[] narrow = new Pbkdf2(new KeyParams("HmacSHA1", "ISO-8859-1", salt, 1000)).deriveKey(password, 66, false);
        assertFalse(Arrays.equals(key, narrow));
    }
}
