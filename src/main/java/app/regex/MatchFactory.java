/*
 * Builds an Expression from a MatchState and an Input.
 */
package app.regex;

public interface MatchFactory {
    Expression create(MatchState resource, Input input);
}
