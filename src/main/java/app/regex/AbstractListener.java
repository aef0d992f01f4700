package app.regex;

import t7.Token;
import u7.TokenEvent;

/**
 * Defaults accept no token and never finish or continue. lastToken and repeatFor stay abstract.
 */
public abstract class AbstractListener implements Listener {

    @Override
    public void onToken(TokenEvent token) {

    }

    @Override
    public boolean isDone() {
        return false;
    }

    @Override
    public boolean accepts(Token token) {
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
