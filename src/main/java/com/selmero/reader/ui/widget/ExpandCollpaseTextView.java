/*
 * A content TextView capped at three lines with an end ellipsis, plus a toggle label. The label
 * stays hidden until setText finds, after layout, that the text was cut. Tapping the label flips
 * isExpanded and switches the line cap between unlimited and three.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Text shown in at most three lines with an "展开" label under it when it is longer; tapping the
 * label toggles between the full and the short text ("收起").
 */
public class ExpandCollpaseTextView extends LinearLayout {

    private static final int COLLAPSE_LINES = 3;

    private final TextView mContentView;
    private final TextView mExpandView;
    /**
     * false means capped at COLLAPSE_LINES; setText sets it back to false.
     */
    private boolean isExpanded;

    public ExpandCollpaseTextView(Context context) {
        this(context, null);
    }

    public ExpandCollpaseTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mContentView = new TextView(context);
        mContentView.setEllipsize(TextUtils.TruncateAt.END);
        mContentView.setMaxLines(COLLAPSE_LINES);
        addView(mContentView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
        mExpandView = new TextView(context);
        mExpandView.setTextColor(Color.GRAY);
        mExpandView.setText("展开");
        mExpandView.setVisibility(GONE);
        mExpandView.setOnClickListener(v -> {
            isExpanded = !isExpanded;
            mContentView.setMaxLines(isExpanded ? Integer.MAX_VALUE : COLLAPSE_LINES);
            mExpandView.setText(isExpanded ? "收起" : "展开");
        });
        addView(mExpandView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
    }

    public void setText(CharSequence text) {
        // Resets all state, so each new text starts collapsed with the label hidden.
        isExpanded = false;
        mContentView.setMaxLines(COLLAPSE_LINES);
        mContentView.setText(text);
        mExpandView.setText("展开");
        mExpandView.setVisibility(GONE);
        // Line count and ellipsis are only known after layout, so the check is posted. If there is
        // still no layout, the label stays hidden.
        mContentView.post(() -> {
            if (mContentView.getLayout() != null) {
                int lines = mContentView.getLayout().getLineCount();
                // Either more lines than the cap or an ellipsis on the last line counts as cut. A
                // five-line text shown as three lines ending in an ellipsis is caught by the
                // second test.
                boolean cut = lines > COLLAPSE_LINES || (lines > 0 && mContentView.getLayout().getEllipsisCount(lines - 1) > 0);
                mExpandView.setVisibility(cut ? VISIBLE : GONE);
            }
        });
    }

    public void setTextColor(int color) {
        mContentView.setTextColor(color);
    }

    public void setExpandTextColor(int color) {
        mExpandView.setTextColor(color);
    }
}
