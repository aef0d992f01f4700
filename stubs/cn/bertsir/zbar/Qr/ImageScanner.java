// Stand-in for ZBar's ImageScanner (cn.bertsir.zbar): the decoding is handed on to zxing.
package cn.bertsir.zbar.Qr;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.LuminanceSource;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.List;
import java.util.Map;

public class ImageScanner {
    /** ZBar symbol type numbers and the zxing formats they stand for; 0 means every type. */
    private static final int[] TYPES = {8, 9, 12, 13, 39, 128};
    private static final BarcodeFormat[] FORMATS = {BarcodeFormat.EAN_8, BarcodeFormat.UPC_E, BarcodeFormat.UPC_A,
            BarcodeFormat.EAN_13, BarcodeFormat.CODE_39, BarcodeFormat.QR_CODE};
    /** Config 0 is "enable"; the other configs (such as the scan densities 256 and 257) change nothing here. */
    private static final int CONFIG_ENABLE = 0;

    private final EnumSet<BarcodeFormat> enabled = EnumSet.noneOf(BarcodeFormat.class);
    private final List<Symbol> results = new ArrayList<>();

    public ImageScanner() {
        for (BarcodeFormat format : FORMATS) {
            enabled.add(format);
        }
    }

    public void setConfig(int symbol, int config, int value) {
        if (config != CONFIG_ENABLE) {
            return;
        }
        for (int i = 0; i < TYPES.length; i++) {
            if (symbol == 0 || symbol == TYPES[i]) {
                if (value != 0) {
                    enabled.add(FORMATS[i]);
                } else {
                    enabled.remove(FORMATS[i]);
                }
            }
        }
    }

    /**
     * Returns the number of codes found (0 or 1); getResults then holds them.
     */
    public int scanImage(Image image) {
        results.clear();
        if (enabled.isEmpty()) {
            return 0;
        }
        LuminanceSource source;
        if (image.grey != null) {
            source = new PlanarYUVLuminanceSource(image.grey, image.width, image.height, 0, 0, image.width, image.height, false);
        } else if (image.argb != null) {
            source = new RGBLuminanceSource(image.width, image.height, image.argb);
        } else {
            return 0;
        }
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.copyOf(enabled));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        try {
            // ZBar decodes natively and can report several symbols in one image; this stub hands
            // the image to zxing's MultiFormatReader, so at most one code is reported and any
            // decode failure gives 0.
            Result result = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(source)), hints);
            results.add(new Symbol(result.getText()));
        } catch (Exception e) {
            return 0;
        }
        return results.size();
    }

    public List<Symbol> getResults() {
        return results;
    }
}
