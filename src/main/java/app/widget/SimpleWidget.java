package app.widget;

import config.ConfigStore;

/**
 * Only forwards the config store to BaseWidget; it adds no state or behaviour.
 */
public class SimpleWidget extends BaseWidget {
    public SimpleWidget(ConfigStore configStore) {
        super(configStore);
    }
}
