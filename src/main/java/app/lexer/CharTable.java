/*
 * Holds a public 256-slot int array, all zero until written.
 */
package app.lexer;

public class CharTable {
    public final int[] table = new int[256];

}
