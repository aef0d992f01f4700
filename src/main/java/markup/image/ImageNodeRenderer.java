/*
 * Empty concrete subclass of BaseImageNodeRenderer that adds nothing of its own.
 */
package markup.image;

public class ImageNodeRenderer extends BaseImageNodeRenderer {}
