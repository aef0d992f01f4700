package markdown.factory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import h5.d_2;
import h5.n_2;
import h5.p_2;

import io.noties.markwon.core.spans.LinkSpan;

public class LinkFactory implements p_2 {
    @Nullable
    @Override
    public Object search(@NonNull d_2 visitor, @NonNull n_2 node) {
        // Returns a new LinkSpan per link node; its link string is read from the node.
        return new LinkSpan(visitor.b(), i5.judian_2.b.cihai(node), visitor.judian());
    }
}
