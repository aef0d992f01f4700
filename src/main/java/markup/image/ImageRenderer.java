/*
 * Abstract renderer base whose static create() returns a new DefaultImageRenderer on every call.
 */
package markup.image;

import androidx.annotation.NonNull;

public abstract class ImageRenderer {
    @NonNull
    public static ImageRenderer create() {
        return new DefaultImageRenderer();
    }
}
