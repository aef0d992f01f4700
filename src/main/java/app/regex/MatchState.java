/*
 * Read-only view of a match's sequence, listener, positions and activity.
 */
package app.regex;

public interface MatchState {
    int getStart();

    Listener getListener();

    int getEnd();

    CharSequence getSequence();

    int getIndex();

    int getLimit();

    boolean isActive();
}
