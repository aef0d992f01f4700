package b2;

import themeable.Themeable;

import config.ConfigStore;

/**
 * Identity is the config store: equality compares stores by reference while the hash uses the
 * store's own hashCode.
 */
public class ThemeHolder implements Themeable {
	public final ConfigStore key;

	public ThemeHolder(ConfigStore key) {
		this.key = key;
	}

	@Override
	public ConfigStore getConfigStore() {
		return this.key;
	}

	@Override
	public int hashCode() {
		return this.key.hashCode();
	}

	@Override
	public boolean equals(Object o) {
		// Reference comparison means two distinct but equal stores are treated as different
		// holders.
		return (o instanceof ThemeHolder) && ((ThemeHolder) o).getConfigStore() == getConfigStore();
	}
}
