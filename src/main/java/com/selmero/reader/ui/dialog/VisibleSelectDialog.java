/*
 * Lets the user pick one of three visibility states, numbered 1 to 3 and shown as rows item1 to
 * item3, with cancel and submit buttons. private_state holds the choice. onClick updates it and
 * calls selectDialogView, which recolors the rows and, when asked, reports the new state to the
 * listener. The submit button is wired only in setItemClickListener. The listener then gets a null
 * view for each change of selection, and the submit view, after dismissal, on confirm. Width and
 * gravity switch between a centered 280dp card and the base dialog's bottom placement, depending
 * on PluginRely.isIReader().
 */
package com.selmero.reader.ui.dialog;

import android.content.Context;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.graphics.drawable.DrawableCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.selmero.reader.callback.OnItemClickListener;
import com.selmero.reader.common.R;
import com.selmero.reader.fetcher.Config;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.util.Util;

public class VisibleSelectDialog extends BaseDialog implements View.OnClickListener {
    private RelativeLayout item1;
    private RelativeLayout item2;
    private RelativeLayout item3;
    private View itemLine1;
    private View itemLine2;
    /**
     * Holds the current selection, 1 to 3, defaulting to 1. The two-argument constructor sets it
     * before initView draws the first highlight.
     */
    private int private_state = 1;
    private TextView mBookPrivateCancel;
    private TextView mBookPrivateSubmit;
    private TextView mTvTitle;
    private OnItemClickListener<BaseDialog> listener;


    public VisibleSelectDialog(Context context) {
        super(context);
        initView(context);
    }

    public VisibleSelectDialog(Context context, int private_state) {
        super(context);
        this.private_state = private_state;
        initView(context);
    }

    private void initView(Context context) {
        View v = getLayoutInflater().inflate(R.layout.layout_prvate_state, null, false);
        mTvTitle = v.findViewById(R.id.tv_title);
        item1 = v.findViewById(R.id.item1);
        item2 = v.findViewById(R.id.item2);
        item3 = v.findViewById(R.id.item3);
        itemLine1 = v.findViewById(R.id.item_line1);
        itemLine2 = v.findViewById(R.id.item_line2);
        mBookPrivateCancel = v.findViewById(R.id.book_private_cancel);
        mBookPrivateSubmit = v.findViewById(R.id.book_private_submit);
        item1.setOnClickListener(this);
        item2.setOnClickListener(this);
        item3.setOnClickListener(this);
        mBookPrivateCancel.setOnClickListener(this);
        setContentView(v);
        // When the tenant query returns 2, the first row and its divider start hidden; showPublic
        // brings them back.
        if (Config.queryTenantVisible() == 2) {
            Util.hideViews(item1,itemLine1);
        }
        // The initial highlight is drawn without a callback, so the listener is not told about the
        // starting state.
        selectDialogView(private_state,false);
    }


    @Override
    public int getDialogWidth() {
        if (PluginRely.isIReader()) {
            return Util.dipToPixel2(280);
        }
        return super.getDialogWidth();
    }

    @Override
    public int getDialogGravity() {
        return PluginRely.isIReader() ? Gravity.CENTER : Gravity.BOTTOM;
    }

    public VisibleSelectDialog setTitle(String title) {
        mTvTitle.setText(title);
        return this;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (view == item1) {
            // Tapping the row that is already selected is only tracked; no redraw or callback
            // happens.
            if (private_state == 1) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            private_state = 1;
            selectDialogView(private_state,true);
        } else if (view == item2) {
            if (private_state == 2) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            private_state = 2;
            selectDialogView(private_state,true);
        } else if (view == item3) {
            if (private_state == 3) {
                SensorsDataAutoTrackHelper.trackViewOnClick(view);
                return;
            }
            private_state = 3;
            selectDialogView(private_state,true);
        } else if (view == mBookPrivateCancel) {
            dismiss();
        } else if (view == mBookPrivateSubmit) {
            dismiss();
            if (listener != null) {
                listener.onItemClick(mBookPrivateSubmit, private_state, this);
            }
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    public void setItemClickListener(OnItemClickListener<BaseDialog> listener) {
        this.listener = listener;
        mBookPrivateSubmit.setOnClickListener(this);
    }

    /**
     * Every child of each row must be a TextView, and each row needs a fourth child at index 3,
     * which is hidden to mark the row unselected. Child 2 gets the secondary color and every other
     * child gets the primary one.
     */
    private void normalItem(int titleColor, int contentColor, RelativeLayout... items) {
        for (RelativeLayout item : items) {
            int childCount = item.getChildCount();
            item.getChildAt(3).setVisibility(View.GONE);
            for (int m = 0; m < childCount; m++) {
                TextView textView = (TextView) item.getChildAt(m);
                if (m == 2) {
                    textView.setTextColor(contentColor);
                    continue;
                }
                textView.setTextColor(titleColor);
            }
        }


    }

    /**
     * Shows child 3 as the selection mark and paints every child, including that mark, in the
     * highlight color.
     */
    private void selectItem(RelativeLayout item, int color) {
        int childCount = item.getChildCount();
        item.getChildAt(3).setVisibility(View.VISIBLE);
        for (int m = 0; m < childCount; m++) {
            TextView textView = (TextView) item.getChildAt(m);
            textView.setTextColor(color);
        }
    }

    private void updateImageDrawable(int color, ImageView... views) {
        for (ImageView view : views) {
            Drawable drawable = view.getDrawable();
            Drawable tinted = DrawableCompat.wrap(drawable).mutate();
            DrawableCompat.setTint(tinted, color);
            DrawableCompat.setTintMode(tinted, PorterDuff.Mode.SRC_ATOP);
            view.setImageDrawable(drawable);
        }
    }

    private void updateTextColor(int color, TextView... views) {
        for (TextView view : views) {
            view.setTextColor(color);
        }
    }


    /**
     * Renders the given state without writing the field, so callers other than onClick must keep
     * private_state in step themselves. Values outside 1 to 3 change no colors but still reach the
     * listener when callback is true.
     */
    public void selectDialogView(int private_state, boolean callback) {
        int highlightColor = PluginRely.getHighlightColor();
        // Colors are resolved from resources on each call, and highlightColor comes from
        // PluginRely.
        int black = getContext().getResources().getColor(com.selmero.reader.resources.R.color.text_one_level_color);
        int gray = getContext().getResources().getColor(com.selmero.reader.resources.R.color.text_two_level_color);

        switch (private_state) {
            case 1:
                selectItem(item1, highlightColor);
                normalItem(black, gray, item2, item3);
                break;
            case 2:
                selectItem(item2, highlightColor);
                normalItem(black, gray, item1, item3);
                break;
            case 3:
                selectItem(item3, highlightColor);
                normalItem(black, gray, item2, item1);
                break;
        }
        if (callback) {
            if (listener != null) {
                listener.onItemClick(null, private_state, this);
            }
        }
    }



    public int getPrivate_state() {
        return private_state;
    }

    /**
     * Hides the third row together with itemLine2 but leaves the state field alone, so a dialog
     * constructed with state 3 still reports 3.
     */
    public VisibleSelectDialog hidePrivate() {
        Util.hideViews(item3, itemLine2);
        return this;
    }

    public VisibleSelectDialog showPublic() {
        Util.showViews(item1, itemLine1);
        return this;
    }
}
