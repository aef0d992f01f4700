/*
 * A list item view that inflates a fixed layout, keeps references to its children and fills them
 * from a BookListInfo in bindView. Callers set the display flags and the "more" visibility mode
 * before calling bindView, because bindView reads those flags and writes book counts only into
 * views that are already visible. bindView passes functionTwo to the OneOrManyBooksView. Given an
 * XBookView and an index, functionTwo reads the stored mInfo and either loads a plain cover URL or
 * binds a BookDetailsTwo that opens a book detail through bookClick. The edit buttons and other
 * children are exposed through getters so callers can wire their own listeners.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.selmero.reader.common.R;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.interfaces.FunctionTwo;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.model.bean.BookListInfo;
import com.selmero.reader.util.StringUtil;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

/**
 * 书单 item 2
 */
public class BookListItem2View extends RelativeLayout {

    /**
     * Indices accepted by getEditView; any other value makes it return null.
     */
    public static final int edit_top = 0;
    public static final int edit_edit = 1;
    public static final int edit_delete = 2;

    private BookListInfo mInfo;
    private TextView mTvTitle;
    private TextView mPrivateTv;
    private IconView mPrivateIv;
    private IconView mIvMore1;
    private TextView mTvMore1;
    private TextView mTvMore2;
    private LinearLayout mTvTopRight;
    private OneOrManyBooksView mLlRoot;
    private LinearLayout mLlRootAdd;
    private ImageView mIvIcon;
    private ImageView mIvIcon2;
    private TextView mTvSuTitle;
    private LinearLayout mLLSuTitleRoot;
    private TextView mTvSuTitle2;
    private LinearLayout mLLSuTitleRoot2;
    private LinearLayout mLlEditRoot;
    private TextView mBtEdit1;
    private TextView mBtEdit2;
    private TextView mBtEdit3;
    /**
     * Highlight and divider colors, read once in init; updateTop switches the first edit button
     * between them.
     */
    private int sColor;
    private int nColor;
    /**
     * Outline drawables (1f, 2f) built once in init and reused by updateTop instead of being
     * rebuilt on every toggle.
     */
    private Drawable sDrawable;
    private Drawable nDrawable;
    /**
     * Both flags are read only inside bindView, so changing them affects the next bind and not the
     * current content.
     */
    private boolean showPrivate = true;
    private boolean showPrivatePublic = true;

    public BookListItem2View(Context context) {
        super(context);
        init(context);
    }

    public BookListItem2View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BookListItem2View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    /**
     * The layout is inflated with attachToRoot true into this view, which lets the findViewById
     * calls below resolve on this; every constructor funnels through here, so the child fields are
     * set once construction finishes.
     */
    private void init(Context context) {
        LayoutInflater.from(context).inflate(R.layout.dynamic_holder6_layout, this, true);
        mTvTitle = (TextView) findViewById(R.id.tv_txt1);
        mPrivateIv = (IconView) findViewById(R.id.private_iv);
        mPrivateTv = (TextView) findViewById(R.id.private_tv);
        mIvMore1 = (IconView) findViewById(R.id.iv_icon1);
        mTvMore1 = (TextView) findViewById(R.id.tv_txt2);
        mTvTopRight = (LinearLayout) findViewById(R.id.tv_top_right);
        mLLSuTitleRoot = (LinearLayout) findViewById(R.id.ll_icon_root);
        mIvIcon = (ImageView) findViewById(R.id.icon_iv);
        mTvSuTitle = (TextView) findViewById(R.id.tv_txt3);
        mLLSuTitleRoot2 = (LinearLayout) findViewById(R.id.ll_icon_root2);
        mIvIcon2 = (ImageView) findViewById(R.id.icon_iv2);
        mTvSuTitle2 = (TextView) findViewById(R.id.tv_txt5);
        mLlRoot = (OneOrManyBooksView) findViewById(R.id.ll_root);
        mLlRootAdd = (LinearLayout) findViewById(R.id.ll_root_add);
        mLlEditRoot = (LinearLayout) findViewById(R.id.ll_edit_root);
        mBtEdit1 = (TextView) findViewById(R.id.bt_edit1);
        mBtEdit2 = (TextView) findViewById(R.id.bt_edit2);
        mBtEdit3 = (TextView) findViewById(R.id.bt_edit3);
        mTvMore2 = (TextView) findViewById(R.id.tv_txt4);
        sColor = PluginRely.getHighlightColor();
        nColor = ContextCompat.getColor(getContext(), com.selmero.reader.resources.R.color.segment_line_color);
        sDrawable = ViewUtil.frameDrawable(1f, 2f, sColor);
        nDrawable = ViewUtil.frameDrawable(1f, 2f, nColor);
        // The first two edit buttons get the highlight outline and text, while the delete button
        // uses the msg_point_out color for both.
        mBtEdit1.setBackground(sDrawable);
        mBtEdit2.setBackground(sDrawable);
        mBtEdit3.setBackground(ViewUtil.frameDrawable(1f, 2f, ContextCompat.getColor(getContext(), com.selmero.reader.resources.R.color.msg_point_out)));

        mBtEdit1.setTextColor(sColor);
        mBtEdit2.setTextColor(sColor);
        mBtEdit3.setTextColor(ContextCompat.getColor(getContext(), com.selmero.reader.resources.R.color.msg_point_out));

    }

