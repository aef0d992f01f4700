/*
 * Builds a list row with a title, an optional visibility badge, subtitle rows, count labels and a
 * horizontal strip of book covers, all inflated from one layout and filled by one of two bindView
 * overloads. Callers first pick the visible count labels with a showMore method and set the
 * showPrivate flags, then call bindView, which writes text only into count labels that are already
 * visible. The strip is driven by the nested BookAdapter, created once and reconfigured on every
 * bind. Each strip item becomes a BookHolder that renders either a bare cover URL string or a
 * BookDetailsTwo whose click calls PluginRely.openBookDetail. Edit buttons, subtitle rows and
 * other children are exposed to callers through getters.
 */
package com.selmero.reader.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.selmero.reader.common.R;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.model.bean.BookListInfo;
import com.selmero.reader.model.bean.BooklistThemeInfo;
import com.selmero.reader.ui.adapter.BaseListAdapter;
import com.selmero.reader.ui.adapter.BaseListViewHolder;
import com.selmero.reader.util.StringUtil;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

import java.util.Arrays;

/**
 * @desc: 自定义布局
 **/
public class BookListItem1View extends RelativeLayout {

    //置顶
    public static final int edit_top = 0;
    //编辑
    public static final int edit_edit = 1;
    //删除
    public static final int edit_delete = 2;

    private TextView mTvTitle;
    private IconView mPrivateIv;
    private TextView mPrivateTv;

    private IconView mIvMore1;
    private TextView mTvMore1;
    private TextView mTvMore2;

    //右边顶部区域
    private LinearLayout mTvTopRight;

    private LinearLayout mLLSuTitleRoot;
    private ImageView mIvIcon;
    private TextView mTvSuTitle;

    private LinearLayout mLLSuTitleRoot2;
    private ImageView mIvIcon2;
    private TextView mTvSuTitle2;

    private NumberHorizontalLayout<Object> mLlRoot;
    private LinearLayout mLlRootAdd;

    private LinearLayout mLlEditRoot;

    //置顶和编辑
    private TextView mBtEdit1;
    private TextView mBtEdit2;

    //删除
    private TextView mBtEdit3;

    /**
     * Read only by bindView(BookListInfo); when false the badge is hidden for every visibility
     * code. Starts true.
     */
    private boolean showPrivate = true;

    /**
     * Affects only visibility code 1: when false, that code hides the badge instead of showing it.
     * Starts true.
     */
    private boolean showPrivatePublic = true;
    //选中框
    private Drawable sDrawable;
    /**
     * Selected and unselected frames for the pin button, built once in init and swapped by
     * updateTop; sDrawable is also the fixed frame of the second edit button.
     */
    private Drawable nDrawable;
    private int sColor;
    private int nColor;

    /**
     * Created once in init and reused for every bind; each bindView sets its showName flag before
     * handing data to mLlRoot.
     */
    private BookAdapter bookAdapter;

    /**
     * Every constructor calls init, so the child views exist whether the row is built in code or
     * inflated from XML.
     */
    public BookListItem1View(Context context) {
        super(context);
        init(context);
    }

