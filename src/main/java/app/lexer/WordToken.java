/*
 * Final Token subtype that declares no members of its own.
 */
package app.lexer;

public final class WordToken extends Token {
}
