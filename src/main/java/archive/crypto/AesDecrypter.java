/*
 * Decrypts AES zip entry data in place in counter mode and feeds each ciphertext chunk to an HMAC.
 * The constructor derives key material through DecrypterHelper and rejects the password when the
 * stored two-byte verifier differs. It then builds the cipher and the MAC. After that, decrypt is
 * called over consecutive ranges, and finish is read after the last call.
 */
package archive.crypto;

import java.util.Arrays;

import app.pbkdf2.HmacFunction;

public class AesDecrypter implements Decrypter {

    public net.lingala.zip4j.crypto.engine.AESEngine cipher;
    public HmacFunction mac;
    /**
     * Counter for the next keystream block. It starts at 1 and advances once per chunk, short
     * chunks included.
     */
    public int blockCounter = 1;
    /**
     * Scratch buffers reused for every chunk: the counter block is encrypted into the keystream
     * block.
     */
    public byte[] counterBlock = new byte[16];
    public byte[] keystreamBlock = new byte[16];

    public AesDecrypter(final net.lingala.zip4j.model.AESExtraDataRecord aesExtraDataRecord,
                        final char[] password, final byte[] saltBytes, final byte[] passwordVerifier, boolean isHighAvailability) throws net.lingala.zip4j.exception.ZipException {
        initKeys(saltBytes, passwordVerifier, password, aesExtraDataRecord, isHighAvailability);
    }

    public final void initKeys(byte[] saltBytes, byte[] pvBytes, char[] password, net.lingala.zip4j.model.AESExtraDataRecord aesExtraDataRecord, boolean isHighAvailability) throws net.lingala.zip4j.exception.ZipException {
        if (password == null || password.length <= 0) {
            throw new net.lingala.zip4j.exception.ZipException("empty or null password provided for AES decryption", net.lingala.zip4j.exception.ZipException.Type.WRONG_PASSWORD);
        }

        net.lingala.zip4j.model.enums.AesKeyStrength aesParameters = aesExtraDataRecord.getAesKeyStrength();
        byte[] derivedKey = DecrypterHelper.deriveKeyMaterial(saltBytes, password, aesParameters, isHighAvailability);
        byte[] passwordVerifier = DecrypterHelper.readPasswordVerifier(derivedKey, aesParameters);

        // A null pvBytes never equals the derived verifier, so it also fails here.
        if (!Arrays.equals(pvBytes, passwordVerifier)) {
            throw new net.lingala.zip4j.exception.ZipException("Wrong Password", net.lingala.zip4j.exception.ZipException.Type.WRONG_PASSWORD);
        }

        this.cipher = DecrypterHelper.createCipher(derivedKey, aesParameters);
        this.mac = DecrypterHelper.createMac(derivedKey, aesParameters);
    }

    public byte[] finish(int macSize) {
        return mac.finish(macSize);
    }

    @Override
    public int decrypt(byte[] buff, int start, int len) throws net.lingala.zip4j.exception.ZipException {
        int chunkSize;
        // Example: start 0 and len 40 give chunks of 16, 16 and 8 on counters 1, 2 and 3, leaving
        // blockCounter at 4. So only the last call of a stream should pass a length that is not a
        // multiple of 16.
        for (int i = start; i < start + len; i += 16) {
            if (i + 16 <= start + len) {
                chunkSize = 16;
            } else {
                chunkSize = start + len - i;
            }
            // Updating the MAC before the XOR makes it cover the ciphertext.
            mac.update(buff, i, chunkSize);
            DecrypterHelper.writeCounter(counterBlock, blockCounter);
            cipher.processBlock(counterBlock, keystreamBlock);
            for (int j = 0; j < chunkSize; j++) {
                buff[i + j] = (byte) (buff[i + j] ^ keystreamBlock[j]);
            }
            blockCounter = blockCounter + 1;
        }

        return len;
    }
}
