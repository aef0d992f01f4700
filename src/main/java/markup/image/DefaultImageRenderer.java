/*
 * Empty concrete ImageRenderer; ImageRenderer.create() returns a new instance of it.
 */
package markup.image;

public class DefaultImageRenderer extends ImageRenderer {
}
