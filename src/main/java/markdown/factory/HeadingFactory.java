package markdown.factory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;

public class HeadingFactory implements SpanFactory {

    @Nullable
    @Override
    public Object getSpans(@NonNull MarkwonConfiguration visitor, @NonNull RenderProps node) {
        // Returns a new object per heading, built from visitor.theme() and a value read from the node.
        return new io.noties.markwon.core.spans.HeadingSpan(visitor.theme(), io.noties.markwon.core.CoreProps.HEADING_LEVEL.require(node));
    }
}
