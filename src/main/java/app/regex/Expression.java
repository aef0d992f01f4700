/*
 * of wraps the listeners in a SequenceExpression, while empty returns null, so callers must check
 * for it. Subclasses supply lazy, atLeast and atMost.
 */
package app.regex;

import q7.SequenceExpression;

public abstract class Expression {

    public static Expression of(Listener... listeners) {
        return new SequenceExpression(listeners);
    }

    public static Expression empty() {
        return null;
    }

    public abstract Expression lazy();

    public abstract Expression atLeast(int n);

    public abstract Expression atMost(int n);
}
