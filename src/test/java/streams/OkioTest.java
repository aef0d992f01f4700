/*
 * Tests the Okio class of this package (only the buffer interfaces come from okio) on an in-memory
 * stream and on a loopback socket pair, reading UTF-8 lines back through buffered sources.
 */
package streams;

import static org.junit.Assert.assertEquals;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;

import okio.BufferedSink;
import okio.BufferedSource;

import org.junit.Test;

public class OkioTest {

    @Test
    public void streamAndSocketSourcesAndSinks() throws Exception {
        // readUtf8LineStrict reads up to "\n" and drops it; the trailing "second" has no newline,
        // so readUtf8 takes the rest.
        BufferedSource source = Okio.buffer(Okio.source(new ByteArrayInputStream("first\nsecond".getBytes(StandardCharsets.UTF_8))));
        assertEquals("first", source.readUtf8LineStrict());
        assertEquals("second", source.readUtf8());
        source.close();

        // Port 0 lets the system pick a free port; the backlog of 1 holds the client's connection
        // until accept returns it, so connecting before accept does not block.
        try (ServerSocket server = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"));
             Socket client = new Socket("127.0.0.1", server.getLocalPort());
             Socket accepted = server.accept()) {
            BufferedSink sink = Okio.buffer(Okio.sink(client));
            sink.writeUtf8("hello over loopback\n");
            // The buffered sink keeps bytes until flushed; without this the reader would wait for
            // a line that never arrives.
            sink.flush();
            BufferedSource in = Okio.buffer(Okio.source(accepted));
            assertEquals("hello over loopback", in.readUtf8LineStrict());
        }
    }
}
