package util;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class StreamUtils {
    /**
     * Reads all the bytes from this InputStream.
     */
    public static byte[] readAllBytes(InputStream inputStream) throws IOException {
        // All bytes end up in the buffer whatever count copy returns.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        copy(inputStream, buffer);
        buffer.flush();
        return buffer.toByteArray();
    }

    /**
     * Copies all the bytes from the InputStream to the OutputStream.
     *
     * @return the number of bytes copied, or -1 if it exceeds Integer.MAX_VALUE
     */
    public static int copy(InputStream inputStream, OutputStream outputStream) throws IOException {
        byte[] buffer = new byte[4096];
        int totalBytesRead = 0;
        int bytesRead;
        // read returns -1 only at end of stream; a zero-byte read just loops again.
        while ((bytesRead = inputStream.read(buffer)) >= 0) {
            outputStream.write(buffer, 0, bytesRead);
            // After the total overflows it stays -1, while copying still runs to the end.
            totalBytesRead = addSize(bytesRead, totalBytesRead);
        }
        outputStream.flush();
        return totalBytesRead;
    }

    public static int addSize(int size, int total) {
        // A negative total stays as it is. The overflow test subtracts instead of adding, so total
        // MAX_VALUE-10 plus size 20 gives -1.
        if (total < 0) {
            return total;
        } else if (total > (Integer.MAX_VALUE - size)) {
            return -1;
        } else {
            return total + size;
        }
    }
}
