package app.stream;

/**
 * Passes the source data through unchanged.
 */
public class PassThroughInputStream extends BaseFilterInputStream {

    /**
     * Adds no behavior of its own. All reads reach the DecryptingStream through the base class.
     */
    public PassThroughInputStream(DecryptingStream<?> source) {
        super(source);
    }
}
