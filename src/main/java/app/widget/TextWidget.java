package app.widget;

import config.ConfigStore;

/**
 * A WidgetGroup subtype that only forwards the config store to its parent.
 */
public class TextWidget extends WidgetGroup {
    public TextWidget(ConfigStore configStore) {
        super(configStore);
    }
}
