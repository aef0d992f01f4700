/*
 * Wraps one float; equality and hashing compare its bit pattern.
 */
package app.pdf.cos;

/**
 * A real number in a PDF document.
 */
public class COSFloat extends COSNumber
{
    public final float value;

    public COSFloat(float value)
    {
        this.value = value;
    }

    @Override
    public float floatValue()
    {
        return value;
    }

    @Override
    public int intValue()
    {
        // Truncates toward zero: -2.7f gives -2.
        return (int) value;
    }

    @Override
    public boolean equals(Object o)
    {
        // With floatToIntBits, NaN equals NaN and 0.0 differs from -0.0, which matches hashCode.
        return o instanceof COSFloat && Float.floatToIntBits(((COSFloat) o).value) == Float.floatToIntBits(value);
    }

    @Override
    public int hashCode()
    {
        return Float.floatToIntBits(value);
    }

    @Override
    public String toString()
    {
        return "COSFloat{" + value + "}";
    }
}
