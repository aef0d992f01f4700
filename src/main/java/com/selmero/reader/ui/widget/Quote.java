/*
 * Static helpers: a fixed pair of screensaver drawable ids, and a ZBar scan of a bitmap that
 * returns the text of the first symbol found.
 */
package com.selmero.reader.ui.widget;

import android.graphics.Bitmap;
import android.util.Log;

import cn.bertsir.zbar.Qr.Image;
import cn.bertsir.zbar.Qr.ImageScanner;
import cn.bertsir.zbar.Qr.Symbol;

import java.util.Iterator;

public class Quote {
    public static void initCVLoader() {
    }

    public static Bitmap openCvBitmap(Bitmap src, float length) {
        return null;
    }

    /**
     * Builds a new array on each call, holding the two screensaver drawables in order.
     */
    public static int[] screensaver() {
        return new int[]{com.selmero.reader.R.drawable.screensaver_1, com.selmero.reader.R.drawable.screensaver_2};
    }

    /**
     * Copies the bitmap's pixels row by row into a ZBar image, converts it with convert("Y800")
     * and scans it. Returns the data of the first result, or null when the scan reports 0 or
     * yields no symbol.
     */
    public static String zBarDecode(Bitmap bitmap) {
        ImageScanner imageScanner = new ImageScanner();
        imageScanner.setConfig(0, 256, 3);
        imageScanner.setConfig(0, 257, 3);
        imageScanner.setConfig(0, 0, 0);
        imageScanner.setConfig(128, 0, 1);
        imageScanner.setConfig(39, 0, 1);
        imageScanner.setConfig(13, 0, 1);
        imageScanner.setConfig(8, 0, 1);
        imageScanner.setConfig(12, 0, 1);
        imageScanner.setConfig(9, 0, 1);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();

        Image barcode = new Image(width, height, "RGB4");
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        barcode.setData(pixels);

        int result = imageScanner.scanImage(barcode.convert("Y800"));
        Log.e("测试zbar", "saomiao jieguo " + result);
        if (result != 0) {
            Iterator<Symbol> iterator = imageScanner.getResults().iterator();
            if (iterator.hasNext()) {
                return iterator.next().getData();
            }
        }
        return null;
    }
}
