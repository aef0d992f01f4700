/*
 * Builds a password zip with zip4j in a temporary folder and reads its one entry back through the
 * app's own stream classes instead of zip4j's reader. FileSeekInputStream is positioned at the
 * entry's data, LimitedInputStream bounds each read, DecryptingStream wraps a decrypter, and
 * InflatingInputStream undoes the deflate. The AES test also compares the trailing authentication
 * code with the decrypter's result. Both tests check that a wrong password is refused when the
 * decrypter is built.
 */
package archive.crypto;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import app.stream.DecryptingStream;
import app.stream.FileSeekInputStream;
import app.stream.InflatingInputStream;
import app.stream.LimitedInputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;
import net.lingala.zip4j.model.FileHeader;
import net.lingala.zip4j.model.LocalFileHeader;
import net.lingala.zip4j.model.ZipParameters;
import net.lingala.zip4j.model.enums.AesKeyStrength;
import net.lingala.zip4j.model.enums.EncryptionMethod;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class AesDecrypterTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private static final char[] PASSWORD = "s3cret".toCharArray();

    private String text() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < 300; i++) sb.append("line ").append(i).append(" of the chapter\n");
        return sb.toString();
    }

    /**
     * Each test calls this once; a second call in the same test would fail, because
     * TemporaryFolder.newFile refuses a name that already exists.
     */
    private FileHeader zip(EncryptionMethod method) throws IOException {
        File src = tmp.newFile("chapter.txt");
        java.nio.file.Files.write(src.toPath(), text().getBytes(StandardCharsets.UTF_8));
        ZipParameters params = new ZipParameters();
        params.setEncryptFiles(true);
        params.setEncryptionMethod(method);
        // Key strength only matters for AES; with 256 bits, the salt read later is 16 bytes.
        params.setAesKeyStrength(AesKeyStrength.KEY_STRENGTH_256);
        ZipFile zip = new ZipFile(new File(tmp.getRoot(), "book.zip"), PASSWORD);
        zip.addFile(src, params);
        return zip.getFileHeader("chapter.txt");
    }

    /** Opens the archive at the entry's data, past its local header. */
    private FileSeekInputStream openData(FileHeader header) throws IOException {
        FileSeekInputStream in = new FileSeekInputStream(new File(tmp.getRoot(), "book.zip"));
        in.seek(header);
        byte[] fixed = new byte[30];
        readFully(in, fixed);
        // A zip local header is 30 fixed bytes, with the file name length at offsets 26–27 and the
        // extra field length at 28–29, both little-endian. Their sum is what still lies between
        // the fixed part and the data; for example, an 11-byte name and an 11-byte extra field
        // give 22 bytes to skip.
        int skip = ((fixed[26] & 0xff) | (fixed[27] & 0xff) << 8) + ((fixed[28] & 0xff) | (fixed[29] & 0xff) << 8);
        readFully(in, new byte[skip]);
        return in;
    }

    private static void readFully(InputStream in, byte[] buf) throws IOException {
        // Fails the test unless the whole buffer is filled, so a short archive shows up here
        // rather than as wrong data later.
        assertEquals(buf.length, new LimitedInputStream(in, buf.length).readFully(buf));
    }

    private static String inflate(DecryptingStream<?> stream) throws IOException {
        InflatingInputStream in = new InflatingInputStream(stream, 4096);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[1000];
        // Reads until end of stream, which comes where the LimitedInputStream under the decrypter
        // stops at the encrypted data's length.
        for (int n; (n = in.read(buf)) != -1; ) out.write(buf, 0, n);
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    @Test
    public void aesEntryOfAPasswordZipReadsBackAndItsMacMatches() throws Exception {
        final FileHeader entry = zip(EncryptionMethod.AES);
        AesKeyStrength strength = entry.getAesExtraDataRecord().getAesKeyStrength();
        FileSeekInputStream in = openData(entry);
        final byte[] salt = new byte[strength.getSaltLength()];
        final byte[] verifier = new byte[2];
        readFully(in, salt);
        readFully(in, verifier);
        // The compressed size of an AES entry covers the salt, the 2-byte password verifier, the
        // encrypted data and the 10-byte authentication code. With a 256-bit key the salt is 16
        // bytes, so the data is the size minus 28.
        long dataLength = entry.getCompressedSize() - salt.length - 2 - 10;

        // A one-slot array, so the decrypter built inside the anonymous class's createDecoder is
        // still reachable afterwards to ask for its authentication code.
        final AesDecrypter[] made = new AesDecrypter[1];
        DecryptingStream<AesDecrypter> stream = new DecryptingStream<AesDecrypter>(
                new LimitedInputStream(in, dataLength), new LocalFileHeader(), PASSWORD, 4096, true) {
            @Override
            public AesDecrypter createDecoder(LocalFileHeader h, char[] password, boolean useUtf8) throws IOException {
                return made[0] = new AesDecrypter(entry.getAesExtraDataRecord(), password, salt, verifier, useUtf8);
            }
        };
        assertEquals(text(), inflate(stream));

        byte[] storedMac = new byte[10];
        readFully(in, storedMac);
        // Only the first 10 bytes of what finish(0) returns are compared, since only 10 are stored
        // after the data.
        assertArrayEquals(storedMac, Arrays.copyOf(made[0].finish(0), 10));
        in.close();

        try {
            // The salt and verifier let a wrong password be detected when the decrypter is
            // constructed, before any data is decrypted.
            new AesDecrypter(entry.getAesExtraDataRecord(), "wrong".toCharArray(), salt, verifier, true);
            fail();
        } catch (ZipException e) {
            assertEquals(ZipException.Type.WRONG_PASSWORD, e.getType());
        }
    }

    @Test
    public void zipCryptoEntryReadsBackAndAWrongPasswordIsRefused() throws Exception {
        final FileHeader entry = zip(EncryptionMethod.ZIP_STANDARD);
        FileSeekInputStream in = openData(entry);
        // ZipCrypto puts a 12-byte encryption header before the data; it is passed to
        // StandardDecrypter together with the entry's CRC and modification time for the password
        // check.
        final byte[] check = new byte[12];
        readFully(in, check);

        DecryptingStream<StandardDecrypter> stream = new DecryptingStream<StandardDecrypter>(
                new LimitedInputStream(in, entry.getCompressedSize() - 12), new LocalFileHeader(), PASSWORD, 4096, true) {
            @Override
            public StandardDecrypter createDecoder(LocalFileHeader h, char[] password, boolean useUtf8) throws IOException {
                return new StandardDecrypter(password, entry.getCrc(), entry.getLastModifiedTime(), check, useUtf8);
            }
        };
        assertEquals(text(), inflate(stream));
        stream.close();

        // one check byte: a wrong password slips through about once in 128
        int refused = 0;
        for (int i = 0; i < 8; i++) {
            try {
                new StandardDecrypter(("wrong" + i).toCharArray(), entry.getCrc(), entry.getLastModifiedTime(), check, true);
            } catch (ZipException e) {
                assertEquals(ZipException.Type.WRONG_PASSWORD, e.getType());
                refused++;
            }
        }
        // Of the eight tries, up to two wrong passwords that get through are tolerated.
        assertTrue(refused >= 6);
    }
}
