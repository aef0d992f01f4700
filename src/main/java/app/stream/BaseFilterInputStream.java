/*
 * Base for streams layered over a DecryptingStream. Every read path funnels into the
 * three-argument read, which forwards to the source by default. Overriding that one method
 * therefore changes read() and read(byte[]) as well.
 */
package app.stream;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

public abstract class BaseFilterInputStream extends InputStream {
    public byte[] singleByte = new byte[1];
    public DecryptingStream<?> source;

    public BaseFilterInputStream(DecryptingStream<?> source) {
        this.source = source;
    }

    public byte[] getBuffer() {
        return this.source.getRawBuffer();
    }

    public int pushBack(PushbackInputStream pushbackInputStream) throws IOException {
        // By default nothing is unread and zero is reported.
        return 0;
    }

    @Override
    public void close() throws IOException {
        this.source.close();
    }

    @Override
    public int read() throws IOException {
        int size = read(this.singleByte);
        // The 0xFF mask yields 0 to 255, so a data byte of 0xFF is not taken for -1.
        return size == -1 ? -1 : this.singleByte[0] & 0xFF;
    }

    public void reset(InputStream inputStream, int initSize) throws IOException {
        this.source.reset(inputStream, initSize);
    }

    @Override
    public int read(byte[] buff) throws IOException {
        return read(buff, 0, buff.length);
    }

    @Override
    public int read(byte[] buff, int offset, int length) throws IOException {
        return this.source.read(buff, offset, length);
    }
}
