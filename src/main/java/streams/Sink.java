/*
 * Write-side contract: write takes a byte count from an okio Buffer, and flush and close declare
 * no checked exception.
 */
package streams;

import java.io.Closeable;
import java.io.Flushable;

import okio.Buffer;
import okio.Timeout;

public interface Sink extends Closeable, Flushable {
    void write(Buffer source, long byteCount);

    @Override
    void flush();

    Timeout timeout();

    @Override
    void close();
}
