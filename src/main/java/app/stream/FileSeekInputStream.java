/*
 * Backs SeekableInputStream with a file on disk. Reads go straight to a RandomAccessFile, and seek
 * moves it to an entry's local header offset, so the next read starts at that header.
 */
package app.stream;

import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.enums.RandomAccessFileMode;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;

public class FileSeekInputStream extends SeekableInputStream {
   public RandomAccessFile file;

    public FileSeekInputStream(File file) throws IOException {
        // Opened read-only, in the mode given by RandomAccessFileMode.READ.
        this.file = new RandomAccessFile(file, RandomAccessFileMode.READ.getValue());
    }

    public void close() throws IOException {
        // Nothing is closed when the field is null.
        if (this.file != null) {
            this.file.close();
        }

    }

    public int read() throws IOException {
        return this.file.read();
    }

    public int read(byte[] b) throws IOException {
        return this.read(b, 0, b.length);
    }

    public int read(byte[] b, int offset, int length) throws IOException {
        return this.file.read(b, offset, length);
    }

    @Override
    public void seek(FileHeader entry) throws IOException {
        // RandomAccessFile.seek takes an absolute position counted from the start of the file.
        this.file.seek(entry.getOffsetLocalHeader());
    }
}
