package app.pdf.cos;

/**
 * An indirect reference to another COS object.
 */
public class IndirectRef extends COSBase
{
    /**
     * May be null; ConfigStore then falls back to its default.
     */
    public COSBase object;

    public IndirectRef(COSBase object)
    {
        this.object = object;
    }

    public COSBase getObject()
    {
        return object;
    }
}
