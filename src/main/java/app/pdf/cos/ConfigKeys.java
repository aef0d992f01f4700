package app.pdf.cos;

/**
 * Decode parameter names read by the stream filters.
 */
public final class ConfigKeys
{
    /**
     * Lookups work with any COSName of the same text, not only these instances.
     */
    public static final COSName PREDICTOR = new COSName("Predictor");
    public static final COSName COLORS = new COSName("Colors");
    public static final COSName BITS_PER_COMPONENT = new COSName("BitsPerComponent");
    public static final COSName COLUMNS = new COSName("Columns");
}
