/*
 * Expands PackBits run-length data: each header byte either announces a block of literal bytes to
 * copy or one byte to repeat. Decoding stops at the end of input or at the 128 marker, and a
 * ThemePackage built from the parameters is returned.
 */
package app.codec.image;

import app.pdf.cos.ConfigStore;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public final class PackBitsDecoder extends StreamDecoder {
    @Override
    public ThemePackage decode(
            InputStream encoded,
            OutputStream decoded,
            ConfigStore parameters,
            int index) throws IOException {
        byte[] buffer = new byte[128];

        int input;
        // A single read() yields 0 to 255 or -1, so header 128 ends decoding, and a truncated
        // stream just ends the output early.
        while((input = encoded.read()) != -1 && input != 128) {
            int read;
            // Headers 0 to 127 mean header+1 literal bytes follow; for example, 2 copies the next
            // 3 bytes.
            if (input <= 127) {
                ++input;

                for(int totalRead = 0; totalRead < input; totalRead += read) {
                    // A read may return fewer bytes than requested, so the loop repeats until the
                    // count is met or the input runs out.
                    read = encoded.read(buffer, 0, input - totalRead);
                    if (read == -1) {
                        break;
                    }

                    decoded.write(buffer, 0, read);
                }
            } else {
                read = encoded.read();
                if (read == -1) {
                    break;
                }

                // Headers 129 to 255 repeat the next byte 257-header times; for example, 254 gives
                // 3 copies and 129 gives 128.
                for(int j = 0; j < 257 - input; ++j) {
                    decoded.write(read);
                }
            }
        }

        return new ThemePackage(parameters);
    }
}
