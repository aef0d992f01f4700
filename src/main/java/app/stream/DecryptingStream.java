package app.stream;

import net.lingala.zip4j.model.LocalFileHeader;

import archive.crypto.Decrypter;

import java.io.IOException;
import java.io.InputStream;

/**
 * Reads an entry's stored bytes and decrypts them in place with the decoder the subclass makes
 * from the entry header. The raw bytes of the last read stay in the raw buffer.
 */
public abstract class DecryptingStream<T extends Decrypter> extends InputStream {
    public LimitedInputStream source;
    public LocalFileHeader header;
    public T decoder;
    public byte[] rawBuffer;
    public byte[] singleByte = new byte[1];

    public DecryptingStream(LimitedInputStream source, LocalFileHeader header, char[] password, int bufferSize, boolean useUtf8) throws IOException {
        this.source = source;
        this.header = header;
        // Called from the constructor before subclass fields are set, so createDecoder may use
        // only its arguments.
        this.decoder = createDecoder(header, password, useUtf8);
        this.rawBuffer = new byte[bufferSize];
    }

    public abstract T createDecoder(LocalFileHeader header, char[] password, boolean useUtf8) throws IOException;

    public byte[] getRawBuffer() {
        return rawBuffer;
    }

    @Override
    public int read() throws IOException {
        int size = read(singleByte);
        // The mask gives 0..255, so a byte 0xFF is not mistaken for -1, end of stream.
        return size == -1 ? -1 : singleByte[0] & 0xFF;
    }

    @Override
    public int read(byte[] buff) throws IOException {
        return read(buff, 0, buff.length);
    }

    @Override
    public int read(byte[] buff, int offset, int length) throws IOException {
        int size = source.read(buff, offset, length);
        // -1 at end of stream and 0 leave nothing to decrypt.
        if (size > 0) {
            // Copied before decrypting, so the raw buffer keeps the stored bytes; a read longer
            // than the buffer keeps only its first rawBuffer.length bytes.
            System.arraycopy(buff, offset, rawBuffer, 0, Math.min(size, rawBuffer.length));
            // Decrypts in place in the caller's array.
            decoder.decrypt(buff, offset, size);
        }
        return size;
    }

    /**
     * Called when the entry ends, with the stream and the count of bytes pushed back into it.
     * Entries without trailing data need nothing here.
     */
    public void reset(InputStream inputStream, int pushedBack) throws IOException {
    }

    @Override
    public void close() throws IOException {
        source.close();
    }
}
