/*
 * Builds a centered confirm dialog from a fixed layout, keeps references to its title, content and
 * button views, and sends every button click to one OnDialogClickListener. Callers chain setters,
 * or pass a Function callback that receives a view to style it directly. They then pick a button
 * layout with showType: the two-button row as inflated, or a single submit button with one close
 * icon. Clicks on cancel or a close icon report 0, clicks on either submit button report 1, and
 * every click is also handed to the analytics click tracker.
 */
package com.selmero.reader.ui.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.selmero.reader.callback.OnDialogClickListener;
import com.selmero.reader.common.R;
import com.selmero.reader.interfaces.Function;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

public class CenterCommentDialog extends BaseDialog implements View.OnClickListener {
    /**
     * Values for showType: CLEAR_TEXT keeps the layout as inflated, and the two icon types switch
     * to the single-button layout with one of the two close icons.
     */
    public static final int CLEAR_ICON_BOTTOM = 2;
    public static final int CLEAR_ICON_TOP = 1;
    public static final int CLEAR_TEXT = 0;
    private OnDialogClickListener mOnDialogClickListener;
    private ImageView mTitleIcon;
    private TextView mTitle;
    private TextView mContentText;
    private LinearLayout mContentRoot;
    private View mContentLine;
    private LinearLayout mType1;
    private TextView mType1Cancel;
    private View mType1Line;
    private TextView mType1Submit;
    private TextView mType2Submit;
    private IconView mType2Clear1, mType2Clear2;

    /**
     * Package-visible inflated root, also returned by rootView() for views this class does not
     * keep.
     */
    View rootView;
    public CenterCommentDialog(Context context) {
        super(context);
        build(context);
    }
    public CenterCommentDialog(Context context, int themeResId) {
        super(context, themeResId);
        build(context);
    }
    private void build(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.center_comment_dialog_layout, null);
        setContentView(rootView);
        // Touching outside the dialog does not close it unless setOutside(true) is called later.
        setCanceledOnTouchOutside(false);

        initView();
    }

    private void setSubmitBackground(TextView view){
        // Used only by the icon layouts of showType, to give the single submit button its
        // left-to-right theme gradient.
        int dp22 = getContext().getResources().getDimensionPixelSize(R.dimen.dp_22);
        view.setBackground(ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.LEFT_RIGHT,dp22));
    }

    private void initView() {
        mContentRoot = rootView.findViewById(R.id.content_root);
        mTitleIcon = rootView.findViewById(R.id.title_icon);
        mTitle = rootView.findViewById(R.id.title);
        mContentText = rootView.findViewById(R.id.content_text);
        mContentLine = rootView.findViewById(R.id.content_line);
        mType1 = rootView.findViewById(R.id.type1);
        mType1Cancel = rootView.findViewById(R.id.type1_cancel);
        mType1Line = rootView.findViewById(R.id.type1_line);
        mType1Submit = rootView.findViewById(R.id.type1_submit);
        mType2Submit = rootView.findViewById(R.id.type2_submit);
        mType2Clear1 = rootView.findViewById(R.id.type2_clear1);
        mType2Clear2 = rootView.findViewById(R.id.type2_clear2);

        // All five buttons share this dialog as their click listener, and onClick tells them apart
        // by reference.
        mType1Submit.setOnClickListener(this);
        mType2Submit.setOnClickListener(this);
        mType1Cancel.setOnClickListener(this);
        mType2Clear1.setOnClickListener(this);
        mType2Clear2.setOnClickListener(this);
    }

    /**
     * 标题前面的图标
     * */
    public CenterCommentDialog titleIcon(Function<ImageView> icon){
        // The callback receives the view itself, so its changes apply at once; returning this lets
        // calls be chained.
        icon.apply(mTitleIcon);
        return this;
    }
    /**
     * 标题内容
     * */
    public CenterCommentDialog title(Function<TextView> title){
        title.apply(mTitle);
        return this;
    }

    /**
     * 设置标题
     * */
    public CenterCommentDialog setTitle(String title) {
        mTitle.setText(title);
        return this;
    }

    /**
     * 对话框内容
     * */
    public CenterCommentDialog content(Function<TextView> content){
        content.apply(mContentText);
        return this;
    }



    /**
     * Exposes the left button of the two-button row for changes the setters do not cover.
     */
    public TextView getCancel() {
        return mType1Cancel;
    }

    public CenterCommentDialog setOutside(boolean outside) {
        setCanceledOnTouchOutside(outside);
        return this;
    }

    /***
     * 设置内容
     */
    public CenterCommentDialog setContent(CharSequence content) {
        mContentText.setText(content);
        return this;
    }

    /***
     * 左侧按钮
     */
    public CenterCommentDialog setLeft(String type1Left) {
        mType1Cancel.setText(type1Left);
        return this;
    }

    /***
     * 右侧按钮
     */
    public CenterCommentDialog setRight(String type1Right) {
        mType1Submit.setText(type1Right);
        return this;
    }

    @Override
    public int getDialogWidth() {
        // Fixed width from Util.dipToPixel with 300; the edit and root dialogs use the same value.
        return Util.dipToPixel(getContext(), 300);
    }

    /***
     * 左侧按钮
     */
    public CenterCommentDialog left(Function<TextView> text){
        text.apply(mType1Cancel);
        return this;
    }

    /***
     * 右侧按钮
     */
    public CenterCommentDialog right(Function<TextView> text){
        text.apply(mType1Submit);
        return this;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Without a listener the click is only tracked, and nothing in this method dismisses the
        // dialog.
        if(mOnDialogClickListener == null){
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        // Cancel and both close icons report 0; mType1Submit and mType2Submit reach the else
        // branch and report 1.
        if (view == mType1Cancel || view == mType2Clear1 || view == mType2Clear2) {
            mOnDialogClickListener.onClick(this, 0, view);
        } else {
            mOnDialogClickListener.onClick(this, 1, view);
        }
        // Tracking runs after the listener returns, on this path as well as the early return
        // above.
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /***
     * 设置对话框类型
     * CLEAR_TEXT, CLEAR_ICON_TOP, CLEAR_ICON_BOTTOM
     */
    public CenterCommentDialog showType(int type) {
        // CLEAR_TEXT and unknown values change nothing, so calling this again with 0 does not
        // restore the two-button row.
        switch (type) {
            case CLEAR_TEXT:
                break;
            case CLEAR_ICON_TOP:{
                // Hides the two-button row and its divider, then shows the single submit button
                // with the first close icon; CLEAR_ICON_BOTTOM does the same with the second icon.
                Util.hideViews(mType1, mContentLine, mType2Clear2);
                Util.showViews(mType2Submit, mType2Clear1);
                setSubmitBackground(mType2Submit);
            }
            break;
            case CLEAR_ICON_BOTTOM: {
                Util.hideViews(mType1, mContentLine, mType2Clear1);
                Util.showViews(mType2Submit, mType2Clear2);
                setSubmitBackground(mType2Submit);
            }
            break;

        }
        return this;
    }

    /***
     * 对话框按钮点击
     */
    public CenterCommentDialog setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
        // Replacing the listener affects only later clicks; passing null brings back the
        // tracking-only path in onClick.
        mOnDialogClickListener = onDialogClickListener;
        return this;
    }

    /***
     * 对话框显示的重心
     */
    @Override
    public int getDialogGravity() {
        return Gravity.CENTER;
    }

    public CenterCommentDialog setType2Submit(String text) {
        // Text of the single submit button shown by the icon layouts of showType.
        mType2Submit.setText(text);
        return this;
    }

    public View rootView(){
        return rootView;
    }

}
