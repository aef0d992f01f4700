/*
 * Abstract MatchFactory that adds nothing; subclasses must still implement create.
 */
package app.regex;

public abstract class AbstractMatchFactory implements MatchFactory {
}
