/*
 * Empty final class in the androidx.transition package, with no fields or methods.
 */
package androidx.transition;

public final class search_2 {
}
