/*
 * Text view that passes every setText through a span builder. When colorRegex is non-empty, each
 * match of it is wrapped in a ColorClickableSpan that draws in color and is tracked when clicked.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.AppCompatTextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;

import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DiyStyleTextView extends AppCompatTextView {

    private String colorRegex = "";

    private int color = 0;

    /**
     * Start offsets and texts of the matches, filled together so the same index pairs them; both
     * are cleared on each call.
     */
    private ArrayList<Integer> indexArr = new ArrayList<>();
    private ArrayList<String> strArr = new ArrayList<>();

    public DiyStyleTextView(Context context) {
        super(context);
    }

    public DiyStyleTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置颜色高亮char
     *
     * @param color_regex 颜色正则
     * @param color       正则字符的颜色
     * @return 当前View
     */
    private DiyStyleTextView setColorRegex(String color_regex, int color) {
        colorRegex = color_regex;
        this.color = color;
        return this;
    }


    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        // Calls the private overload with isSetText false, so it only returns the spanned text and
        // super sets it once, without calling back into this override.
        super.setText(setText(text, Boolean.FALSE), type);
    }

    /**
     * Null or empty text is returned unchanged. Otherwise all matches are collected first and
     * spans applied afterwards.
     */
    private CharSequence setText(final CharSequence text, Boolean isSetText) {
        if (TextUtils.isEmpty(text)) {
            if (isSetText) {
                super.setText(text);
            }
            return text;
        }
        final SpannableStringBuilder builder = new SpannableStringBuilder(text);
        if (!TextUtils.isEmpty(colorRegex)) {
            indexArr.clear();
            strArr.clear();
            Pattern pattern = Pattern.compile(colorRegex);
            Matcher m = pattern.matcher(text);
            while (m.find()) {
                strArr.add(m.group());
                indexArr.add(m.start());
            }

            // Each span runs from the match start over the match length; for text "a12b" and
            // pattern \d+, "12" starts at 1, so the span covers 1 to 3.
            for (int i = 0; i < indexArr.size(); i++) {
                final int start = indexArr.get(i);
                final String key = strArr.get(i);
                builder.setSpan(new ColorClickableSpan(key), start, start + key.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }
        if (isSetText) {
            super.setText(builder);
        }
        return builder;
    }

    /**
     * Keeps ClickableSpan's default link styling but overrides its color; a click only reports the
     * widget to the tracker.
     */
    public class ColorClickableSpan extends ClickableSpan {
        public ColorClickableSpan(final String key) {
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(final @NonNull View widget) {
            SensorsDataAutoTrackHelper.trackViewOnClick(widget);
        }

        @Override
        public void updateDrawState(@NonNull TextPaint ds) {
            super.updateDrawState(ds);
            // Reads the outer field at draw time, so the current color is used each time the span
            // is drawn.
            ds.setColor(color);
        }
    }
}
