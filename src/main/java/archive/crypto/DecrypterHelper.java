/*
 * Static helpers that turn a password and salt into key material and slice it into parts. The
 * derived buffer holds the AES key, then the MAC key, then two password-verifier bytes. Each
 * slicer finds its part by offsets taken from the AesKeyStrength lengths.
 */
package archive.crypto;

import app.pbkdf2.HmacFunction;
import app.pbkdf2.KeyParams;
import app.pbkdf2.Pbkdf2;

public class DecrypterHelper {

    public static HmacFunction createMac(byte[] keyByte, net.lingala.zip4j.model.enums.AesKeyStrength aesParameters) {
        byte[] macByte = new byte[aesParameters.getMacLength()];
        // The MAC key starts right after the AES key, at offset getKeyLength().
        System.arraycopy(keyByte, aesParameters.getKeyLength(), macByte, 0, macByte.length);

        HmacFunction mac = new HmacFunction("HmacSHA1");
        mac.update(macByte);
        return mac;
    }

    /**
     * Writes v as a little-endian 32-bit counter into bytes 0-3 and zeroes bytes 4-15. For v =
     * 258, b[0] = 2, b[1] = 1 and the rest are 0.
     */
    public static void writeCounter(byte[] b, int v) {
        b[0] = (byte) v;
        b[1] = (byte) (v >> 8);
        b[2] = (byte) (v >> 16);
        b[3] = (byte) (v >> 24);
        for (int i = 4; i <= 15; i++) {
            b[i] = (byte) 0;
        }
    }

    public static net.lingala.zip4j.crypto.engine.AESEngine createCipher(byte[] keyByte, net.lingala.zip4j.model.enums.AesKeyStrength aesParameters) throws net.lingala.zip4j.exception.ZipException {
        byte[] aesKey = new byte[aesParameters.getKeyLength()];
        System.arraycopy(keyByte, 0, aesKey, 0, aesKey.length);

        return new net.lingala.zip4j.crypto.engine.AESEngine(aesKey);
    }

    public static byte[] readPasswordVerifier(byte[] keyByte, net.lingala.zip4j.model.enums.AesKeyStrength aesParameters) {
        byte[] pvByte = new byte[2];
        // With a 32-byte key and a 32-byte MAC length, the verifier is read from offsets 64 and
        // 65.
        System.arraycopy(keyByte, aesParameters.getKeyLength() + aesParameters.getMacLength(), pvByte, 0, 2);
        return pvByte;
    }

    public static byte[] deriveKeyMaterial(final byte[] saltBytes, final char[] password, final net.lingala.zip4j.model.enums.AesKeyStrength aesExtraDataRecord, final boolean isHighAvailability) throws net.lingala.zip4j.exception.ZipException {
        final KeyParams keyParams =
                new KeyParams("HmacSHA1", "ISO-8859-1", saltBytes, 1000);
        final Pbkdf2 pbkdf2 = new Pbkdf2(keyParams);

        int keyLength = aesExtraDataRecord.getKeyLength();
        int macLength = aesExtraDataRecord.getMacLength();
        int derivedKeyLength = keyLength + macLength;
        int keyBlock = 2;
        // Two extra bytes are derived for the verifier that readPasswordVerifier reads.
        derivedKeyLength += keyBlock;

        final byte[] derivedKey = pbkdf2.deriveKey(password, derivedKeyLength, isHighAvailability);
        // A null result or one of the wrong length becomes a ZipException here, so the slicers
        // never index past the end of the buffer.
        if (derivedKey == null || derivedKey.length != derivedKeyLength) {
            throw new net.lingala.zip4j.exception.ZipException(
                    String.format("Derived Key invalid for Key Length [%d] MAC Length [%d]",
                            keyLength,
                            macLength));
        }

        return derivedKey;
    }
}
