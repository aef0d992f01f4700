package b2;

import themeable.ThemeableBase;

import com.tom_roush.pdfbox.pdmodel.documentinterchange.logicalstructure.d_2;

import config.ConfigStore;

/**
 * Theme data typed to d_2, built from the given config store.
 */
public class StructureElementList extends ThemeableBase<d_2> {
	public StructureElementList(ConfigStore configStore) {
		super(configStore);
	}
}
