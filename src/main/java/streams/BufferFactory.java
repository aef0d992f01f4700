/*
 * Adapts this package's Source and Sink to okio's interfaces by forwarding every call, then wraps
 * each adapter in okio's buffered source or sink.
 */
package streams;

import java.io.IOException;

import okio.Buffer;
import okio.BufferedSink;
import okio.BufferedSource;
import okio.Timeout;

/**
 * Wraps this package's Source and Sink in okio's buffered source and sink.
 */
public final class BufferFactory {

    public static BufferedSource sourceBuffer(final Source source) {
        return okio.Okio.buffer(new okio.Source() {
            @Override
            public long read(Buffer sink, long byteCount) {
                // Returns the wrapped source's count unchanged, including -1 at the end of the
                // stream.
                return source.read(sink, byteCount);
            }

            @Override
            public Timeout timeout() {
                return source.timeout();
            }

            @Override
            public void close() throws IOException {
                source.close();
            }
        });
    }

    public static BufferedSink sinkBuffer(final Sink sink) {
        return okio.Okio.buffer(new okio.Sink() {
            @Override
            public void write(Buffer source, long byteCount) {
                // Bytes written to the buffered sink reach the wrapped sink only through this
                // call.
                sink.write(source, byteCount);
            }

            @Override
            public void flush() {
                sink.flush();
            }

            @Override
            public Timeout timeout() {
                return sink.timeout();
            }

            @Override
            public void close() {
                sink.close();
            }
        });
    }
}
