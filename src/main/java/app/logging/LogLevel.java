/*
 * Logging levels declared from LevelDebug up to LevelNone, in ordinal order.
 */
package app.logging;

public enum LogLevel {
    LevelDebug, LevelInfo, LevelWarning, LevelError, LevelNone
}
