package app.widget;

import config.ConfigStore;

/**
 * Base for several widget types; it passes the config store straight to BaseWidget.
 */
public class WidgetGroup extends BaseWidget {
    public WidgetGroup(ConfigStore configStore) {
        super(configStore);
    }
}
