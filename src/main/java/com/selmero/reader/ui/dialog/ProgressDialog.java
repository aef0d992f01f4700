/*
 * Shows a centered progress dialog whose bar and "value/max" label run in one of two modes: raw
 * counts against mMax, or a rounded percentage against a fixed max of 100. setMax, setProgress and
 * showPercentage each store state and then redraw through updateMaxAndProgress or
 * updateDisplayProgress. The bar and label therefore reflect the last stored max, progress and
 * mode.
 */
package com.selmero.reader.ui.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selmero.reader.common.R;
import com.selmero.reader.util.Util;

public class ProgressDialog extends BaseDialog {

    private TextView mBtBgProgress;
    private TextView mBookSettingCancel;
    private TextView mBookSettingSubmit;
    private TextView mProgressText;
    private ProgressBar mProgressPb;
    private TextView mProgressTitle;
    private boolean showPercentage;
    /**
     * These hold the values exactly as the caller gave them; the bar may hold a converted
     * percentage instead.
     */
    private int mMax;
    private int mProgress;

    public ProgressDialog(Context context) {
        super(context);
        build(context);
    }

    public ProgressDialog(Context context, int themeResId) {
        super(context, themeResId);
        build(context);
    }

    private void build(Context context) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.center_progress_dialog_layout, null);
        setContentView(rootView);
        setCanceledOnTouchOutside(false);
        mProgressTitle = rootView.findViewById(R.id.progress_title);
        mProgressPb = rootView.findViewById(R.id.progress_pb);
        mProgressText = rootView.findViewById(R.id.progress_text);
        mBtBgProgress = rootView.findViewById(R.id.bt_bg_progress);
        mBookSettingCancel = rootView.findViewById(R.id.book_setting_cancel);
        mBookSettingSubmit = rootView.findViewById(R.id.book_setting_submit);
    }

    @Override
    public int getDialogWidth() {
        return Util.dipToPixel(getContext(), 300);
    }

    @Override
    public int getDialogGravity() {
        return Gravity.CENTER;
    }

    private void updateDisplayProgress() {
        int displayPercent;
        // Percentage mode needs a positive max; with max 0 it falls back to the raw progress. For
        // example, max 3 and progress 2 give 66.67, rounded to 67 and shown as "67/100"; raw mode
        // would show "2/3".
        if (showPercentage && mMax > 0) {
            float percent = (float) mProgress / mMax * 100;
            displayPercent = Math.round(percent);
            displayPercent = Math.max(0, displayPercent);
            displayPercent = Math.min(displayPercent, 100);
        } else {
            displayPercent = mProgress;
        }
        this.mProgressPb.setProgress(displayPercent);
        mProgressText.setText(displayPercent + "/" + mProgressPb.getMax());
    }

    /**
     * The bar's max is set before its progress is redrawn, so the new value is not clamped against
     * the old max.
     */
    private void updateMaxAndProgress() {
        if (showPercentage) {
            mProgressPb.setMax(100);
        } else {
            mProgressPb.setMax(mMax);
        }
        updateDisplayProgress();
    }

    public void setMax(int max) {
        mMax = Math.max(0, max);
        updateMaxAndProgress();
    }

    public void setProgress(int progress) {
        // Progress is clamped into 0..mMax against the max known at this moment, so call setMax
        // first; while mMax is 0, every progress becomes 0.
        mProgress = Math.max(0, progress);
        mProgress = Math.min(mProgress, mMax);
        updateDisplayProgress();
    }

    public void setTitle(String title) {
        mProgressTitle.setText(title);
    }

    public void showBackground(View.OnClickListener listener) {
        // The label's layout params must be RelativeLayout params. The label moves to the parent's
        // start edge, and the background button becomes visible with the given listener.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mProgressText.getLayoutParams();
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_START);
        mBtBgProgress.setVisibility(View.VISIBLE);
        mBtBgProgress.setOnClickListener(listener);


    }


    public void showPercentage(boolean show) {
        // An unchanged mode skips the redraw.
        if (showPercentage == show) return;
        showPercentage = show;
        updateMaxAndProgress();
    }
}
