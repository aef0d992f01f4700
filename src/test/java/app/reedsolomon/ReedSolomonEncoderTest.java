/*
 * Checks ReedSolomonEncoder against ZXing. codeword fills the data part of an array with seeded
 * random symbols, and the encoder writes the check symbols into the rest. The result must equal
 * ZXing's codeword for the QR field, and ZXing's decoder must repair damage in it and in codewords
 * over the other fields. Zero check symbols are refused.
 */
package app.reedsolomon;

import static org.junit.Assert.assertArrayEquals;

import com.google.zxing.common.reedsolomon.GenericGF;
import com.google.zxing.common.reedsolomon.ReedSolomonDecoder;

import java.util.Random;

import org.junit.Test;

public class ReedSolomonEncoderTest {

    /**
     * Seeded so every run builds the same codeword; each data symbol ranges over 0 to the field
     * size minus one.
     */
    private static int[] codeword(GaloisField field, int dataLength, int ecBytes, long seed) {
        Random random = new Random(seed);
        int[] word = new int[dataLength + ecBytes];
        for (int i = 0; i < dataLength; i++) word[i] = random.nextInt(field.getSize());
        new ReedSolomonEncoder(field).encode(word, ecBytes);
        return word;
    }

    @Test
    public void codewordIsTheOneZxingMakesAndRepairs() throws Exception {
        // 26 data and 18 check symbols make 44 in all, so index 40 falls in the check part and
        // index 17 in the data part.
        int[] word = codeword(GaloisField.GF_256_ZERO_BASE, 26, 18, 1);
        int[] expected = word.clone();
        new com.google.zxing.common.reedsolomon.ReedSolomonEncoder(GenericGF.QR_CODE_FIELD_256).encode(expected, 18);
        assertArrayEquals(expected, word);

        int[] damaged = word.clone();
        // Three damaged symbols, within the 9 errors that 18 check symbols can correct.
        damaged[0] ^= 0x55;
        damaged[17] ^= 0x01;
        damaged[40] ^= 0xff;
        new ReedSolomonDecoder(GenericGF.QR_CODE_FIELD_256).decode(damaged, 18);
        assertArrayEquals(word, damaged);
    }

    @Test
    public void otherFieldsMatchTheirZxingFields() throws Exception {
        // The two arrays pair by index: each of our fields is decoded with the ZXing field at the
        // same position.
        GaloisField[] ours = {GaloisField.GF_256_ONE_BASE, GaloisField.GF_64, GaloisField.GF_1024, GaloisField.GF_4096, GaloisField.GF_16};
        GenericGF[] theirs = {GenericGF.DATA_MATRIX_FIELD_256, GenericGF.AZTEC_DATA_6, GenericGF.AZTEC_DATA_10, GenericGF.AZTEC_DATA_12, GenericGF.AZTEC_PARAM};
        for (int f = 0; f < ours.length; f++) {
            // 5 data and 6 check symbols, with the field's index as seed.
            int[] word = codeword(ours[f], 5, 6, f);
            int[] damaged = word.clone();
            damaged[2] ^= 1;
            new ReedSolomonDecoder(theirs[f]).decode(damaged, 6);
            assertArrayEquals(word, damaged);
        }
    }

    @Test(expected = IllegalArgumentException.class)
    public void codewordWithoutCheckSymbolsIsRefused() {
        new ReedSolomonEncoder(GaloisField.GF_256_DEFAULT).encode(new int[4], 0);
    }
}
