/*
 * Final Tokenizer subclass; its no-argument constructor adds nothing to the base setup.
 */
package app.lexer;

public final class DefaultTokenizer extends Tokenizer {
    public DefaultTokenizer() {
        super();
    }

    public DefaultTokenizer(SymbolToken token) {
        super();
        this.setTarget(token);
        throw null;
    }
}
