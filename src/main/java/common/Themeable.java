package common;

import app.pdf.cos.COSBase;

/**
 * Anything that stands for a COS object; resolve gives that object.
 */
public interface Themeable {
    /**
     * Stands in wherever the COSBase this object represents is needed.
     */
    COSBase resolve();
}
