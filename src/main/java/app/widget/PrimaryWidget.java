package app.widget;

import config.ConfigStore;

/**
 * Only forwards the config store to BaseWidget; it adds no state or behaviour.
 */
public class PrimaryWidget extends BaseWidget {
    public PrimaryWidget(ConfigStore configStore) {
        super(configStore);
    }
}
