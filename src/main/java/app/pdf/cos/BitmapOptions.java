package app.pdf.cos;

/**
 * The PDF null object; arrays hand it out as null.
 */
public final class BitmapOptions extends COSBase
{
    public static final BitmapOptions NULL = new BitmapOptions();

    /**
     * Private, so NULL is the only instance and may be compared by identity.
     */
    private BitmapOptions()
    {
    }
}
