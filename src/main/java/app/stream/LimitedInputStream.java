/*
 * Caps how many bytes read may take from the wrapped stream at limit and counts them in bytesRead;
 * a limit of -1 means no cap. readFully and readRemaining read the wrapped stream directly, so
 * they neither honor the limit nor add to bytesRead.
 */
package app.stream;

import java.io.IOException;
import java.io.InputStream;

public class LimitedInputStream extends InputStream {
    public InputStream source;
    public long limit;
    public long bytesRead = 0L;
    public byte[] singleByte = new byte[1];


    public LimitedInputStream(InputStream source, long limit) {
        this.source = source;
        this.limit = limit;
    }

    // Retries short reads up to 15 times until the buffer is full
    public final int readRemaining(byte[] buffer, int bufferOffset) throws IOException {
        int tryCount = 0;
        int remaining = buffer.length - bufferOffset;

        int read = 0;
        // A zero-byte read still uses one of the 15 tries, so a stream that keeps returning 0
        // cannot keep this loop going forever.
        while (bufferOffset < buffer.length && read != -1 && tryCount < 15) {
            read = this.source.read(buffer, bufferOffset, remaining);
            if (read > 0) {
                bufferOffset += read;
                remaining -= read;
            }
            tryCount++;
        }

        // Returns the end position filled in buffer, not the count read by this call.
        return bufferOffset;
    }

    public void close() throws IOException {
        this.source.close();
    }

    public int read() throws IOException {
        return read(singleByte) == -1 ? -1 : singleByte[0] & 0xFF;
    }

    public int readFully(byte[] buffer) throws IOException {
        int read = this.source.read(buffer);
        if (read == -1) {
            throw new IOException("Unexpected EOF reached when trying to read stream");
        } else if (read != buffer.length) {
            // Example: a 10-byte buffer whose first read returns 4 continues from offset 4, and
            // must reach 10 or an IOException follows.
            int totalRead = readRemaining(buffer, read);

            if (totalRead != buffer.length)
                throw new IOException("Cannot read fully into byte buffer");
            return totalRead;
        } else {
            return read;
        }
    }

    public int read(byte[] workspace) throws IOException {
        return read(workspace, 0, workspace.length);
    }

    public int read(byte[] workspace, int off, int count) throws IOException {
        int bytesToRead = count;
        if (this.limit != -1) {
            if (this.bytesRead >= this.limit) {
                return -1;
            }

            // Example: limit 100, bytesRead 90 and count 50 request only 10 bytes; the cast cannot
            // overflow because the value is below count.
            if (count > this.limit - this.bytesRead)
                bytesToRead = (int) (this.limit - this.bytesRead);
        }

        int read = this.source.read(workspace, off, bytesToRead);
        if (read > 0)
            this.bytesRead += read;
        return read;
    }
}
