package maxicode;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;

import java.util.Arrays;

import org.junit.Test;

public class MaxiCodeReaderTest {

    @Test(expected = ChecksumException.class)
    public void imageWithoutAnyBlackIsRefused() throws Exception {
        int[] white = new int[60 * 60];
        Arrays.fill(white, 0xFFFFFFFF);
        new MaxiCodeReader().decode(new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(60, 60, white))));
    }
}
