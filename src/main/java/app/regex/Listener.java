package app.regex;

import t7.Token;
import u7.TokenEvent;

/**
 * AbstractListener supplies no-op events, accepts no token, and is never done or continuing.
 */
public interface Listener {
    void onToken(TokenEvent token);

    boolean isDone();

    boolean accepts(Token token);

    void reset();

    Token lastToken();

    void appendText(CharSequence s);

    Repeat repeatFor(MatchState reads);

    boolean canContinue();
}
