/*
 * Supplies a character sequence together with the Listener to use on it.
 */
package app.regex;

public interface Input {
    CharSequence getSequence();

    Listener getListener();
}
