/*
 * Builds a centered input dialog with a title, an optional subtitle, one text field, and cancel
 * and submit buttons that all report to one OnDialogClickListener. addEditView can move the
 * original field into a new vertical container and add up to two more fields below it. On submit,
 * onClick reads the trimmed text from the single field or from every field in that container.
 * Empty input is refused unless emptyEdit allows it; otherwise the result is stored as the tag of
 * the clicked view and the listener is called with 1. Cancel calls the listener with 0, and every
 * click also goes to the analytics click tracker.
 */
package com.selmero.reader.ui.dialog;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.selmero.reader.callback.OnDialogClickListener;
import com.selmero.reader.common.R;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.interfaces.Function;
import com.selmero.reader.util.Util;

import java.util.ArrayList;
import java.util.List;

public class CenterEditDialog extends BaseDialog implements View.OnClickListener {
    private OnDialogClickListener mOnDialogClickListener;
    private TextView mBookGroupTitle;
    private EditText mBookGroupEdit;
    private TextView mBookGroupCancel;
    private TextView mBookGroupSubmit;
    /**
     * When false, which is the default, submit is refused while any field is empty after trimming.
     */
    private boolean emptyEdit;
    private TextView mBookGroupSubTitle;
    /**
     * Cast to LinearLayout in build, so the layout root must be one; addEditView inserts into it
     * by child index.
     */
    LinearLayout rootView;

    /**
     * Null until addEditView runs; onClick uses it to choose between the single-field and
     * multi-field paths.
     */
    private LinearLayout mEditRoot;

    public CenterEditDialog(Context context) {
        super(context);
        build(context);
    }

    public CenterEditDialog(Context context, int themeResId) {
        super(context, themeResId);
        build(context);
    }

    private void build(Context context) {
        LayoutInflater inflater = LayoutInflater.from(context);
        rootView = (LinearLayout) inflater.inflate(R.layout.center_comment_edit_dialog_layout, null);
        setContentView(rootView);
        setCanceledOnTouchOutside(false);

        initView();
    }

    private void initView() {
        // These lookups go through the dialog, so they depend on setContentView having already run
        // in build.
        mBookGroupTitle = findViewById(R.id.book_group_title);
        mBookGroupSubTitle = findViewById(R.id.book_group_subTitle);
        mBookGroupEdit = findViewById(R.id.book_group_edit);
        mBookGroupCancel = findViewById(R.id.book_group_cancel);
        mBookGroupSubmit = findViewById(R.id.book_group_submit);

        mBookGroupCancel.setOnClickListener(this);
        mBookGroupSubmit.setOnClickListener(this);
    }

    /***
     * 标题
     */
    public CenterEditDialog title(Function<TextView> title) {
        title.apply(mBookGroupTitle);
        return this;
    }

    /***
     * 设置标题
     */
    public CenterEditDialog setTitle(String title) {
        mBookGroupTitle.setText(title);
        return this;
    }

    /***
     * 子标题
     */
    public CenterEditDialog subTitle(Function<TextView> subTitle) {
        subTitle.apply(mBookGroupSubTitle);
        return this;
    }

    /**
     * 设置子标题
     */
    public CenterEditDialog setSubTitle(String subTitle) {
        // Unlike subTitle(), this also makes the subtitle visible.
        mBookGroupSubTitle.setVisibility(View.VISIBLE);
        mBookGroupSubTitle.setText(subTitle);
        return this;
    }

    /***
     * 输入框
     */
    public CenterEditDialog edit(Function<EditText> edit) {
        edit.apply(mBookGroupEdit);
        return this;
    }

    /**
     * 有的时候需要一次输入多个编辑框
     * */
    public CenterEditDialog addEditView(int maxSize,Function<EditText> callback){
        // Detaches the original field so it can become the first child of the new container, which
        // then takes over the field's old layout params.
        rootView.removeView(mBookGroupEdit);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mBookGroupEdit.getLayoutParams();
        int editHeight = lp.height;
        // The same params object is given to the container, which therefore keeps the field's
        // width and margins but wraps its height; the field itself gets new params below.
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        mEditRoot = new LinearLayout(getContext());
        mEditRoot.setOrientation(LinearLayout.VERTICAL);
        mEditRoot.setLayoutParams(lp);
        // Inserted as the root's third child, counted after the field was removed.
        rootView.addView(mEditRoot,2);

        LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(-1, -2);
        mBookGroupEdit.setLayoutParams(lp2);
        int marginTop = getContext().getResources().getDimensionPixelSize(R.dimen.dp_12);
        mEditRoot.addView(mBookGroupEdit);
        // The dialog ends up with min(3, maxSize) fields: maxSize 5 gives the original plus two
        // new fields tagged 1 and 2, while maxSize 1 or less adds none.
        int max = 3;
        for (int i = 1; i < Math.min(max,maxSize); i++) {
            EditText editView = createEditView();
            editView.setPadding(mBookGroupEdit.getPaddingLeft(),mBookGroupEdit.getPaddingTop(),mBookGroupEdit.getPaddingRight(),mBookGroupEdit.getPaddingBottom());
            LinearLayout.LayoutParams flp = new LinearLayout.LayoutParams(-1,-2);
            flp.topMargin = marginTop;
            mEditRoot.addView(editView,flp);
            // The tag is the field's position in the container, so the callback can tell the new
            // fields apart; the callback runs only for new fields, never for the original.
            editView.setTag(i);
            callback.apply(editView);
        }
        return this;
    }

