package app.widget;

import config.ConfigStore;

/**
 * A WidgetGroup subtype that only forwards the config store to its parent.
 */
public class ChartWidget extends WidgetGroup {
    public ChartWidget(ConfigStore configStore) {
        super(configStore);
    }
}
