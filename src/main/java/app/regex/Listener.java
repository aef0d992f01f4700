/*
 * Matching callbacks: takes commonmark inline tokens and text, tests blocks, reports completion,
 * and gives a Repeat per MatchState.
 */
package app.regex;

import org.commonmark.node.Block;
import org.commonmark.parser.InlineParser;

public interface Listener {
    void onToken(InlineParser token);

    boolean isDone();

    boolean accepts(Block token);

    void reset();

    Block lastToken();

    void appendText(CharSequence s);

    Repeat repeatFor(MatchState reads);

    boolean canContinue();
}
