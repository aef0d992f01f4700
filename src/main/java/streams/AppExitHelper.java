/*
 * Declares a buffered read contract that joins Source and ReadableByteChannel with access to the
 * backing okio Buffer, availability checks, and reads of primitives, byte strings, UTF-8 text,
 * option selection and an InputStream view.
 */
package streams;

import java.io.EOFException;
import java.io.InputStream;
import java.nio.channels.ReadableByteChannel;
import java.nio.charset.Charset;

import okio.Buffer;
import okio.ByteString;
import okio.Options;

public interface AppExitHelper extends Source, ReadableByteChannel {
    Buffer buffer();

    boolean exhausted();

    /**
     * Both take a byte count; require can throw EOFException, while request answers with a boolean
     * and declares no exception.
     */
    void require(long byteCount) throws EOFException;

    boolean request(long byteCount);

    byte readByte() throws EOFException;

    short readShort() throws EOFException;

    int readInt() throws EOFException;

    long readLong() throws EOFException;

    void skip(long byteCount) throws EOFException;

    ByteString readByteString(long byteCount) throws EOFException;

    int select(Options options);

    long readAll(Buffer sink);

    String readUtf8LineStrict() throws EOFException;

    String readUtf8(long byteCount) throws EOFException;

    String readString(Charset charset);

    InputStream inputStream();
}
