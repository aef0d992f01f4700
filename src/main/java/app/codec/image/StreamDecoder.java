package app.codec.image;

import app.pdf.cos.ConfigStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A stream filter: decodes encoded into decoded using the filter's decode parameters. index is
 * the filter's position in the stream's filter list.
 */
public abstract class StreamDecoder {
    /**
     * Implementations write to decoded and return the parameters that describe what they wrote.
     */
    public abstract ThemePackage decode(InputStream encoded, OutputStream decoded, ConfigStore parameters, int index) throws IOException;
}
