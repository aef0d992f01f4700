package app.pdf.cos;

/**
 * A name in a PDF document, such as a dictionary key. Names with the same text are equal.
 */
public final class COSName extends COSBase
{
    public final String name;

    public COSName(String name)
    {
        this.name = name;
    }

    public String getName()
    {
        return name;
    }

    @Override
    public boolean equals(Object o)
    {
        // Case-sensitive text comparison; a null name throws here and in hashCode.
        return o instanceof COSName && ((COSName) o).name.equals(name);
    }

    @Override
    public int hashCode()
    {
        return name.hashCode();
    }

    @Override
    public String toString()
    {
        return "COSName{" + name + "}";
    }
}
