/*
 * Shows a centered purchase confirmation for a book: cover, name, author and price, with a close
 * icon and cancel and submit buttons. build inflates the layout, looks up every view and tints
 * both buttons with the highlight color. It also sends all three buttons to onClick, which
 * forwards a fixed index to the OnDialogClickListener. Callers chain setOnDialogClickListener,
 * setBookData and setOutside after construction. The dialog never dismisses itself on a click; the
 * listener decides what to do.
 */
package com.selmero.reader.ui.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.selmero.reader.callback.OnDialogClickListener;
import com.selmero.reader.common.R;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.OpenReadInfo;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.ui.widget.XBookView;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

public class BookPayDialog extends BaseDialog implements View.OnClickListener {

    private OnDialogClickListener mOnDialogClickListener;
    private TextView bookName,
            bookAuthor,
            rmb1,
            rmb2;

    private LinearLayout type1;
    private View type1Line;

    private XBookView bookCover;


    /**
     * Package-private, and also returned by rootView() so callers can reach views that are not
     * wrapped here.
     */
    View rootView;

    private LinearLayout contentRoot;


    private TextView title,
            type1Cancel,
            type1Submit;

    private IconView type2Clear1;

    private View contentLine;

    public BookPayDialog(Context context) {
        super(context);
        build(context);
    }

    public BookPayDialog(Context context, int themeResId) {
        super(context, themeResId);
        build(context);
    }

    private void build(Context context) {
        // Inflated without a parent; the dialog's width comes from getDialogWidth instead of the
        // layout root.
        rootView = LayoutInflater.from(context).inflate(R.layout.book_pay_dialog_layout, null);
        setContentView(rootView);

        // Touches outside do not cancel the dialog unless a caller uses setOutside(true).
        setCanceledOnTouchOutside(false);

        contentRoot = rootView.findViewById(R.id.content_root);

        title = rootView.findViewById(R.id.title);

        bookCover = rootView.findViewById(R.id.book_cover);
        bookName = rootView.findViewById(R.id.book_name);
        bookAuthor = rootView.findViewById(R.id.book_author);
        rmb1 = rootView.findViewById(R.id.rmb1);
        rmb2 = rootView.findViewById(R.id.rmb2);
        contentLine = rootView.findViewById(R.id.content_line);

        type1 = rootView.findViewById(R.id.type1);
        type1Cancel = rootView.findViewById(R.id.type1_cancel);
        type1Line = rootView.findViewById(R.id.type1_line);
        type1Submit = rootView.findViewById(R.id.type1_submit);

        type2Clear1 = rootView.findViewById(R.id.type2_clear1);

        // Both buttons use the same highlight color from PluginRely.
        type1Cancel.setTextColor(PluginRely.getHighlightColor());
        type1Submit.setTextColor(PluginRely.getHighlightColor());



        type2Clear1.setOnClickListener(this);

        type1Submit.setOnClickListener(this);
        type1Cancel.setOnClickListener(this);


    }

    /**
     * Gives the view a left-to-right theme gradient background, with corners rounded by the dp_22
     * dimension.
     */
    private void setSubmitBackground(TextView tv) {
        int radius = getContext().getResources().getDimensionPixelSize(R.dimen.dp_22);
        Drawable selector = ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.LEFT_RIGHT, radius);
        tv.setBackground(selector);
    }

    @Override
    public int getDialogWidth() {

        // The width is fixed at 300 dp, converted to pixels for the current screen, whatever the
        // display size.
        return Util.dipToPixel(getContext(), 300);
    }

    @Override
    public int getDialogGravity() {
        return Gravity.CENTER;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Without a listener, a click is only tracked for analytics.
        if (mOnDialogClickListener == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
            return;
        }
        // The indices are fixed: 0 for the close icon, 1 for cancel and 2 for submit.
        if (v == type2Clear1) {
            mOnDialogClickListener.onClick(this, 0, v);
        } else if (v == type1Cancel) {
            mOnDialogClickListener.onClick(this, 1, v);
        } else if (v == type1Submit) {
            mOnDialogClickListener.onClick(this, 2, v);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    public View rootView() {
        return rootView;
    }

    public BookPayDialog setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        this.mOnDialogClickListener = onDialogClickListener;
        return this;
    }

    /**
     * The price is concatenated with "元", so a price of 12 shows as "12元". The second price line
     * is hidden, so only one price appears.
     */
    public BookPayDialog setBookData(OpenReadInfo bookInfo){
        GlideLoader.setBookCover(bookCover,bookInfo.getCove());
        bookName.setText(bookInfo.getBookName());
        bookAuthor.setText(bookInfo.getBookAuthors());
        rmb1.setText(bookInfo.getPrice()+"元");
        rmb2.setVisibility(View.GONE);

        return this;
    }

    public BookPayDialog setOutside(boolean outSide){
        setCanceledOnTouchOutside(outSide);
        return this;
    }



}
