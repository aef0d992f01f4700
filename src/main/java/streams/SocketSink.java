/*
 * Writes okio buffers to a socket's output stream, checking a timeout before each write and
 * turning IO failures into unchecked exceptions.
 */
package streams;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.Socket;

import okio.Buffer;
import okio.Timeout;

/**
 * A Sink that writes to a socket's output stream.
 */
public class SocketSink implements Sink {
    public final Socket socket;
    public final OutputStream output;
    public final Timeout timeout = new Timeout();

    public SocketSink(Socket socket) throws IOException {
        this.socket = socket;
        this.output = socket.getOutputStream();
    }

    @Override
    public void write(Buffer source, long byteCount) {
        try {
            timeout.throwIfReached();
            source.copyTo(output, 0, byteCount);
            // copyTo leaves the bytes in the buffer, so skip removes the ones just sent.
            source.skip(byteCount);
        } catch (IOException e) {
            // write declares no checked exception, so IO failures are rethrown unchecked.
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public void flush() {
        try {
            output.flush();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public Timeout timeout() {
        return timeout;
    }

    @Override
    public void close() {
        try {
            // Closing the socket also closes its input and output streams.
            socket.close();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
