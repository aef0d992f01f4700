/*
 * Static entry points that wrap sources, sinks, input streams and sockets into the stream types,
 * each one a single call forwarded to BufferFactory or Platform whose result is returned as is.
 */
package streams;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

import okio.BufferedSink;
import okio.BufferedSource;

final public class Okio {

    public static final BufferedSource buffer(Source source) {
        return BufferFactory.sourceBuffer(source);
    }

    public static final BufferedSink buffer(Sink sink) {
        return BufferFactory.sinkBuffer(sink);
    }


    public static final StreamSource source(InputStream inputStream) {
        return Platform.streamSource(inputStream);
    }

    /**
     * The socket variants declare IOException, unlike the stream and buffer wrappers.
     */
    public static final ResourcesWrapper source(Socket socket) throws IOException {
        return Platform.socketSource(socket);
    }

    public static final SocketSink sink(Socket socket) throws IOException {
        return Platform.socketSink(socket);
    }

    public static final boolean isAndroidGetsocketnameError(AssertionError e) {
        return Platform.isAndroidGetsocketnameError(e);
    }

}
