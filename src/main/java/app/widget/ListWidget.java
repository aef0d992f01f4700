package app.widget;

import config.ConfigStore;

/**
 * A WidgetGroup subtype that only forwards the config store to its parent.
 */
public class ListWidget extends WidgetGroup {
    public ListWidget(ConfigStore configStore) {
        super(configStore);
    }
}
