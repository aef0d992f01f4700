package markup.image;

import io.noties.markwon.Prop;

/**
 * Node properties for images.
 */
public abstract class ImageProps {

    /**
     * The link destination.
     *
     */
    public static final Prop<String> DESTINATION = Prop.of("image-destination");

    /**
     * Whether the replacement text is a link.
     *
     */
    public static final Prop<Boolean> REPLACEMENT_TEXT_IS_LINK = Prop.of("image-replacement-text-is-link");

    /**
     * The value is typed as Object, so readers must cast it to whatever type the writer stored.
     */
    public static final Prop<Object> SIZE = Prop.of("image-size");
}
