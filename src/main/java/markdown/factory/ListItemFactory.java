/*
 * Chooses the span for a Markdown list item from the render props. Items typed BULLET get a
 * BulletListItemSpan at the nesting level stored in the props. Every other item type gets an
 * OrderedListItemSpan whose marker text is built from the stored item number.
 */
package markdown.factory;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import io.noties.markwon.MarkwonConfiguration;
import io.noties.markwon.RenderProps;
import io.noties.markwon.SpanFactory;

public class ListItemFactory implements SpanFactory {

    @Nullable
    @Override
    public Object getSpans(@NonNull MarkwonConfiguration visitor, @NonNull RenderProps node) {
        if (io.noties.markwon.core.CoreProps.ListItemType.BULLET == io.noties.markwon.core.CoreProps.LIST_ITEM_TYPE.require(node)) {
            return new io.noties.markwon.core.spans.BulletListItemSpan(visitor.theme(), io.noties.markwon.core.CoreProps.BULLET_LIST_ITEM_LEVEL.require(node));
        }
        // 有序列表标记：序号后接 '.' 和不换行空格
        String display = String.valueOf(io.noties.markwon.core.CoreProps.ORDERED_LIST_ITEM_NUMBER.require(node)) + '.' + '\u00A0';
        // For item number 3 the marker handed to the span is "3." followed by U+00A0.
        return new io.noties.markwon.core.spans.OrderedListItemSpan(visitor.theme(), display);
    }
}
