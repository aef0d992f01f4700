package markdown.factory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import h5.d_2;
import h5.n_2;
import h5.p_2;

public class EmphasisFactory implements p_2 {
    @Nullable
    @Override
    public Object search(@NonNull d_2 visitor, @NonNull n_2 node) {
        // Returns a new object per call; only visitor.b() is read and the node is ignored.
        return new k5.cihai_2(visitor.b());
    }
}
