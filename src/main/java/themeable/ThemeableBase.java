package themeable;

import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.pdmodel.common.COSObjectable;
import com.tom_roush.pdfbox.pdmodel.common.PDDictionaryWrapper;

/**
 * A dictionary wrapper whose entries stand for objects of type T.
 */
public class ThemeableBase<T extends COSObjectable> extends PDDictionaryWrapper {
    /**
     * The dictionary goes to PDDictionaryWrapper. T is not checked against its entries.
     */
    public ThemeableBase(COSDictionary dictionary) {
        super(dictionary);
    }
}
