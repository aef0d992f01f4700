/*
 * Single-method interface for a yes/no test that callers run through check().
 */
package condition;

public interface Condition {
	boolean check();
}