    public BookListItem1View(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public BookListItem1View(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        // Attaches the layout to this view, so the findViewById calls that follow resolve against
        // it; an id absent from the layout would leave its field null.
        LayoutInflater.from(context).inflate(R.layout.dynamic_holder5_layout, this, true);

        mTvTitle = findViewById(R.id.tv_txt1);
        mPrivateIv = findViewById(R.id.private_iv);
        mPrivateTv = findViewById(R.id.private_tv);

        mIvMore1 = findViewById(R.id.iv_icon1);
        mTvMore1 = findViewById(R.id.tv_txt2);

        mTvTopRight = findViewById(R.id.tv_top_right);

        mLLSuTitleRoot = findViewById(R.id.ll_icon_root);
        mIvIcon = findViewById(R.id.icon_iv);
        mTvSuTitle = findViewById(R.id.tv_txt3);

        mLLSuTitleRoot2 = findViewById(R.id.ll_icon_root2);
        mIvIcon2 = findViewById(R.id.icon_iv2);
        mTvSuTitle2 = findViewById(R.id.tv_txt5);

        mLlRoot = findViewById(R.id.ll_root);
        mLlRootAdd = findViewById(R.id.ll_root_add);

        mLlEditRoot = findViewById(R.id.ll_edit_root);
        mBtEdit1 = findViewById(R.id.bt_edit1);
        mBtEdit2 = findViewById(R.id.bt_edit2);
        mBtEdit3 = findViewById(R.id.bt_edit3);
        mTvMore2 = findViewById(R.id.tv_txt4);

        // The adapter is set here, before any setData call, because both bindView overloads feed
        // mLlRoot through it.
        bookAdapter = new BookAdapter(getContext());
        mLlRoot.setAdapter(bookAdapter);

        // Spacing between cells is twice the dp_3 dimension, e.g. 3dp at density 2 is 6px, giving
        // 12px.
        int margin = getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_3);
        mLlRoot.setMargin(margin * 2);

        // The book_cove_width_two dimension is passed as each cell's width; when
        // PluginRely.isPad() is true the strip is also switched into its dynamic mode.
        int viewHeight = getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.book_cove_width_two);
        mLlRoot.itemWidth(viewHeight);
        if (PluginRely.isPad()) {
            mLlRoot.setDynamicsToUi(true);
        }
        sColor = PluginRely.getHighlightColor();
        nColor = ContextCompat.getColor(getContext(), com.selmero.reader.resources.R.color.segment_line_color);

        // The first two buttons start highlighted; the delete button uses msg_point_out for both
        // frame and text, and updateTop never changes it.
        sDrawable = ViewUtil.frameDrawable(1, 2, sColor);
        nDrawable = ViewUtil.frameDrawable(1, 2, nColor);

