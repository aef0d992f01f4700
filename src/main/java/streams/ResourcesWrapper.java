package streams;

import java.io.IOException;
import java.net.Socket;

import okio.Timeout;

/**
 * The Source of a socket: reads its input stream; closing it closes the socket.
 */
public class ResourcesWrapper extends StreamSource {
    public final Socket socket;

    public ResourcesWrapper(Socket socket) throws IOException {
        super(socket.getInputStream(), new Timeout());
        this.socket = socket;
    }

    @Override
    public void close() throws IOException {
        // Closes the whole socket, not just its input stream, so its output closes too.
        socket.close();
    }
}
