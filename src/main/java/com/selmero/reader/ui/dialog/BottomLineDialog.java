/*
 * Builds a bottom-style action list: a title, rows separated by thin lines, and a clear button,
 * all inside one vertical LinearLayout. init reads the default text color, line color, text size
 * and heights from resources, inflates the layout and wires the clear button.
 * setDataView(TextInfo...) inserts a divider and a row for each entry and tags each row with its
 * index. A row without its own listener goes to onClick, which dismisses the dialog and reports
 * the tag to OnActionClickListener. setTitle and setClear restyle existing views using only the
 * TextInfo fields that were set.
 */
package com.selmero.reader.ui.dialog;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.selmero.reader.callback.OnActionClickListener;
import com.selmero.reader.common.R;

/**
 * 有多组信息 组件化
 */
public class BottomLineDialog extends BaseDialog implements View.OnClickListener {
    private int textColor;//字体颜色
    private int lineColor;//分割线颜色
    /**
     * textSize, textHeight and lineHeight are pixel sizes taken from the dp_16, dp_48 and dp_0_5
     * dimensions in init.
     */
    private int textSize;
    private int textHeight;
    private int lineHeight;

    private LinearLayout rootView;
    private OnActionClickListener mOnActionClickListener;
    private TextView mTitlebar;
    private View mIconLine;
    private Button mBtSignBookClear;
    private TextInfo titleInfo;

    public BottomLineDialog(Context context) {
        super(context);
        init(context);
    }

    public BottomLineDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    /**
     * Each TextInfo field falls back to a dialog default when it holds its sentinel: -1 for the
     * color and 0 for the size and the height.
     */
    private TextView getLineView(TextInfo info) {
        TextView textView = new TextView(getContext());
        textView.setTextColor(info.textColor == -1 ? textColor : info.textColor);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, info.textSize == 0 ? textSize : info.textSize);
        textView.setText(info.text);
        textView.setGravity(Gravity.CENTER);
        textView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, info.textHeight == 0 ? textHeight : info.textHeight));
        // A row-specific listener replaces onClick, so that row neither dismisses the dialog nor
        // reports its index automatically.
        textView.setOnClickListener(info.listener == null ? this : info.listener);
        return textView;
    }

    private View lineView() {
        View view = new View(getContext());
        view.setBackgroundColor(lineColor);
        view.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, lineHeight));
        return view;
    }

    private void setTextView(TextView textView, TextInfo info) {
        // Always applied. A TextInfo that never called setVisible holds 0, which equals
        // View.VISIBLE, so the view becomes visible.
        textView.setVisibility(info.visible);
        if (!TextUtils.isEmpty(info.text))
            textView.setText(info.text);
        if (info.textColor != -1)
            textView.setTextColor(info.textColor);
        if (info.textSize != 0.0f)
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, info.textSize);
        if (info.typeface != null)
            textView.setTypeface(info.typeface);
        if (info.textHeight != 0)
            textView.getLayoutParams().height = info.textHeight;
        if (info.listener != null)
            textView.setOnClickListener(info.listener);
    }

    public void init(Context context) {
        textColor = ContextCompat.getColor(context, R.color.text_one_level_color);
        lineColor = ContextCompat.getColor(context, R.color.segment_line_color);
        textSize = context.getResources().getDimensionPixelSize(R.dimen.dp_16);
        textHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_48);
        lineHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_0_5);

        rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.bottom_line_dialog_layout, null);
        setContentView(rootView);

        setCanceledOnTouchOutside(false);

        mTitlebar = rootView.findViewById(R.id.titlebar);
        mIconLine = rootView.findViewById(R.id.icon_line);
        mBtSignBookClear = rootView.findViewById(R.id.bt_sign_book_clear);

        // The clear button always dismisses the dialog. With a listener set, it also reports
        // position -1 and a null extra.
        mBtSignBookClear.setOnClickListener(v -> {
            dismiss();
            if (mOnActionClickListener != null)
                mOnActionClickListener.onActionClick(-1, v, null);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    /**
     * info 参数说明
     * 1，visible 模块是否可见
     * 2，模块文字
     * 3，文字大小 px
     * 4,文字的颜色
     * 5，文字的字体模型
     * ...
     *
     * @param info
     */
    public void setClear(TextInfo info) {
        setTextView(mBtSignBookClear, info);
    }

    public void setTitle(TextInfo info) {
        titleInfo = info;
        setTextView(mTitlebar, info);
    }

    public void setDataView(View root) {
        // Index 1 places the view right after the first child of the inflated layout.
        rootView.addView(root, 1);
    }

    public void setDataView(TextInfo... textInfos) {
        for (int i = 0; i < textInfos.length; i++) {
            // Entry i puts its divider at 2i+1 and its row at 2i+2, e.g. i = 0 gives 1 and 2 and i
            // = 1 gives 3 and 4. Rows follow the first child in order, and existing later children
            // are pushed down.
            rootView.addView(lineView(), (i * 2) + 1);
            TextView lView = getLineView(textInfos[i]);
            lView.setTag(i);
            rootView.addView(lView, (i * 2) + 2);
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only rows made by getLineView use this listener, and each gets an Integer tag from
        // setDataView, so the cast has a tag to read.
        int pos = (int) v.getTag();
        // Without a listener the dialog stays open after a row click.
        if (mOnActionClickListener != null) {
            dismiss();
            mOnActionClickListener.onActionClick(pos, v, null);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public void setOnActionClickListener(OnActionClickListener mOnActionClickListener) {
        this.mOnActionClickListener = mOnActionClickListener;
    }

    /**
     * A mutable style holder whose setters return this for chaining. Only the fields a caller sets
     * override the defaults or existing styles.
     */
    public static class TextInfo {
        public int visible;
        /**
         * -1 means "no color". Because -1 is also opaque white (0xFFFFFFFF), asking for white is
         * treated as using the default.
         */
        public int textColor = -1;
        public float textSize;
        public String text;
        public Typeface typeface;
        public View.OnClickListener listener;
        public int textHeight;

        public TextInfo setVisible(int visible) {
            this.visible = visible;
            return this;
        }

        public TextInfo setTextColor(int textColor) {
            this.textColor = textColor;
            return this;
        }

        public TextInfo setTextSize(float textSize) {
            this.textSize = textSize;
            return this;
        }

        public TextInfo setText(String text) {
            this.text = text;
            return this;
        }

        public TextInfo setTypeface(Typeface typeface) {
            this.typeface = typeface;
            return this;
        }

        public TextInfo setListener(View.OnClickListener listener) {
            this.listener = listener;
            return this;
        }

        public TextInfo setTextHeight(int textHeight) {
            this.textHeight = textHeight;
            return this;
        }
    }

    public String getTitleContent() {
        // setTitle must have been called first; before that titleInfo is null and this call
        // throws.
        return titleInfo.text;
    }
}
