/*
 * Builds a centered dialog whose middle area is a FrameLayout the caller fills, set between a
 * title, an optional subtitle, and either a two-button row or a single submit button with a close
 * icon. Callers add views with addContent or work on the frame through content, set texts with
 * chained setters, and choose the button layout with showType. Every button click goes to one
 * OnDialogClickListener, with 0 for cancel or a close icon and 1 for either submit button, and is
 * also handed to the analytics click tracker.
 */
package com.selmero.reader.ui.dialog;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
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

public class CenterRootDialog extends BaseDialog implements View.OnClickListener {
    private OnDialogClickListener mOnDialogClickListener;
    private TextView mTitle;
    private TextView mSubTitle;
    private FrameLayout mCenterContentRoot;
    private LinearLayout mContentRoot;
    private View mContentLine;
    private LinearLayout mType1;
    private TextView mType1Cancel;
    private View mType1Line;
    private TextView mType1Submit;
    private TextView mType2Submit;
    private IconView mType2Clear1, mType2Clear2;

    /**
     * Inflated layout; initView looks up all child views from it, and rootView() exposes it.
     */
    private View rootView;

    public CenterRootDialog(Context context) {
        super(context);
        build(context);
    }

    public CenterRootDialog(Context context, int themeResId) {
        super(context, themeResId);
        build(context);
    }

    private void build(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = inflater.inflate(R.layout.center_comment_root_dialog_layout, null);
        setContentView(rootView);
        // Touching outside the dialog does not close it unless setOutside(true) is called later.
        setCanceledOnTouchOutside(false);

        initView();
    }

    private void setSubmitBackground(TextView view) {
        int dp22 = getContext().getResources().getDimensionPixelSize(R.dimen.dp_22);
        view.setBackground(ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.LEFT_RIGHT, dp22));
    }

    private void initView() {
        mContentRoot = rootView.findViewById(R.id.content_root);
        mTitle = rootView.findViewById(R.id.title);
        mSubTitle = rootView.findViewById(R.id.subtitle);
        mCenterContentRoot = rootView.findViewById(R.id.center_content_root);
        mContentLine = rootView.findViewById(R.id.content_line);
        mType1 = rootView.findViewById(R.id.type1);
        mType1Line = rootView.findViewById(R.id.type1_line);
        mType1Cancel = rootView.findViewById(R.id.type1_cancel);
        mType1Submit = rootView.findViewById(R.id.type1_submit);
        mType2Submit = rootView.findViewById(R.id.type2_submit);
        mType2Clear1 = rootView.findViewById(R.id.type2_clear1);
        mType2Clear2 = rootView.findViewById(R.id.type2_clear2);

        // This dialog listens to all five buttons, and onClick tells them apart by reference.
        mType1Cancel.setOnClickListener(this);
        mType1Submit.setOnClickListener(this);
        mType2Submit.setOnClickListener(this);
        mType2Clear1.setOnClickListener(this);
        mType2Clear2.setOnClickListener(this);
    }

    /**
     * 标题内容
     */
    public CenterRootDialog title(Function<TextView> title) {
        title.apply(mTitle);
        return this;
    }

    /**
     * 设置标题
     */
    public CenterRootDialog setTitle(String title) {
        mTitle.setText(title);
        return this;
    }

    /**
     * 该方法设置的view内部高度大小需要内部定制
     */
    public CenterRootDialog addContent(View view) {
        // A view with no layout params is added with width -1 (MATCH_PARENT) and height -2
        // (WRAP_CONTENT), while a view with its own params keeps them; each call adds another
        // child, and the frame stacks it over earlier ones.
        if (view.getLayoutParams() == null) {
            mCenterContentRoot.addView(view, -1, -2);
        } else {
            mCenterContentRoot.addView(view);
        }

        return this;
    }

    /**
     * 中间内容布局
     */
    public CenterRootDialog content(Function<FrameLayout> root) {
        // The callback receives the frame itself, for example to clear earlier content or change
        // its padding.
        root.apply(mCenterContentRoot);
        return this;
    }

    public CenterRootDialog setOutside(boolean outside) {
        setCanceledOnTouchOutside(outside);
        return this;
    }

    /**
     * 设置子标题
     */
    public CenterRootDialog setSubTitle(String subTitle) {
        mSubTitle.setText(subTitle);
        // The text is set first, and then the subtitle is made visible.
        mSubTitle.setVisibility(View.VISIBLE);
        return this;
    }

    /**
     * 左侧按钮
     */
    public CenterRootDialog setLeft(String type1Left) {
        mType1Cancel.setText(type1Left);
        return this;
    }

    /**
     * 右侧按钮
     */
    public CenterRootDialog setRight(String type1Right) {
        mType1Submit.setText(type1Right);
        return this;
    }

    @Override
    public int getDialogWidth() {
        // Fixed width from Util.dipToPixel with 300, the same value the other centered dialogs
        // use.
        return Util.dipToPixel(getContext(), 300);
    }

    /**
     * 左侧按钮
     */
    public CenterRootDialog left(Function<TextView> text) {
        text.apply(mType1Cancel);
        return this;
    }

    /**
     * 右侧按钮
     */
    public CenterRootDialog right(Function<TextView> text) {
        text.apply(mType1Submit);
        return this;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        // Without a listener the click is only tracked, and nothing in this method dismisses the
        // dialog.
        if (mOnDialogClickListener == null) {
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
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /**
     * 设置对话框类型
     * 1 或 2，其他值不做处理
     */
    public CenterRootDialog showType(int type) {
        // 0 and unknown values change nothing, so an earlier layout cannot be undone this way; 1
        // hides the two-button row and its divider and shows the single submit button with the
        // first close icon, and 2 does the same with the second icon.
        switch (type) {
            case 0:
                break;
            case 1: {
                Util.hideViews(mType1, mContentLine, mType2Clear2);
                Util.showViews(mType2Submit, mType2Clear1);
                // The gradient background is applied only when the single submit button is
                // switched on.
                setSubmitBackground(mType2Submit);
            }
            break;
            case 2: {
                Util.hideViews(mType1, mContentLine, mType2Clear1);
                Util.showViews(mType2Submit, mType2Clear2);
                setSubmitBackground(mType2Submit);
            }
            break;

        }
        return this;
    }

    /**
     * 对话框按钮点击
     */
    public CenterRootDialog setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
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

    public CenterRootDialog setType2Submit(String text) {
        // Text for the single submit button that showType 1 and 2 make visible.
        mType2Submit.setText(text);
        return this;
    }

    public View rootView() {
        // Gives callers the inflated layout so they can look up views this class does not keep.
        return rootView;
    }

}
