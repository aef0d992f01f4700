/*
 * Supplies Markwon with a new StrongEmphasisSpan on every getSpans call; neither the configuration
 * nor the render props are read.
 */
package markdown.factory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;

public class ThematicBreakFactory implements SpanFactory {
    @Nullable
    @Override
    public Object getSpans(@NonNull MarkwonConfiguration visitor, @NonNull RenderProps node) {
        return new io.noties.markwon.core.spans.StrongEmphasisSpan();
    }
}
