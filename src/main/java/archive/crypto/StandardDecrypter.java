/*
 * Decrypts traditional zip encryption byte by byte with a ZipCryptoEngine whose keys change with
 * each plaintext byte. The constructor seeds the keys from the password and checks the 12-byte
 * encryption header before any data is read. After that, decrypt must see the data in stream
 * order, exactly once.
 */
package archive.crypto;

public class StandardDecrypter implements Decrypter {

    public net.lingala.zip4j.crypto.engine.ZipCryptoEngine cipher;

    public StandardDecrypter(final char[] password, final long totalCrc, final long currentOffset, final byte[] salt, boolean isHighAvailability) throws net.lingala.zip4j.exception.ZipException {
        this.cipher = new net.lingala.zip4j.crypto.engine.ZipCryptoEngine();
        initKeys(salt, password, currentOffset, totalCrc, isHighAvailability);
    }

    public final void initKeys(byte[] headerBytes, char[] password, long lastModifiedFileTime, long crc, boolean isHighAvailability) throws net.lingala.zip4j.exception.ZipException {
        if (password == null || password.length <= 0) {
            throw new net.lingala.zip4j.exception.ZipException("Wrong password!", net.lingala.zip4j.exception.ZipException.Type.WRONG_PASSWORD);
        }

        this.cipher.initKeys(password, isHighAvailability);
        byte headerByte = headerBytes[0];
        // the 12-byte header is decrypted byte by byte; its last byte must match the check byte
        for (int i = 0; i < 12; i++) {
            headerByte = (byte) (headerByte ^ this.cipher.decryptByte());

            if (i + 1 == 12) {
                // The check passes when the last header byte equals either the top byte of crc or
                // the second byte of lastModifiedFileTime. For crc 0xA1B2C3D4, that top byte is
                // 0xA1.
                if (headerByte != (byte) (crc >> 24) && headerByte != (byte) (lastModifiedFileTime >> 8)) {
                    throw new net.lingala.zip4j.exception.ZipException("Wrong password!", net.lingala.zip4j.exception.ZipException.Type.WRONG_PASSWORD);
                }
            }

            // The keys advance with the plaintext byte, so headerBytes needs at least 12 entries.
            this.cipher.updateKeys(headerByte);

            if (i + 1 != 12) {
                headerByte = headerBytes[i + 1];
            }
        }
    }

    @Override
    public int decrypt(byte[] buff, int start, int len) throws net.lingala.zip4j.exception.ZipException {
        // A len of zero returns 0 without touching the key state.
        if (start < 0 || len < 0) {
            throw new net.lingala.zip4j.exception.ZipException("one of the input parameters were null in standard decrypt data");
        }

        for (int i = start; i < start + len; i++) {
            int pachData = (buff[i] & 0xff) ^ this.cipher.decryptByte();

            // The key update must follow the XOR and use the decrypted byte, or every later byte
            // comes out wrong.
            this.cipher.updateKeys((byte) pachData);
            buff[i] = (byte) pachData;
        }

        return len;
    }
}
