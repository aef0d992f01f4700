/*
 * Input stream that can jump to the start of a given ZIP entry.
 */
package app.stream;

import net.lingala.zip4j.model.FileHeader;

import java.io.IOException;
import java.io.InputStream;

public abstract class SeekableInputStream extends InputStream {

    public abstract void seek(FileHeader entry) throws IOException;
}