    private EditText createEditView(){
        EditText et = new EditText(getContext());
        // Text and hint colors and padding are copied from the original field so added fields
        // match it; background, line count and text size are set here.
        et.setBackground(ContextCompat.getDrawable(getContext(),R.drawable.et1_bg));

        et.setLines(1);
        et.setTextColor(mBookGroupEdit.getTextColors());
        et.setHintTextColor(mBookGroupEdit.getHintTextColors());
        et.setTextSize(TypedValue.COMPLEX_UNIT_SP,15);
        // setTextCursorDrawable exists only from API 29, so older versions keep the default
        // cursor.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            et.setTextCursorDrawable(null);
        }
        et.setPadding(mBookGroupEdit.getPaddingLeft(),mBookGroupEdit.getPaddingTop(),mBookGroupEdit.getPaddingRight(),mBookGroupEdit.getPaddingBottom());
        return et;
    }

    /***
     * 设置输入框是否可以为空
     */
    public CenterEditDialog emptyEdit(boolean empty) {
        emptyEdit = empty;
        return this;
    }

    @Override
    public int getDialogWidth() {
        return Util.dipToPixel(getContext(), 300);
    }

    /***
     * 左侧按钮
     */
    public CenterEditDialog left(Function<TextView> text) {
        text.apply(mBookGroupCancel);
        return this;
    }

    /***
     * 右侧按钮
     */
    public CenterEditDialog right(Function<TextView> text) {
        text.apply(mBookGroupSubmit);
        return this;
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View view) {
        if (mOnDialogClickListener == null) {
            SensorsDataAutoTrackHelper.trackViewOnClick(view);
            return;
        }
        if (view == mBookGroupCancel) {
            mOnDialogClickListener.onClick(this, 0, view);
        } else {
            //一次将多个编辑框中的内容都返回
            if(mEditRoot != null) {
                // Children are read in order, so index 0 is the original field and the list
                // matches the fields from top to bottom.
                List<String> data = new ArrayList<>();
                for (int i = 0; i < mEditRoot.getChildCount(); i++) {
                    // The cast holds because addEditView puts only EditText children into the
                    // container.
                    EditText et = (EditText) mEditRoot.getChildAt(i);
                    String text = et.getText().toString().trim();
                    // The first empty field stops the whole submit: a toast is shown, the click is
                    // tracked, and the listener is not called.
                    if (!emptyEdit && TextUtils.isEmpty(text)) {
                        PluginRely.showToast("请输入完成后操作");
                        SensorsDataAutoTrackHelper.trackViewOnClick(view);
                        return;
                    }
                    data.add(text);
                }
                // The listener reads the input from the clicked view's tag: a List of strings on
                // this path, a single String on the single-field path.
                view.setTag(data);
            }else{
                //只有一个编辑框
                String text = mBookGroupEdit.getText().toString().trim();
                // Text made only of whitespace counts as empty because of the trim above.
                if (!emptyEdit && TextUtils.isEmpty(text)) {
                    PluginRely.showToast("请输入后操作");
                    SensorsDataAutoTrackHelper.trackViewOnClick(view);
                    return;
                }
                view.setTag(text);
            }
            mOnDialogClickListener.onClick(this, 1, view);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(view);
    }

    /***
     * 对话框按钮点击
     */
    public CenterEditDialog setOnDialogClickListener(OnDialogClickListener onDialogClickListener) {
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

    public CenterEditDialog setOutside(boolean outside) {
        setCanceledOnTouchOutside(outside);
        return this;
    }

    public CenterEditDialog setLeft(String text) {
        mBookGroupCancel.setText(text);
        return this;
    }

    public CenterEditDialog setRight(String text) {
        mBookGroupSubmit.setText(text);
        return this;
    }

    public CenterEditDialog hint(CharSequence hint) {
        // Sets the hint only on the original field; fields added by addEditView get none unless
        // their callback sets one.
        mBookGroupEdit.setHint(hint);
        return this;
    }

    public View rootView() {
        return rootView;
    }

}
