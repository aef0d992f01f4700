/*
 * Two named ways of handling an error: discard it or recover.
 */
package app.logging;

public enum ErrorStrategy {
    OnErrorDiscard,
    OnErrorRecover,
}
