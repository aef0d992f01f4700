/*
 * Read-side contract: read takes a target okio Buffer and a byte count and returns a long; only
 * close declares IOException.
 */
package streams;

import java.io.Closeable;
import java.io.IOException;

import okio.Buffer;
import okio.Timeout;

public interface Source extends Closeable {
    long read(Buffer sink, long byteCount);

    Timeout timeout();

    @Override
    void close() throws IOException;
}
