package streams;

import java.io.IOException;
import java.io.InputStream;
import java.net.Socket;

import okio.Timeout;

/**
 * Builds the stream and socket sources and sinks that Okio hands out.
 */
public final class Platform {

    public static StreamSource streamSource(InputStream inputStream) {
        // A new Timeout has no deadline, so it never cuts these reads off.
        return new StreamSource(inputStream, new Timeout());
    }

    public static ResourcesWrapper socketSource(Socket socket) throws IOException {
        return new ResourcesWrapper(socket);
    }

    public static SocketSink socketSink(Socket socket) throws IOException {
        return new SocketSink(socket);
    }

    /**
     * Android throws an AssertionError carrying "getsockname failed" where other platforms throw
     * an IOException.
     */
    public static boolean isAndroidGetsocketnameError(AssertionError e) {
        // Both a cause and a message are required. An AssertionError without a cause never
        // matches.
        return e.getCause() != null && e.getMessage() != null && e.getMessage().contains("getsockname failed");
    }
}
