package app.widget;

import config.ConfigStore;

/**
 * A WidgetGroup subtype that only forwards the config store to its parent.
 */
public class DetailWidget extends WidgetGroup {
    public DetailWidget(ConfigStore configStore) {
        super(configStore);
    }
}
