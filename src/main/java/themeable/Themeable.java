package themeable;

/**
 * Marks theme types; it declares no members.
 */
public interface Themeable {
}
