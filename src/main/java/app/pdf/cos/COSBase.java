package app.pdf.cos;

import common.Themeable;

/**
 * Base class of the COS objects.
 */
public abstract class COSBase implements Themeable
{

    /** 
     * @return this object.
     */
    @Override
    public COSBase resolve()
    {
        // Returning itself lets any COS object be passed where a Themeable is resolved, as
        // COSArray.addObject does.
        return this;
    }

}
