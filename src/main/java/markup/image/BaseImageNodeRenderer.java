package markup.image;

/**
 * Base type of the image node renderers.
 */
public abstract class BaseImageNodeRenderer {
}
