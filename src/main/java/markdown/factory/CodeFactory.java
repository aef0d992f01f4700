package markdown.factory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;

public class CodeFactory implements SpanFactory {
    @Nullable
    @Override
    public Object getSpans(@NonNull MarkwonConfiguration visitor, @NonNull RenderProps node) {
        // Returns a new object per call; only visitor.theme() is read and the node is ignored.
        return new io.noties.markwon.core.spans.CodeSpan(visitor.theme());
    }
}