    /**
     * Only VISIBLE counts as shown; INVISIBLE and GONE both return false.
     */
    private boolean isShow(View view) {
        return view.getVisibility() == View.VISIBLE;
    }

    /**
     * Stores info for functionTwo, which reads mInfo later when the cover view asks for each slot.
     */
    public void bindView(BookListInfo info) {
        this.mInfo = info;
        // The name goes through StringUtil.userName with a limit of 12 before display.
        mTvTitle.setText(StringUtil.userName(12, info.getName()));
        if (showPrivate) {
            int visible = info.getVisible();
            // Visibility code 1 shows the public label only when showPrivatePublic is set, 2 shows
            // the institution label, 3 shows the private label, and any other code hides both
            // views.
            switch (visible) {
                case 1:
                    if (showPrivatePublic) {
                        Util.showViews(mPrivateIv, mPrivateTv);
                        mPrivateIv.setText(getResources().getString(com.selmero.reader.resources.R.string.icon_function_private_img));
                        mPrivateTv.setText("公开");
                    } else {
                        Util.hideViews(mPrivateIv, mPrivateTv);
                    }
                    break;
                case 2:
                    Util.showViews(mPrivateIv, mPrivateTv);
                    mPrivateIv.setText(getResources().getString(com.selmero.reader.resources.R.string.icon_briefcase));
                    mPrivateTv.setText("机构");
                    break;
                case 3:
                    Util.showViews(mPrivateIv, mPrivateTv);
                    mPrivateIv.setText(getResources().getString(com.selmero.reader.resources.R.string.icon_private));
                    mPrivateTv.setText("私密");
                    break;
                default:
                    Util.hideViews(mPrivateIv, mPrivateTv);
                    break;
            }
        } else {
            Util.hideViews(mPrivateIv, mPrivateTv);
        }
        // Counts are written only into visible views, so a GONE view keeps stale text until a
        // later bind finds it visible; for example, a bookNumber of 5 gives "5本" and "查看书单 · 5本书".
        if (isShow(mTvMore1)) {
            mTvMore1.setText(info.getBookNumber() + "本");
        }
        if (isShow(mTvMore2)) {
            mTvMore2.setText("查看书单 · " + info.getBookNumber() + "本书");
        }
        // The same functionTwo instance is handed over on every bind; it reads whichever mInfo the
        // latest bind stored.
        mLlRoot.bindBookView(functionTwo);
    }

    public LinearLayout getBooksAdd() {
        return mLlRootAdd;
    }

    public OneOrManyBooksView getBooksRoot() {
        return mLlRoot;
    }

    public LinearLayout getEditRoot() {
        return mLlEditRoot;
    }

    /**
     * Maps edit_top, edit_edit and edit_delete to the three buttons in order.
     */
    public TextView getEditView(int index) {
        if (index == edit_top)
            return mBtEdit1;
        if (index == edit_edit)
            return mBtEdit2;
        if (index == edit_delete)
            return mBtEdit3;
        return null;
    }

    public ImageView getIvIcon() {
        return mIvIcon;
    }

    public ImageView getIvIcon2() {
        return mIvIcon2;
    }

