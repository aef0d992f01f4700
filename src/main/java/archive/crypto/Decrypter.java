/*
 * Contract for decrypting a range of an array and returning the number of bytes handled.
 */
package archive.crypto;

public interface Decrypter {
    int decrypt(byte[] data, int offset, int len) throws net.lingala.zip4j.exception.ZipException;
}
