/*
 * Wraps a PDFBox COSDictionary so it can be handed on as a COSObjectable, with equality keyed on
 * that one dictionary.
 */
package b2;

import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.pdmodel.common.COSObjectable;

public class ThemeHolder implements COSObjectable {
	public final COSDictionary key;

	public ThemeHolder(COSDictionary key) {
		this.key = key;
	}

	@Override
	public COSDictionary getCOSObject() {
		return this.key;
	}

	@Override
	public int hashCode() {
		return this.key.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		// Equal only when both wrap the very same dictionary instance; distinct dictionaries with
		// equal content don't match.
		return (o instanceof ThemeHolder) && ((ThemeHolder) o).getCOSObject() == getCOSObject();
	}
}
