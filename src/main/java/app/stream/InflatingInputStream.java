/*
 * Decompresses raw deflate data from a DecryptingStream. read asks the Inflater for output and
 * refills inputBuffer from the source whenever more input is needed. It returns -1 once the
 * deflate data ends or a preset dictionary is required. pushBack then returns the compressed bytes
 * the Inflater left unconsumed, and close and reset release the Inflater's native resources.
 */
package app.stream;

import java.io.EOFException;
import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;
import java.util.zip.DataFormatException;
import java.util.zip.Inflater;

public class InflatingInputStream extends BaseFilterInputStream {
    public byte[] singleByte2 = new byte[1];
    /**
     * nowrap mode expects no zlib header or checksum, which matches how ZIP stores deflated
     * entries.
     */
    public Inflater inflater = new Inflater(true);
    public byte[] inputBuffer;
    public int lastRead;

    public InflatingInputStream(DecryptingStream<?> source, int bufferSize) {
        super(source);
        inputBuffer = new byte[bufferSize];
    }


    @Override
    public int pushBack(PushbackInputStream pushbackInputStream) throws IOException {
        int remaining = this.inflater.getRemaining();
        if (remaining > 0) {
            // The unconsumed bytes are the tail of the last chunk handed to the Inflater; for
            // example, lastRead 512 and remaining 30 unread offsets 482 to 511 of the source's raw
            // buffer.
            pushbackInputStream.unread(getBuffer(), this.lastRead - remaining, remaining);
        }
        return remaining;
    }

    @Override
    public void close() throws IOException {
        Inflater inflater = this.inflater;
        if (inflater != null) {
            inflater.end();
        }
        super.close();
    }

    public final void fillInput() throws IOException {
        byte[] bArr = this.inputBuffer;
        // super.read reaches the source's compressed bytes, whereas this.read would re-enter
        // inflation.
        int read = super.read(bArr, 0, bArr.length);
        this.lastRead = read;
        if (read == -1) {
            throw new EOFException("Unexpected end of input stream");
        }
        this.inflater.setInput(this.inputBuffer, 0, read);
    }

    @Override
    public int read() throws IOException {
        return read(this.singleByte2) == -1 ? -1 : this.singleByte2[0] & 0xFF;
    }

    @Override
    public void reset(InputStream inputStream, int initSize) throws IOException {
        Inflater inflater = this.inflater;
        if (inflater != null) {
            inflater.end();
            // Nulling the field keeps a later close from ending the Inflater a second time.
            this.inflater = null;
        }
        super.reset(inputStream, initSize);
    }

    @Override
    public int read(byte[] buff) throws IOException {
        return read(buff, 0, buff.length);
    }

    @Override
    public int read(byte[] buff, int offset, int length) throws IOException {
        try {
            while (true) {
                int size = this.inflater.inflate(buff, offset, length);
                if (size != 0) {
                    return size;
                }
                if (this.inflater.finished() || this.inflater.needsDictionary()) {
                    break;
                }
                if (this.inflater.needsInput()) {
                    fillInput();
                }
            }
            return -1;
        } catch (DataFormatException e) {
            throw new IOException(e);
        }
    }
}
