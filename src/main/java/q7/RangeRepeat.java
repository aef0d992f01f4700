package q7;

import app.regex.Repeat;

/**
 * A Repeat with its bounds; -1 marks a bound that is not given.
 */
public class RangeRepeat extends Repeat {
    public final int atLeast;
    public final int atMost;
    public final boolean unbounded;

    public RangeRepeat(int atLeast, int atMost, boolean unbounded) {
        // Stored as given: nothing checks atLeast against atMost or unbounded.
        this.atLeast = atLeast;
        this.atMost = atMost;
        this.unbounded = unbounded;
    }
}
