/*
 * Reads an InputStream into okio buffers in chunks of at most 8192 bytes, wrapping IO failures as
 * unchecked exceptions.
 */
package streams;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;

import okio.Buffer;
import okio.Timeout;

/**
 * A Source that reads an InputStream; read returns -1 at the end of the stream.
 */
public class StreamSource implements Source {
    public final InputStream input;
    public final Timeout timeout;

    public StreamSource(InputStream input, Timeout timeout) {
        this.input = input;
        this.timeout = timeout;
    }

    @Override
    public long read(Buffer sink, long byteCount) {
        // A zero-byte request returns at once without touching the stream or the timeout.
        if (byteCount == 0) {
            return 0;
        }
        try {
            timeout.throwIfReached();
            // A 100000-byte request reads at most 8192 bytes, and the stream may deliver fewer.
            byte[] bytes = new byte[(int) Math.min(byteCount, 8192)];
            int read = input.read(bytes, 0, bytes.length);
            if (read == -1) {
                return -1;
            }
            // Only the bytes actually read go into the sink.
            sink.write(bytes, 0, read);
            return read;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public Timeout timeout() {
        return timeout;
    }

    @Override
    public void close() throws IOException {
        input.close();
    }
}
