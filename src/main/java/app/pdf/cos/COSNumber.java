package app.pdf.cos;

/**
 * Base class of the numeric COS objects.
 */
public abstract class COSNumber extends COSBase
{
    public abstract float floatValue();

    /**
     * Each subclass decides the narrowing; COSFloat truncates toward zero.
     */
    public abstract int intValue();
}
