/*
 * Renders one markdown sample twice: once through the application's configured Markwon instance,
 * and once through a bare Markwon whose spans factory uses ListItemFactory, HeadingFactory and
 * LinkFactory. The sample holds a level-two heading, an ordered list starting at 3, a bullet item
 * and a link. The checks read the spans attached to the resulting Spanned text.
 */
package markdown.factory;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.text.Spanned;

import androidx.annotation.NonNull;

import com.selmero.reader.app.MetaApplication;

import io.noties.markwon.AbstractMarkwonPlugin;
import io.noties.markwon.Markwon;
import io.noties.markwon.MarkwonSpansFactory;
import io.noties.markwon.core.spans.BulletListItemSpan;
import io.noties.markwon.core.spans.HeadingSpan;
import io.noties.markwon.core.spans.LinkSpan;
import io.noties.markwon.core.spans.OrderedListItemSpan;

import java.lang.reflect.Field;

import org.commonmark.node.Heading;
import org.commonmark.node.Link;
import org.commonmark.node.ListItem;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ListItemFactoryTest {

    /**
     * The sample holds ordered items 3 and 4, one bullet item, and a link to a local address.
     */
    private static final String MD = "## Notes\n\n3. third\n4. fourth\n\n- dot\n\n[site](http://127.0.0.1/a)";

    @Test
    public void appRendererMarksHeadingsListsAndLinks() {
        Spanned text = ((MetaApplication) RuntimeEnvironment.getApplication()).getMarkDown().toMarkdown(MD);
        assertTrue(text.toString().contains("Notes"));
        assertEquals(2, text.getSpans(0, text.length(), HeadingSpan.class)[0].getLevel());
        // Only the two numbered items count here; the bullet item carries a different span class.
        assertEquals(2, text.getSpans(0, text.length(), OrderedListItemSpan.class).length);
        assertEquals(1, text.getSpans(0, text.length(), LinkSpan.class).length);
    }

    @Test
    public void factoriesGiveNumberedBulletHeadingAndLinkSpans() throws Exception {
        Markwon markwon = Markwon.builder(RuntimeEnvironment.getApplication())
                .usePlugin(new AbstractMarkwonPlugin() {
                    @Override
                    public void configureSpansFactory(@NonNull MarkwonSpansFactory.Builder builder) {
                        // ListItem nodes cover both ordered and bullet items, so the one factory
                        // has to produce both span kinds.
                        builder.setFactory(ListItem.class, new ListItemFactory())
                                .setFactory(Heading.class, new HeadingFactory())
                                .setFactory(Link.class, new LinkFactory());
                    }
                }).build();
        Spanned text = markwon.toMarkdown(MD);

        OrderedListItemSpan[] numbered = text.getSpans(0, text.length(), OrderedListItemSpan.class);
        assertEquals(2, numbered.length);
        // The item's number text is a private field, so it is read by reflection.
        Field number = OrderedListItemSpan.class.getDeclaredField("number");
        number.setAccessible(true);
        // getSpans does not promise document order, so the span that starts earlier is taken as
        // the first item.
        OrderedListItemSpan first = text.getSpanStart(numbered[0]) < text.getSpanStart(numbered[1]) ? numbered[0] : numbered[1];
        // The first item keeps its source number 3, followed by a dot and a no-break space.
        assertEquals("3.\u00A0", number.get(first));
        assertEquals(1, text.getSpans(0, text.length(), BulletListItemSpan.class).length);
        // The level, 2, comes from the ## of the heading.
        assertEquals(2, text.getSpans(0, text.length(), HeadingSpan.class)[0].getLevel());
        LinkSpan link = text.getSpans(0, text.length(), LinkSpan.class)[0];
        assertEquals("http://127.0.0.1/a", link.getLink());
    }
}
