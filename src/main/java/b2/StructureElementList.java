package b2;

import themeable.ThemeableBase;

import com.tom_roush.pdfbox.cos.COSDictionary;
import com.tom_roush.pdfbox.pdmodel.documentinterchange.logicalstructure.PDStructureElement;

/**
 * Theme data typed to PDStructureElement, built from the given dictionary.
 */
public class StructureElementList extends ThemeableBase<PDStructureElement> {
	public StructureElementList(COSDictionary configStore) {
		super(configStore);
	}
}
