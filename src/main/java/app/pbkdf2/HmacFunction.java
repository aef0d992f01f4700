/*
 * Wraps a javax.crypto Mac for the algorithm named at construction, with a 4096-byte buffer in
 * front of it. Data from update(byte[], int, int) collects in the buffer, and flushBuffer pushes
 * it into the Mac in 16-byte slices before doFinal or finish computes a result. The one-array
 * update instead makes its argument the Mac's key, so it must run before any MAC is computed.
 */
package app.pbkdf2;

import java.io.ByteArrayOutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacFunction implements MacFunction {
    public String algorithm;

    public Mac mac;

    public ByteArrayOutputStream buffer;

    public int macLength;

    public HmacFunction(String algorithm) {
        this.algorithm = algorithm;
        int buffSize = 4096;
        buffer = new ByteArrayOutputStream(buffSize);
        try {
            // An unknown algorithm name is rethrown unchecked, so construction fails at once.
            mac = Mac.getInstance(algorithm);
            macLength = mac.getMacLength();
        } catch (NoSuchAlgorithmException e) {
            throw new RuntimeException(e);
        }
    }

    public byte[] finish(int i) {
        if (buffer.size() > 0) {
            flushBuffer(i);
        }
        return mac.doFinal();
    }

    public final void flushBuffer(int i) {
        byte[] bytes = buffer.toByteArray();
        int step = 16;
        int pos = 0;
        // The last i buffered bytes never reach the Mac, and reset then discards them; for
        // example, 40 buffered bytes with i = 8 go in as slices of 16 and 16.
        int count = bytes.length - i;
        while (pos < count) {
            int take;
            if (pos + step <= count) {
                take = step;
            } else {
                take = count - pos;
            }
            mac.update(bytes, pos, take);
            pos += step;
        }
        buffer.reset();
    }

    public void update(byte[] b, int off, int len) {
        try {
            // Flushing first keeps the buffer within 4096 bytes unless a single len is larger on
            // its own.
            if (buffer.size() + len > 4096) {
                flushBuffer(0);
            }
            buffer.write(b, off, len);
        } catch (IllegalStateException exp) {
            throw new RuntimeException(exp);
        }
    }

    @Override
    public void update(byte[] b) {
        try {
            mac.init(new SecretKeySpec(b, algorithm));
        } catch (InvalidKeyException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public int getMacLength() {
        return macLength;
    }

    @Override
    public byte[] doFinal(byte[] M) {
        if (buffer.size() > 0) {
            flushBuffer(0);
        }
        return mac.doFinal(M);
    }
}
