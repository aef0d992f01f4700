/*
 * Wraps a PDF stream as an image XObject and, for JPEG 2000 streams, makes sure the stream
 * dictionary carries width, height and bits per component. When the last filter is JPX_DECODE and
 * any of those keys is absent, it decodes the stream once, merges the decode parameters into the
 * dictionary and keeps the JPX color space in result. The do-while(false) block only gives break
 * an exit point.
 */
package loader;

import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.cos.COSInputStream;
import com.tom_roush.pdfbox.cos.COSName;
import com.tom_roush.pdfbox.filter.DecodeResult;
import com.tom_roush.pdfbox.pdmodel.PDResources;
import com.tom_roush.pdfbox.pdmodel.common.COSObjectable;
import com.tom_roush.pdfbox.pdmodel.common.PDStream;
import com.tom_roush.pdfbox.pdmodel.graphics.PDXObject;
import com.tom_roush.pdfbox.pdmodel.graphics.color.PDJPXColorSpace;

import java.io.IOException;
import java.util.Arrays;
import java.util.List;

import util.CloseUtils;

public final class ThemeLoader extends PDXObject implements COSObjectable {

    public int rank = Integer.MAX_VALUE;

    /**
     * Null unless the constructor decoded the stream.
     */
    public PDJPXColorSpace result;

    public ThemeLoader(PDStream session, PDResources listener) throws IOException {
        super(session, COSName.IMAGE);

        do {
            List<COSName> chainKeys = session.getFilters();
            if (chainKeys == null || chainKeys.isEmpty()) {
                break;
            }

            //只有最后一项是 JPX_DECODE 时才处理
            if (!COSName.JPX_DECODE.equals(chainKeys.get(chainKeys.size() - 1))) {
                break;
            }

            List<COSName> stopKeys = Arrays.asList(COSName.WIDTH, COSName.HEIGHT,
                    COSName.BITS_PER_COMPONENT);
            COSDictionary store = session.getCOSObject();
            for (COSName configKey : stopKeys) {
                //只要缺少其中一项，就读取一次并补全
                if (!store.containsKey(configKey)) {
                    COSInputStream it = null;
                    try {
                        // Decoding runs the whole filter chain, so one pass yields all three
                        // values; finally hands the stream to CloseUtils.closeQuietly even if
                        // decoding throws.
                        it = session.createInputStream();
                        DecodeResult pack = it.getDecodeResult();
                        session.getCOSObject().addAll(pack.getParameters());
                        this.result = pack.getJPXColorSpace();
                    } finally {
                        CloseUtils.closeQuietly(it);
                    }
                    // One decode fills every missing key, so the remaining keys are not checked.
                    return;
                }
            }
        } while (false);
    }

}
