package markdown.factory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import h5.d_2;
import h5.n_2;
import h5.p_2;

public class HeadingFactory implements p_2 {

    @Nullable
    @Override
    public Object search(@NonNull d_2 visitor, @NonNull n_2 node) {
        // Returns a new object per heading, built from visitor.b() and a value read from the node.
        return new k5.c(visitor.b(), i5.judian_2.a.cihai(node));
    }
}
