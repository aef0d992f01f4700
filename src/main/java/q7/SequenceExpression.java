package q7;

import app.regex.Expression;
import app.regex.Listener;

/**
 * An Expression made of listeners in order, with optional bounds (-1 when not given) and a lazy
 * flag. The bound and lazy setters change this expression and return it.
 */
public class SequenceExpression extends Expression {
    public final Listener[] listeners;
    /**
     * -1 stays until atLeast or atMost is called, and no value is range-checked.
     */
    public int atLeast = -1;
    public int atMost = -1;
    public boolean lazy = false;

    public SequenceExpression(Listener... listeners) {
        // An array passed directly is kept as is, so later changes to it show here.
        this.listeners = listeners;
    }

    @Override
    public Expression lazy() {
        this.lazy = true;
        return this;
    }

    @Override
    public Expression atLeast(int n) {
        this.atLeast = n;
        return this;
    }

    @Override
    public Expression atMost(int n) {
        this.atMost = n;
        return this;
    }
}
