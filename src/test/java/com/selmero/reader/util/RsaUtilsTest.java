/*
 * Checks that RsaUtils.encode returns Base64 of AES/ECB/PKCS5Padding ciphertext under the given
 * key, by decrypting the result with the platform Cipher. It also checks that an empty key returns
 * the text unchanged.
 */
package com.selmero.reader.util;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class RsaUtilsTest {

    @Test
    public void captchaPointIsAesEncryptedWithTheServerKey() throws Exception {
        String key = "0123456789abcdef";
        String point = "{\"x\":120,\"y\":5}";
        String sent = RsaUtils.encode(point, key);

        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        // The 16 ASCII characters of the key string are used directly as a 16-byte AES-128 key, so
        // encode must derive its key the same way for the round trip to match.
        cipher.init(Cipher.DECRYPT_MODE, new SecretKeySpec(key.getBytes(StandardCharsets.US_ASCII), "AES"));
        assertEquals(point, new String(cipher.doFinal(Base64.getDecoder().decode(sent)), StandardCharsets.UTF_8));

        assertEquals(point, RsaUtils.encode(point, "")); // no key: sent as it is
    }
}
