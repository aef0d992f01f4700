package app.widget;

import config.ConfigStore;

/**
 * A WidgetGroup subtype that only forwards the config store to its parent.
 */
public class ContainerWidget extends WidgetGroup {
    public ContainerWidget(ConfigStore configStore) {
        super(configStore);
    }
}
