/*
 * Abstract token holding a short value, which getValue returns widened to int.
 */
package app.lexer;

public abstract class Token {
    public short value;

    public int getValue() {
        return this.value;
    }
}
