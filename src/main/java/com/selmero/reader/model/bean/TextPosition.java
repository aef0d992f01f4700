/*
 * Handles search-result text in which matches are wrapped in <hl>...</hl> tags. spannable strips
 * the tags into a SpannableStringBuilder and colours each match with the highlight colour from
 * PluginRely. In search mode it also records the matched words and their surrounding context in a
 * TextPosition stored as a view tag. toTextPosition builds the same record without touching views,
 * and removeTag only strips the tags. All three remove tags in place and shift later matcher
 * offsets by the running count of removed tag characters.
 */
package com.selmero.reader.model.bean;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import com.selmero.reader.global.rely.PluginRely;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class TextPosition implements Serializable {

    /**
     * Non-greedy, so each tag pair is matched on its own. A greedy group on
     * 'a<hl>x</hl>b<hl>y</hl>' would instead capture 'x</hl>b<hl>y'.
     */
    private static final Pattern pattern = Pattern.compile("<hl>(.*?)</hl>");
    /**
     * spannable and toTextPosition drop everything from the first occurrence of this separator
     * before matching.
     */
    private static final String ELLIPSIS_SEPARATOR = " ... ";
    /**
     * Number of characters of context kept on each side of a match when filling searchContent.
     */
    private static final int searchCoe = 2;

    public String chapterId;
    public String bookId;
    public String keyWord;
    public List<String> hlPosition;  // 匹配字符集合
    public Map<Integer, List<String>> searchContent;     // key:匹配字符在hlPosition集合中的下标

    /**
     * Sets textView's text from rawText with matches coloured. If no tag is found but keyWord is
     * non-empty, literal occurrences of keyWord are coloured instead, otherwise the text is set as
     * is. An empty or null rawText returns without touching textView.
     */
    public static void spannable(boolean isSearch, View parentView, /** 父容器 **/
                                 int resId, TextView textView, String rawText, String keyWord) {

        if (TextUtils.isEmpty(rawText)) return;
        // Example: 'foo <hl>a</hl> ... bar' becomes 'foo <hl>a</hl>' before matching.
        if (rawText.indexOf(ELLIPSIS_SEPARATOR) >= 0)
            rawText = rawText.substring(0, rawText.indexOf(ELLIPSIS_SEPARATOR));

        Matcher matcher = pattern.matcher(rawText);
        SpannableStringBuilder ssb = null;
        TextPosition textPosition = null;
        List<String> word = null;
        Map<Integer, List<String>> searchContent = null;
        int length = 0; // 标签长度
        int index = 0;  // 匹配序号
        while (matcher.find()) {
            //标签处高亮显示
            if (isSearch && textPosition == null) {
                textPosition = new TextPosition();
                word = new ArrayList<>();
                searchContent = new HashMap<>();
                textPosition.hlPosition = word;
                textPosition.searchContent = searchContent;
                textPosition.keyWord = keyWord;
            }
            // Stays null when nothing matches, which selects the keyword fallback below.
            if(ssb == null) ssb = new SpannableStringBuilder(rawText);
            String hl = matcher.group(1);
            // Matcher offsets refer to the untouched string, while ssb has already lost earlier
            // tags, so length maps them back. In 'a<hl>b</hl>c<hl>d</hl>' the first match 1..11
            // gives 'abc<hl>d</hl>' and length becomes 9. The second match 12..22 then maps to
            // 3..13, giving 'abcd'.
            int start = matcher.start() - length;
            int end = matcher.end() - length;
            ssb.replace(start, end, hl);
            int hlEnd = start + hl.length();
            ssb.setSpan(new ForegroundColorSpan(PluginRely.getHighlightColor()), start, hlEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (isSearch) {
                word.add(hl);
                // The context window takes up to searchCoe characters on each side, clamped to the
                // buffer. It is measured on ssb as it stands, so text to the right may still hold
                // later tags: for 'b' above the window is 'abc<'.
                int coeStart = start - searchCoe < 0 ? 0 : start - searchCoe;
                // Capped at the text length.
                int coeEnd = hlEnd + searchCoe > ssb.length() ? ssb.length() : hlEnd + searchCoe;
                // Keyed by match index, which equals the position of hl in hlPosition.
                List<String> keywordContext = searchContent.get(index);
                if (keywordContext == null) {
                    keywordContext = new ArrayList<>();
                    searchContent.put(index, keywordContext);
                }
                // Three entries per match, in order: both sides, left side plus the word, and the
                // word plus right side. For 'b' above these are 'abc<', 'ab' and 'bc<'.
                keywordContext.add(ssb.toString().substring(coeStart, coeEnd));
                keywordContext.add(ssb.toString().substring(coeStart, hlEnd));
                keywordContext.add(ssb.toString().substring(start, coeEnd));
            }
            // Each tag pair removes 9 characters ('<hl>' plus '</hl>'), which keeps later offsets
            // aligned.
            length += (end - start - hl.length());
            index += 1;
        }
        if (ssb != null) {
            if (textPosition != null) {
                textPosition.keyWord = keyWord;
                if (parentView != null) {
                    // Stored on the parent view under resId only in search mode, and only when at
                    // least one tag was found.
                    parentView.setTag(resId, textPosition);
                }
            }
            textView.setText(ssb);
        } else {  // 未找到匹配字符则直接截取关键字进行标注
            if (!TextUtils.isEmpty(keyWord)) {
                ssb = new SpannableStringBuilder(rawText);
                int index_= 0;
                // Case-sensitive literal search. index_ jumps past each hit, so hits never
                // overlap: keyWord 'aa' in 'aaaa' colours 0..2 and 2..4.
                while ((index_ = rawText.indexOf(keyWord, index_)) != -1) {
                    int end = index_ + keyWord.length();
                    ssb.setSpan(new ForegroundColorSpan(PluginRely.getHighlightColor()), index_, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                    index_ = end;
                }
                textView.setText(ssb);
                return;
            }
            // No tags and no keyword: plain text with no spans.
            textView.setText(rawText);
        }
    }

    /**
     * Same parsing and context rules as spannable, but on a StringBuilder, and it always returns a
     * record. hlPosition and searchContent are empty when no tag is found. rawText must be
     * non-null, since indexOf is called on it directly.
     */
    public static TextPosition toTextPosition(String rawText, String keyWord) {
        if (rawText.indexOf(ELLIPSIS_SEPARATOR) >= 0)
            rawText = rawText.substring(0, rawText.indexOf(ELLIPSIS_SEPARATOR));
        Matcher matcher = pattern.matcher(rawText);
        TextPosition textPosition = new TextPosition();
        List<String> word = new ArrayList<>();
        Map<Integer, List<String>> contentBox = new HashMap<>();
        textPosition.hlPosition = word;
        textPosition.searchContent = contentBox;
        textPosition.keyWord = keyWord;
        StringBuilder sb = new StringBuilder(rawText);
        int length = 0; // 标签长度
        int index = 0;  // 匹配序号
        while (matcher.find()) {
            String hl = matcher.group(1); // <hl>?</hl>
            int start = matcher.start() - length;
            int end = matcher.end() - length;
            sb.replace(start, end, hl);
            int hlEnd = start + hl.length();
            word.add(hl);

            int coeStart = start - searchCoe < 0 ? 0 : start - searchCoe;
            // Same length cap as in spannable.
            int coeEnd = hlEnd + searchCoe > sb.length() ? sb.length() : hlEnd + searchCoe;
            List<String> keywordContext = contentBox.get(index);
            if (keywordContext == null) {
                keywordContext = new ArrayList<>();
                contentBox.put(index, keywordContext);
            }
            keywordContext.add(sb.toString().substring(coeStart, coeEnd));
            keywordContext.add(sb.toString().substring(coeStart, hlEnd));
            keywordContext.add(sb.toString().substring(start, coeEnd));

            length += (end - start - hl.length());
            index += 1;
        }
        return textPosition;
    }

    /**
     * Replaces each <hl>x</hl> with x using the same offset shift as spannable, but keeps text
     * after the ' ... ' separator. Null, empty or tag-free input is returned as the same
     * reference.
     */
    public static String removeTag(String rawText) {
        if (!TextUtils.isEmpty(rawText)) {
            Matcher matcher = pattern.matcher(rawText);
            StringBuilder sb = null;
            int length = 0; // 标签长度
            while (matcher.find()) {
                if (sb == null) sb = new StringBuilder(rawText);
                String hl = matcher.group(1);
                int start = matcher.start() - length;
                int end = matcher.end() - length;
                sb.replace(start, end, hl);
                length += (end - start - hl.length());
            }
            if (sb != null) {
                return sb.toString();
            }
        }
        return rawText;
    }
}
