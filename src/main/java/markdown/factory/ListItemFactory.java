package markdown.factory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import h5.d_2;
import h5.n_2;
import h5.p_2;

public class ListItemFactory implements p_2 {

    @Nullable
    @Override
    public Object search(@NonNull d_2 visitor, @NonNull n_2 node) {
        // Only bullet lists take this branch; every other list type gets a numbered marker.
        if (i5.judian_2.search_2.BULLET == i5.judian_2.search.cihai(node)) {
            return new k5.judian_2(visitor.b(), i5.judian_2.judian.cihai(node));
        }
        // 有序列表标记：序号后接 '.' 和不换行空格
        String display = String.valueOf(i5.judian_2.cihai.cihai(node)) + '.' + '\u00A0';
        // Number 3 gives "3." plus a non-breaking space, which keeps the marker on the same line
        // as the text after it.
        return new k5.e_2(visitor.b(), display);
    }
}