    public LinearLayout getSuTitleRoot() {
        return mLLSuTitleRoot;
    }

    public LinearLayout getSuTitleRoot2() {
        return mLLSuTitleRoot2;
    }

    public TextView getTvMore1() {
        return mTvMore1;
    }

    public TextView getTvMore2() {
        return mTvMore2;
    }

    public TextView getTvSuTitle() {
        return mTvSuTitle;
    }

    public TextView getTvSuTitle2() {
        return mTvSuTitle2;
    }

    public LinearLayout getTvTopRight() {
        return mTvTopRight;
    }


    /**
     * Each of the four modes sets the right-hand icon and count together and the bottom "view
     * list" text separately.
     */
    public void noShowMore() {
        mIvMore1.setVisibility(View.GONE);
        mTvMore1.setVisibility(View.GONE);
        mTvMore2.setVisibility(View.GONE);
    }

    public void showMoreBottom() {
        mIvMore1.setVisibility(View.GONE);
        mTvMore1.setVisibility(View.GONE);
        mTvMore2.setVisibility(View.VISIBLE);
    }

    public void showMoreRight() {
        mIvMore1.setVisibility(View.VISIBLE);
        mTvMore1.setVisibility(View.VISIBLE);
        mTvMore2.setVisibility(View.GONE);
    }

    public void showMoreRightBottom() {
        mIvMore1.setVisibility(View.VISIBLE);
        mTvMore1.setVisibility(View.VISIBLE);
        mTvMore2.setVisibility(View.VISIBLE);
    }

    /**
     * @param showPrivate 是否显示私密标签
     */
    public void showPrivate(boolean showPrivate) {
        this.showPrivate = showPrivate;
    }

    /**
     * @param b 是否显示公开标签
     */
    public void showPrivatePublic(boolean b) {
        this.showPrivatePublic = b;
    }

    /**
     * true restores the highlight look set in init, and false switches to the grey divider outline
     * and text.
     */
    public void updateTop(boolean isTop) {
        mBtEdit1.setBackground(isTop ? sDrawable : nDrawable);
        mBtEdit1.setTextColor(isTop ? sColor : nColor);
    }

    /**
     * Always returns null, as the Void result type requires. A missing entry makes the slot
     * INVISIBLE rather than GONE, so it still takes up its layout space.
     */
    public FunctionTwo<XBookView, Integer, Void> functionTwo = (view, index) -> {
        if (mInfo == null) {
            return null;
        }
        // A cover slot clears the tag, click listener and audio badge set by the isCovers2 branch,
        // so a reused view that switches from the second data shape to the first opens nothing.
        if (mInfo.isCovers1(index == 0)) {
            view.setTag(null);
            view.setOnClickListener(null);
            view.showAudio(false);
            String cover = mInfo.getExtCover1(index);
            if (cover == null) {
                view.setVisibility(View.INVISIBLE);
                return null;
            }
            view.setVisibility(View.VISIBLE);
            GlideLoader.setBookCover(view, cover);

        } else if (mInfo.isCovers2()) {
            // The tag is cleared before the null check so an empty slot leaves no BookDetailsTwo
            // behind for bookClick to open.
            BookDetailsTwo two = mInfo.getExtCover2(index);
            view.setTag(null);
            if (two == null) {
                view.setVisibility(View.INVISIBLE);
                view.setOnClickListener(null);
                return null;
            }

            view.setVisibility(View.VISIBLE);
            view.setTag(two);
            // The tag set just above is what bookClick reads to know which book to open.
            view.setOnClickListener(this.bookClick);
            GlideLoader.setBookCover(view, two.getBookCoverUrl());
            // The audio badge shows only when the book type equals "mp3" through Util.equals.
            view.showAudio(Util.equals(two.getBookType(), "mp3"));
        }
        return null;
    };

    /**
     * Views without a BookDetailsTwo tag open nothing, but the click is still passed to the
     * analytics tracker.
     */
    private OnClickListener bookClick = v -> {
        if (v.getTag() instanceof BookDetailsTwo) {
            BookDetailsTwo two = (BookDetailsTwo) v.getTag();
            PluginRely.openBookDetail(two.getBookId(), two.getBookVersion(), two.getBookType());
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    };

}
