/*
 * Creates a StringBuilder that starts with the given text.
 */
package text;

public final class StringBuilders {

    public static StringBuilder of(String start) {
        return new StringBuilder(start);
    }
}
