/*
 * Builds a new LinkSpan on each call from the configuration's theme and link resolver, plus the
 * link destination read from the render props with require, so the props must carry it when this
 * runs.
 */
package markdown.factory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;

import io.noties.markwon.core.spans.LinkSpan;

public class LinkFactory implements SpanFactory {
    @Nullable
    @Override
    public Object getSpans(@NonNull MarkwonConfiguration visitor, @NonNull RenderProps node) {
        return new LinkSpan(visitor.theme(), io.noties.markwon.core.CoreProps.LINK_DESTINATION.require(node), visitor.linkResolver());
    }
}