        mBtEdit1.setBackground(sDrawable);
        mBtEdit2.setBackground(sDrawable);
        mBtEdit3.setBackground(ViewUtil.frameDrawable(1, 2, ContextCompat.getColor(getContext(), com.selmero.reader.resources.R.color.msg_point_out)));
        mBtEdit1.setTextColor(sColor);
        mBtEdit2.setTextColor(sColor);
        mBtEdit3.setTextColor(ContextCompat.getColor(getContext(), com.selmero.reader.resources.R.color.msg_point_out));
    }

    /**
     * Only the pin button changes: true restores the highlight frame and text, false switches both
     * to segment_line_color.
     */
    public void updateTop(boolean selected) {
        mBtEdit1.setBackground(selected ? sDrawable : nDrawable);
        mBtEdit1.setTextColor(selected ? sColor : nColor);
    }

    public void showPrivate(boolean showPrivate) {
        this.showPrivate = showPrivate;
    }

    public void showPrivatePublic(boolean showPrivatePublic) {
        this.showPrivatePublic = showPrivatePublic;
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    private boolean isShow(View view) {
        return view.getVisibility() == VISIBLE;
    }

    /**
     * The four showMore variants set which of the icon, the right count label and the bottom label
     * are visible; call one before bindView, because bindView fills a count label only if it is
     * visible at that moment.
     */
    public void showMoreBottom() {
        mIvMore1.setVisibility(GONE);
        mTvMore1.setVisibility(GONE);
        mTvMore2.setVisibility(VISIBLE);

    }

    public void showMoreRight() {
        mIvMore1.setVisibility(VISIBLE);
        mTvMore1.setVisibility(VISIBLE);
        mTvMore2.setVisibility(GONE);
    }

    public void showMoreRightBottom() {
        mIvMore1.setVisibility(VISIBLE);
        mTvMore1.setVisibility(VISIBLE);
        mTvMore2.setVisibility(VISIBLE);
    }

    public void noShowMore() {
        mIvMore1.setVisibility(GONE);
        mTvMore1.setVisibility(GONE);
        mTvMore2.setVisibility(GONE);
    }

    /**
     * Binds a theme: the title passes through StringUtil.userName with 12, the badge is always
     * hidden, and the subtitle row shows only for a non-empty description. Covers are shown with
     * names under them.
     */
    public void bindView(BooklistThemeInfo item) {

        mTvTitle.setText(StringUtil.userName(12, item.getTitle()));
        Util.hideViews(mPrivateIv, mPrivateTv);
        if (TextUtils.isEmpty(item.getDesc())) {
            Util.hideViews(mLLSuTitleRoot);
        } else {
            Util.showViews(mLLSuTitleRoot);
            mTvSuTitle.setText(item.getDesc());
        }

        bookAdapter.setShowCover(true);
        bookAdapter.setShowName(true);

        if (item.getBooks() != null && !item.getBooks().isEmpty()) {
            // toArray then asList turns the book list into a List of Object to match the strip's
            // element type; the call is skipped when the list is null or empty.
            mLlRoot.setData(Arrays.asList(item.getBooks().toArray()));
        }
    }

    /**
     * Binds a user book list. The badge follows getVisible and both flags: code 1 shows only if
     * showPrivatePublic is true, codes 2 and 3 always show, and any other code, or showPrivate
     * false, hides it.
     */
    public void bindView(BookListInfo item) {

        mTvTitle.setText(StringUtil.userName(12, item.getName()));
        if (showPrivate) {
            switch (item.getVisible()) {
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
        // Both labels use getBookNumber; for 5 books the right label reads 5 followed by 本, and
        // the bottom one reads the 查看书单 prefix, 5 and 本书.
        if (isShow(mTvMore1)) {
            mTvMore1.setText(item.getBookNumber() + "本");

        }

        if (isShow(mTvMore2)) {
            mTvMore2.setText("查看书单 · " + item.getBookNumber() + "本书");
        }

        // Names are hidden here, so BookDetailsTwo cells show covers only.
        bookAdapter.setShowCover(false);
        bookAdapter.setShowName(false);

        // A non-empty comma-separated cover string takes precedence over the books list: a value
        // u1,u2 yields two String cells, each a cover with no title and no click handling.
        String bookCovers = item.getBookCovers();
        if (!TextUtils.isEmpty(bookCovers)) {
            String[] bookCoverUrls = bookCovers.split(",");
            mLlRoot.setData(Arrays.asList(bookCoverUrls));
        } else {
            if (item.getBooks() != null && !item.getBooks().isEmpty()) {
                mLlRoot.setData(Arrays.asList(item.getBooks().toArray()));
            }
        }
    }


    public LinearLayout getBooksAdd() {
        return mLlRootAdd;
    }

    public LinearLayout getEditRoot() {
        return mLlEditRoot;
    }

    /**
     * The index matches the constants edit_top, edit_edit and edit_delete (0, 1, 2); any other
     * index returns null.
     */
    public TextView getEditView(int index) {
        if (index == 0) {
            return mBtEdit1;
        } else if (index == 1) {
            return mBtEdit2;
        } else if (index == 2) {
            return mBtEdit3;
        }
        return null;
    }

    /**
     * Returns the container that holds the strip, not the strip itself; the cast throws if that
     * parent is not a ViewGroup.
     */
    public ViewGroup getBooksRoot() {
        return (ViewGroup) mLlRoot.getParent();
    }

    public ImageView getIvIcon() {
        return mIvIcon;
    }

    public ImageView getIvIcon2() {
        return mIvIcon2;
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

    public LinearLayout getSuTitleRoot() {
        return mLLSuTitleRoot;
    }

    public LinearLayout getSuTitleRoot2() {
        return mLLSuTitleRoot2;
    }

    public LinearLayout getTvTopRight() {
        return mTvTopRight;
    }

    /**
     * Adapts strip items typed as Object; the row sets the two public flags before supplying data,
     * and onBindHolder passes them into each holder.
     */
    public static class BookAdapter extends BaseListAdapter<Object, BookHolder> {

        public boolean showCover;
        public boolean showName;

        /**
         * One listener is shared by all holders. For a BookDetailsTwo tag it opens the detail page
         * with the book id and type, passing 4 as the last argument when getType is 20 and 0
         * otherwise. The click is reported to the tracker in every case.
         */
        public OnClickListener clickListener = v -> {

            if (v.getTag() instanceof BookDetailsTwo) {

                BookDetailsTwo bookInfo = (BookDetailsTwo) v.getTag();
                if (bookInfo.getType() == 20) {
                    PluginRely.openBookDetail(bookInfo.getBookId(), bookInfo.getBookType(), 4);
                } else {
                    PluginRely.openBookDetail(bookInfo.getBookId(), bookInfo.getBookType(), 0);
                }
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        };

        public BookAdapter(Context context) {
            super(context);
        }

        public void setShowCover(boolean showCover) {
            this.showCover = showCover;
        }

        public void setShowName(boolean showName) {
            this.showName = showName;
        }

        @Override
        public BookHolder onCreateViewHolder(Context context, int viewType) {
            // Each holder receives the shared listener so search can attach it per item.
            return new BookHolder(context, clickListener);
        }

        @Override
        public void onBindHolder(BookHolder holder, Object item, int position) {
            holder.search(item, position, showCover, showName);
        }
    }

    /**
     * Cell view: a vertical column with the cover above a single-line title.
     */
    public static class BookHolder extends BaseListViewHolder<View> {

        public final OnClickListener clickListener;
        public XBookView cover;
        public TextView title;

        public BookHolder(Context context, OnClickListener clickListener) {
            super(context);
            this.clickListener = clickListener;
        }

        @Override
        public View getItemView(Context context) {
            LinearLayout layout = new LinearLayout(context) {

                // 宽度跟随封面的测量宽度
                @Override
                public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {

                    // The cover is measured first with the incoming specs, then the column is
                    // fixed EXACTLY to its width; a 90px cover gives a 90px column, so a long
                    // title is ellipsized rather than widening the cell.
                    getChildAt(0).measure(widthMeasureSpec, heightMeasureSpec);
                    super.onMeasure(MeasureSpec.makeMeasureSpec(getChildAt(0).getMeasuredWidth(), MeasureSpec.EXACTLY), heightMeasureSpec);
                }
            };
            layout.setOrientation(LinearLayout.VERTICAL);
            cover = new XBookView(context);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            layout.addView(cover, params);

            title = new TextView(context);
            title.setTextSize(13);
            title.setTextColor(ContextCompat.getColor(context, com.selmero.reader.resources.R.color.text_one_level_color));
            title.setSingleLine();
            title.setEllipsize(TextUtils.TruncateAt.END);

            params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // The gap between cover and title is the dp_12 dimension.
            params.topMargin = context.getResources().getDimensionPixelSize(com.selmero.reader.resources.R.dimen.dp_12);
            layout.addView(title, params);
            return layout;
        }

        /**
         * Renders one item. A String is treated as a cover URL only: the title is hidden and the
         * click listener cleared. A BookDetailsTwo also loads its cover, marks audio when its book
         * type equals mp3, stores itself as the tag the shared listener reads, and shows its name
         * only when showName is true. Any other type leaves the cell as it was.
         */
        public void search(Object item, int position, boolean showCover, boolean showName) {
            if (item instanceof String) {
                title.setVisibility(View.GONE);
                GlideLoader.setBookCover(cover, (String) item);
                itemView.setOnClickListener(null);
            }
            if (item instanceof BookDetailsTwo) {
                GlideLoader.setBookCover(cover, ((BookDetailsTwo) item).getBookCoverUrl());
                cover.showAudio(Util.equals(((BookDetailsTwo) item).getBookType(), "mp3"));

                itemView.setTag(item);
                itemView.setOnClickListener(clickListener);
                if (showName) {
                    title.setVisibility(View.VISIBLE);
                    title.setText(((BookDetailsTwo) item).getBookName());
                } else {
                    title.setVisibility(View.GONE);
                }
            }
        }
    }
}
