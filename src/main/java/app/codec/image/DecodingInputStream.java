/*
 * Wraps a byte stream and turns ASCII base-85 text into binary one group at a time. read() serves
 * bytes from a four-byte buffer and calls fill() to decode the next group once the buffer is
 * spent. fill() reads up to five significant characters, builds a base-85 number and unpacks it
 * big-endian into the buffer, setting eof on end of input or '~' so that reads return -1 once the
 * last bytes are served. The bulk read and skip go through read(), so all decoding stays in
 * fill().
 */
package app.codec.image;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes ASCII base-85 text: each group of five characters '!'..'u' gives four bytes, 'z'
 * gives four zero bytes, white space is skipped and "~" ends the data. A last group of n
 * characters gives n - 1 bytes.
 */
public final class DecodingInputStream extends FilterInputStream {
    /**
     * Holds one decoded group; bytes pos to count - 1 are still unread.
     */
    private final byte[] decoded = new byte[4];
    private int pos;
    private int count;
    private boolean eof;

    public DecodingInputStream(InputStream in) {
        super(in);
    }

    @Override
    public int read() throws IOException {
        if (pos >= count) {
            if (eof || !fill()) {
                return -1;
            }
        }
        return decoded[pos++] & 0xFF;
    }

    private boolean fill() throws IOException {
        pos = 0;
        count = 0;
        long value = 0;
        int n = 0;
        while (n < 5) {
            int c = in.read();
            if (c == -1 || c == '~') {
                eof = true;
                break;
            }
            // 'z' counts only at the start of a group; a later 'z' fails the range check below,
            // since 'z' is past 'u'.
            if (c == 'z' && n == 0) {
                count = 4;
                decoded[0] = decoded[1] = decoded[2] = decoded[3] = 0;
                return true;
            }
            if (c <= ' ') {
                continue;
            }
            if (c < '!' || c > 'u') {
                throw new IOException("Invalid data in Ascii85 stream");
            }
            value = value * 85 + (c - '!');
            n++;
        }
        if (n == 0) {
            return false;
        }
        // One character cannot carry a whole byte.
        if (n == 1) {
            throw new IOException("Invalid data in Ascii85 stream");
        }
        // Missing digits are padded with 'u' (84). A three-character group is padded by two, and
        // count becomes 2.
        for (int i = n; i < 5; i++) {
            value = value * 85 + 84;
        }
        for (int i = 3; i >= 0; i--) {
            decoded[i] = (byte) (value & 0xFF);
            value >>>= 8;
        }
        count = n - 1;
        return true;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        int i = 0;
        while (i < len) {
            int c = read();
            if (c == -1) {
                return i == 0 ? -1 : i;
            }
            b[off + i++] = (byte) c;
        }
        return i;
    }

    @Override
    public long skip(long n) throws IOException {
        long i = 0;
        while (i < n && read() != -1) {
            i++;
        }
        return i;
    }

    @Override
    public int available() {
        // Counts only bytes already decoded, not text still waiting in the wrapped stream.
        return count - pos;
    }

    @Override
    public boolean markSupported() {
        return false;
    }
}
