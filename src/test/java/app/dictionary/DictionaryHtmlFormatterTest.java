/*
 * Tests dictionary entry conversion: WordXmlParser.Companion.setWordXmlContent turns an entry's
 * XML into an HTML string, and DictionaryHtmlFormatter.htmlToSpannable renders that HTML as styled
 * text with the given colors and typeface inside a Robolectric activity. The cases cover a plain
 * entry, one with a part of speech, and input that is not valid XML.
 */
package app.dictionary;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.style.ImageSpan;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DictionaryHtmlFormatterTest {

    private static final String CHINESE_ENTRY = "<entry>好<definition><pinyin>hao</pinyin><section>"
            + "<sense id=\"1\">优点多的</sense>\n<sense id=\"2\"><italic>友</italic>爱</sense></section></definition></entry>";

    @Test
    public void wordXmlBecomesHtmlThenStyledText() {
        String html = WordXmlParser.Companion.setWordXmlContent(CHINESE_ENTRY);
        // The pinyin comes out bracketed after a break, and each sense gets a numbered circle
        // image before its text. Italic markup is dropped, and the newline between senses leaves
        // nothing behind.
        assertEquals("<br/>[hao]<br/><img src=\"circle1\"/>优点多的<br/><img src=\"circle2\"/>友爱", html);

        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SpannableStringBuilder text = DictionaryHtmlFormatter.htmlToSpannable(activity, html, "#333333", "#ffffff", Typeface.DEFAULT);
        // The leading <br/> must not turn into a leading newline.
        assertFalse(text.toString().startsWith("\n"));
        assertTrue(text.toString().startsWith("[hao]"));
        assertTrue(text.toString().endsWith("友爱"));
        // There is one ImageSpan for each circle image.
        assertEquals(2, text.getSpans(0, text.length(), ImageSpan.class).length);
    }

    @Test
    public void entriesWithPartOfSpeechUseTheBilingualLayout() {
        String xml = "<entry>apple<definition><pinyin>apl</pinyin><section id=\"1\"><posg><pos value=\"n.\"/></posg>"
                + "<sense id=\"1\"><df>苹果</df><example><ex>an apple/a day</ex></example></sense></section>"
                + "</definition><definition><section id=\"1\"><sense id=\"1\"><df>苹果树</df></sense></section></definition></entry>";
        // With a pos element the pinyin and part of speech run together, and senses are numbered
        // "1.". Examples turn grey with the "/" removed, and each further definition follows a
        // dashed separator.
        assertEquals("<br/>apln.<br/>1.苹果<br/><span style=\"color:#aeaeae\">an applea day</span>"
                        + "<br/>-------------------------------------------------------<br/>1.苹果树",
                WordXmlParser.Companion.setWordXmlContent(xml));
    }

    @Test
    public void brokenXmlGivesEmptyHtml() {
        assertEquals("", WordXmlParser.Companion.setWordXmlContent("<entry><posg>"));
        // search also answers "" for text that is not XML.
        assertEquals("", DictionaryHtmlFormatter.search("not xml"));
    }
}
