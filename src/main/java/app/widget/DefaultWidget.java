package app.widget;

import config.ConfigKeys;
import config.ConfigStore;

public class DefaultWidget extends BaseWidget {
    public DefaultWidget(ConfigStore configStore) {
        super(configStore);
        // Runs after super, so this TYPE value replaces any set during base construction.
        config().put(ConfigKeys.TYPE, "Widget");
    }
}
