/*
 * Reads an entry through DecryptingStream without changing its bytes: the decoder it supplies
 * ignores the header, the password and the encoding flag.
 */
package app.stream;

import net.lingala.zip4j.model.LocalFileHeader;
import archive.crypto.Decrypter;

import java.io.IOException;

public class ArchiveReader extends DecryptingStream<ArchiveReader.PassThroughDecrypter> {

    public ArchiveReader(LimitedInputStream stream, LocalFileHeader header, char[] password, int bufferSize) throws IOException {
        super(stream, header, password, bufferSize, true);
    }

    @Override
    public PassThroughDecrypter createDecoder(LocalFileHeader header, char[] password, boolean useUtf8) {
        return new PassThroughDecrypter();
    }

    public static class PassThroughDecrypter implements Decrypter {

        @Override
        public int decrypt(byte[] workspace, int offset, int length) {
            return length;  // Pass-through
        }
    }
}
