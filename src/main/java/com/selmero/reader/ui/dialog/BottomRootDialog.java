/*
 * Provides a bottom dialog shell with a title, a FrameLayout content area and a clear button that
 * only dismisses the dialog. init inflates the layout, disables cancel on outside touch and finds
 * the three views. Callers chain setTitle, setClear and content; content passes the content
 * container to the supplied function, which can fill it with its own views. The
 * mOnActionClickListener field is declared but never assigned or called here.
 */
package com.selmero.reader.ui.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.selmero.reader.callback.OnActionClickListener;
import com.selmero.reader.common.R;
import com.selmero.reader.interfaces.Function;

public class BottomRootDialog extends BaseDialog {
    private LinearLayout rootView;
    private OnActionClickListener mOnActionClickListener;
    private TextView mTitlebar;
    private FrameLayout mContent;
    private Button mBtSignBookClear;

    public BottomRootDialog(Context context) {
        super(context);
        init(context);
    }

    public BottomRootDialog(Context context, int themeResId) {
        super(context, themeResId);
        init(context);
    }

    public void init(Context context) {
        rootView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.bottom_root_dialog_layout, null);
        setContentView(rootView);

        // Outside touches never close this dialog; only the clear button dismisses it.
        setCanceledOnTouchOutside(false);

        mTitlebar = rootView.findViewById(R.id.titlebar);
        mContent = rootView.findViewById(R.id.content_root);
        mBtSignBookClear = rootView.findViewById(R.id.bt_sign_book_clear);

        mBtSignBookClear.setOnClickListener(v -> {
            dismiss();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
    }

    public BottomRootDialog setTitle(String title) {
        mTitlebar.setText(title);
        return this;
    }


    public BottomRootDialog setClear(String bt) {
        mBtSignBookClear.setText(bt);
        return this;
    }

    public BottomRootDialog content(Function<FrameLayout> frameLayoutFunction) {
        // The function runs immediately on the current thread, so any views it adds are in place
        // before this returns.
        frameLayoutFunction.apply(mContent);
        return this;
    }
}
