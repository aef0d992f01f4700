// Stand-in for ZBar's Image (cn.bertsir.zbar): holds the pixels that ImageScanner reads.
package cn.bertsir.zbar.Qr;

public class Image {
    final int width;
    final int height;
    final String format;
    int[] argb;
    byte[] grey;

    public Image(int width, int height, String format) {
        this.width = width;
        this.height = height;
        this.format = format;
    }

    public void setData(int[] data) {
        argb = data;
        grey = null;
    }

    /**
     * "Y800" gives one luminance byte per pixel; any other format returns a copy as it is.
     */
    public Image convert(String format) {
        Image out = new Image(width, height, format);
        if ("Y800".equals(format) && argb != null) {
            out.grey = new byte[width * height];
            for (int i = 0; i < out.grey.length; i++) {
                int c = argb[i];
                int r = (c >> 16) & 0xff, g = (c >> 8) & 0xff, b = c & 0xff;
                out.grey[i] = (byte) ((r * 299 + g * 587 + b * 114) / 1000);
            }
        } else {
            // ZBar converts the pixels to such formats; here they pass unchanged.
            out.argb = argb;
            out.grey = grey;
        }
        return out;
    }
}
