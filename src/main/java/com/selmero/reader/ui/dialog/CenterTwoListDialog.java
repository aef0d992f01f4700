/*
 * Builds a centered, 300dp-wide dialog with a title, two tappable list rows and two bottom
 * buttons. Taps on any of those four views go to one OnDialogClickListener, each with an index.
 * Both constructors run build, which inflates the layout and makes this class the click handler,
 * so every setter and Function hook can be called right after construction. Setters and hooks
 * return the dialog for chaining. The Function variants hand the raw TextView to the caller for
 * styling beyond plain text.
 */
package com.selmero.reader.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.selmero.reader.callback.OnDialogClickListener;
import com.selmero.reader.common.R;
import com.selmero.reader.interfaces.Function;
import com.selmero.reader.util.Util;

/**
 * 居中列表 两个item
 */
public class CenterTwoListDialog extends BaseDialog implements View.OnClickListener {

    private TextView mBookSettingCancel;
    private TextView mBookSettingSubmit;
    private TextView mListText1;
    private TextView mListText2;
    private TextView mPrivateTitle;

    private OnDialogClickListener mOnDialogClickListener;

    /**
     * Both constructors share this. The lookups depend on setContentView having run first, because
     * findViewById searches the dialog's content. Outside touches do not cancel by default;
     * setOutside changes that.
     */
    private void build(Context context) {
        rootView = LayoutInflater.from(context).inflate(R.layout.center_two_list_dialog_layout, null);
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        mPrivateTitle = findViewById(R.id.private_title);
        mListText1 = findViewById(R.id.list_text1);
        mListText2 = findViewById(R.id.list_text2);

        mBookSettingCancel = findViewById(R.id.book_setting_cancel);
        mBookSettingSubmit = findViewById(R.id.book_setting_submit);

        mBookSettingCancel.setOnClickListener(this);
        mBookSettingSubmit.setOnClickListener(this);
        mListText1.setOnClickListener(this);
        mListText2.setOnClickListener(this);
    }

    public CenterTwoListDialog(Context context) {
        super(context);
        build(context);
    }

    public CenterTwoListDialog(Context context, int themeResId) {
        super(context, themeResId);
        build(context);
    }

    @Override
    public int getDialogWidth() {
        // A fixed 300dp, converted to pixels for the current display density.
        return Util.dipToPixel(getContext(), 300);
    }

    @Override
    public int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // With no listener set, a tap is only tracked and nothing else happens.
        if (mOnDialogClickListener == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // 0、1 为列表项，2 为左按钮，3 为右按钮
        if (view == mListText1) {
            mOnDialogClickListener.onClick(this, 0, view);
        } else if (view == mListText2) {
            mOnDialogClickListener.onClick(this, 1, view);
        } else if (view == mBookSettingCancel) {
            mOnDialogClickListener.onClick(this, 2, view);
        } else {
            mOnDialogClickListener.onClick(this, 3, view);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public CenterTwoListDialog setTitle(String title) {
        mPrivateTitle.setText(title);
        return this;
    }

    public CenterTwoListDialog setContent1(CharSequence msg) {
        mListText1.setText(msg);
        return this;
    }

    public CenterTwoListDialog setContent2(CharSequence msg) {
        mListText2.setText(msg);
        return this;
    }

    public CenterTwoListDialog setLeft(String leftText) {
        mBookSettingCancel.setText(leftText);
        return this;
    }

    public CenterTwoListDialog setRight(String rightText) {
        mBookSettingSubmit.setText(rightText);
        return this;
    }

    public CenterTwoListDialog setOnDialogClickListener(OnDialogClickListener listener) {
        mOnDialogClickListener = listener;
        return this;
    }

    public CenterTwoListDialog setOutside(boolean cancel) {
        setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * Each hook applies the caller's Function to its view at once, not lazily, so the view must
     * already exist; it does after either constructor.
     */
    public CenterTwoListDialog title(Function<TextView> function) {
        function.apply(mPrivateTitle);
        return this;
    }

    public CenterTwoListDialog content1(Function<TextView> function) {
        function.apply(mListText1);
        return this;
    }

    public CenterTwoListDialog content2(Function<TextView> function) {
        function.apply(mListText2);
        return this;
    }

    public CenterTwoListDialog left(Function<TextView> function) {
        function.apply(mBookSettingCancel);
        return this;
    }

    public CenterTwoListDialog right(Function<TextView> function) {
        function.apply(mBookSettingSubmit);
        return this;
    }

    public View rootView() {
        return rootView;
    }

    /**
     * Holds the layout inflated in build, which rootView() returns.
     */
    View rootView;
}
