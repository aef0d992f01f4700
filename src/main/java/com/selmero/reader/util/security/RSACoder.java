package com.selmero.reader.util.security;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

/**
 * RSA (PKCS#1) decryption with a Base64 X.509 public key, for data the server signed with its
 * private key.
 */
public class RSACoder {

    private static RSAPublicKey publicKey(String base64Key) throws Exception {
        // The key is Base64 of an X.509 SubjectPublicKeyInfo encoding.
        X509EncodedKeySpec spec = new X509EncodedKeySpec(Base64.decode(base64Key, Base64.DEFAULT));
        return (RSAPublicKey) KeyFactory.getInstance("RSA").generatePublic(spec);
    }

    public static byte[] decryptByPublicKey(byte[] data, String base64Key) throws Exception {
        RSAPublicKey key = publicKey(base64Key);
        // One cipher serves all blocks, since doFinal resets it for the next call.
        Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        // Block length in bytes from the modulus: a 2048-bit key gives (2048 + 7) / 8 = 256.
        int block = (key.getModulus().bitLength() + 7) / 8;
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Each block-sized chunk is decrypted on its own and the results are joined. A shorter
        // last chunk is passed as it is.
        for (int offset = 0; offset < data.length; offset += block) {
            out.write(cipher.doFinal(data, offset, Math.min(block, data.length - offset)));
        }
        return out.toByteArray();
    }

    /**
     * Base64 text of one or more RSA blocks, decrypted block by block into UTF-8 text.
     */
    public static String decryptLongStringByPublicKey(String base64Data, String base64Key) throws Exception {
        byte[] plain = decryptByPublicKey(Base64.decode(base64Data, Base64.DEFAULT), base64Key);
        return new String(plain, StandardCharsets.UTF_8);
    }
}
