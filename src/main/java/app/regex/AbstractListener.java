/*
 * Default Listener: the token, text and reset callbacks do nothing, and isDone, accepts and
 * canContinue all return false. lastToken and repeatFor are left for subclasses.
 */
package app.regex;

import org.commonmark.node.Block;
import org.commonmark.parser.InlineParser;

public abstract class AbstractListener implements Listener {

    @Override
    public void onToken(InlineParser token) {

    }

    @Override
    public boolean isDone() {
        return false;
    }

    @Override
    public boolean accepts(Block token) {
        return false;
    }

    @Override
    public void reset() {

    }

    @Override
    public void appendText(CharSequence cs) {

    }

    @Override
    public boolean canContinue() {
        return false;
    }
}
