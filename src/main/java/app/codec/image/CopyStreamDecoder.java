/*
 * Copies the encoded bytes unchanged into the output through a DecodingInputStream wrapper,
 * flushes, and returns a ThemePackage built from the parameters; the index argument is not used.
 */
package app.codec.image;

import com.tom_roush.pdfbox.io.IOUtils;
import app.pdf.cos.ConfigStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class CopyStreamDecoder extends StreamDecoder {
    @Override
    public ThemePackage decode(
            InputStream encoded,
            OutputStream decoded,
            ConfigStore parameters,
            int index) throws IOException {
        DecodingInputStream oneByteInput = null;

        try {
            oneByteInput = new DecodingInputStream(encoded);
            IOUtils.copy(oneByteInput, decoded);
            decoded.flush();
        } finally {
            // Runs even when the copy throws, and any close error is swallowed so it cannot hide
            // the copy's exception.
            IOUtils.closeQuietly(oneByteInput);
        }
        return new ThemePackage(parameters);
    }
}
