package app.widget;

import config.ConfigStore;

/**
 * A WidgetGroup subtype that only forwards the config store to its parent.
 */
public class ExtraWidgetGroup extends WidgetGroup {
    public ExtraWidgetGroup(ConfigStore configStore) {
        super(configStore);
    }
}
