package app.widget;

import config.ConfigStore;

/**
 * Only forwards the config store to BaseWidget; it adds no state or behaviour.
 */
public class ImageWidget extends BaseWidget {
    public ImageWidget(ConfigStore configStore) {
        super(configStore);
    }
}
