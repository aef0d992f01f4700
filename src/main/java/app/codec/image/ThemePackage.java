package app.codec.image;

import app.pdf.cos.ConfigStore;

/**
 * The outcome of a decode: the parameters that describe the decoded data.
 */
public final class ThemePackage {
    /**
     * Set once by the constructor; nothing here rejects null.
     */
    public final ConfigStore parameters;

    public ThemePackage(ConfigStore parameters) {
        this.parameters = parameters;
    }

    public ConfigStore getParameters() {
        return parameters;
    }
}
