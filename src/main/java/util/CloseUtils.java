package util;

import java.io.Closeable;
import java.io.IOException;

/**
 * Closing without raising: a null argument or a failing close is ignored.
 */
public final class CloseUtils {

    public static void closeQuietly(Closeable closeable) {
        if (closeable == null) {
            return;
        }
        try {
            closeable.close();
        } catch (IOException ignored) {
        }
    }
}
