/*
 * Builds and fills the header of a book-list detail screen that sits above a SuperRecycleView,
 * with a nested adapter and view holder that draw each book in the list. bindHeader must run
 * first: it inflates the layout, adds it as a header, looks up every view and sets up the styling,
 * the title font request and the book adapter. bindHeadData then fills those views from a
 * BookListInfo. updateCollection and notifyDataSetChanged later redraw parts of the header from
 * that same stored object. Clicks go out through one shared OnActionClickListener, with action
 * code 5 for the collect button and 6 when a book is added to the shelf.
 */
package app.booklist;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSONObject;
import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.selmero.reader.callback.OnActionClickListener;
import com.selmero.reader.common.R;
import com.selmero.reader.dao.ShelfDataManager;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.font.FontManager;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.interfaces.IHeader;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.model.bean.BookListInfo;
import com.selmero.reader.interfaces.OnProgressListener;
import com.selmero.reader.model.bean.TypefaceInfo;
import com.selmero.reader.ui.adapter.BaseListAdapter;
import com.selmero.reader.ui.adapter.BaseListViewHolder;
import com.selmero.reader.ui.widget.CustomTabLayout;
import com.selmero.reader.ui.widget.ExpandCollpaseTextView;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.ui.widget.SuperRecycleView;
import com.selmero.reader.ui.widget.VerticalViewGroup;
import com.selmero.reader.ui.widget.XBookView;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

import java.util.List;

/**
 * 描述： 书单详情Header
 */
public class BookListHeader implements IHeader, View.OnClickListener {
    public View headerBg;
    public TextView titleText;
    public ExpandCollpaseTextView subTitleText;
    public LinearLayout labelRoot;

    public LinearLayout userRoot; // 用户数据布局
    public ImageView userCover; // 用户头像
    public TextView userNameText; // 用户昵称
    public TextView collectButton; // 收藏按钮

    public VerticalViewGroup<BookDetailsTwo, BookViewHolder> booksRoot; // 书本列表内容
    public View indexBg; // 书本下标背景
    public LinearLayout otherInfoRoot;

    public LinearLayout privateRoot; // 私有数据布局
    public TextView visibleText; // 可见性提示
    public TextView tenantNameText; // 创建机构名称
    public TextView releaseInfoText; // 书本数量及更新时间

    public CustomTabLayout tabLayout;
    /**
     * Read only while bindHeader and createLabelView style views, so changing it afterwards does
     * not restyle views that already exist.
     */
    public int textColor = Color.WHITE;

    /**
     * BookAdapter copies the value present when bindHeader runs, so a listener set later reaches
     * the collect button and tabs but not the book rows.
     */
    public OnActionClickListener listener;

    public Context context;

    /**
     * Holds the last object passed to bindHeadData; updateCollection and notifyDataSetChanged read
     * it, so they rely on bindHeadData having run.
     */
    public BookListInfo bookListInfo;

    /**
     * Maps visibility codes 1, 2 and 3 to the public, institution and private labels; any other
     * code yields empty text.
     */
    public final String getVisibleText(int type) {
        if (type == 1) {
            return "公开";
        } else if (type == 2) {
            return "机构";
        } else if (type == 3) {
            return "私密";
        }

        return "";
    }

    @Override
    public void bindHeadData(Context mContext, Object o) {
        // The header object must be a BookListInfo, or this cast throws ClassCastException.
        bookListInfo = (BookListInfo) o;
        titleText.setText(bookListInfo.getName());
        if (TextUtils.isEmpty(bookListInfo.getIntro())) {
            subTitleText.setVisibility(View.GONE);
        } else {
            subTitleText.setVisibility(View.VISIBLE);
            subTitleText.setText(bookListInfo.getIntro());
        }
        // The owner view is chosen when the current user id, turned into a string, equals the
        // list's user id, or when there is no author. The null check keeps the else branch from
        // dereferencing a missing author.
        if (String.valueOf(UserDataManager.getInstance().getUserId()).equals(bookListInfo.getUserId())
                || bookListInfo.getAuthor() == null) {
            userRoot.setVisibility(View.GONE);
            collectButton.setVisibility(View.GONE);
            privateRoot.setVisibility(View.VISIBLE);
            visibleText.setTextColor(PluginRely.getHighlightColor());
            visibleText.setText(getVisibleText(bookListInfo.getVisible()));
            tenantNameText.setText("创建机构：" + bookListInfo.getTenantName());
        } else {
            userRoot.setVisibility(View.VISIBLE);
            collectButton.setVisibility(View.VISIBLE);
            privateRoot.setVisibility(View.GONE);
            GlideLoader.setCover(userCover, bookListInfo.getAuthor().getAvatar());
            userNameText.setText(bookListInfo.getAuthor().getNickName());
            collectButton.setVisibility(View.VISIBLE);

            // Reached only for other users' lists; in the owner branch the button is hidden and
            // its text is left as it was.
            updateCollection();
        }
        List<JSONObject> labels = bookListInfo.getLabel();
        if (labels != null && !labels.isEmpty()) {
            Util.showViews(labelRoot);
            // Clearing first keeps a second bind from adding duplicate chips.
            labelRoot.removeAllViews();
            int count = labels.size();
            for (int i = 0; i < count; i++) {
                View child = createLabelView(mContext, labels.get(i));
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // Only chips after the first get the dp_5 left margin, so spacing falls between
                // chips; three labels give two gaps.
                if (i != 0) {
                    layoutParams.leftMargin = mContext.getResources().getDimensionPixelSize(R.dimen.dp_5);
                }
                labelRoot.addView(child, layoutParams);
            }
        } else {
            Util.hideViews(labelRoot);
        }
        booksRoot.setData(bookListInfo.getBooks());

        releaseInfoText.setText("共" + bookListInfo.getBookNumber() + "本书 更新时间：" + bookListInfo.getTime());
        tabLayout.setNum1(bookListInfo.getCommentCount());
        tabLayout.setNum2(bookListInfo.getLikesCount());
        // The comments tab is the default, and the likes tab is chosen only when there are no
        // comments but some likes. For example, 0 comments and 3 likes selects tab 1, while 0 and
        // 0 stays on tab 0.
        tabLayout.defaultIndex(0);
        if (bookListInfo.getCommentCount() == 0 && bookListInfo.getLikesCount() > 0) {
            tabLayout.defaultIndex(1);
        }
    }

    @Override
    public void bindHeader(SuperRecycleView root) {
        context = root.getContext();
        // Inflated with no parent and without attaching, then handed to the list as a header view.
        View header = LayoutInflater.from(root.getContext()).inflate(R.layout.booklist_header_layout, null, false);
        root.addHeaderView(header);
        headerBg = header.findViewById(R.id.header_theme_bg);
        titleText = header.findViewById(R.id.tv_title);
        subTitleText = header.findViewById(R.id.tv_sub_title);
        labelRoot = header.findViewById(R.id.ll_label_root);
        userRoot = header.findViewById(R.id.ll_user_root);
        userCover = header.findViewById(R.id.iv_user_cover);
        userNameText = header.findViewById(R.id.tv_user_name);
        collectButton = header.findViewById(R.id.bt_collection);
        booksRoot = header.findViewById(R.id.books_root);
        indexBg = header.findViewById(R.id.bg_index);
        otherInfoRoot = header.findViewById(R.id.other_info_root);
        privateRoot = header.findViewById(R.id.ll_private_root);
        visibleText = header.findViewById(R.id.tv_visible);
        tenantNameText = header.findViewById(R.id.tv_tenant_name);
        releaseInfoText = header.findViewById(R.id.tv_release_info);
        tabLayout = header.findViewById(R.id.tab_layout);

        // Fixed two-colour gradient running left to right behind the header.
        headerBg.setBackground(ViewUtil.gradientThemeDrawable(GradientDrawable.Orientation.LEFT_RIGHT, 0,
                new int[]{Color.parseColor("#2E3E4D"), Color.parseColor("#3D5366")}));

        FontManager.getTypeface("思源宋体", new OnProgressListener<TypefaceInfo>() {
            @Override
            public void progress(float current, float total, float percent, TypefaceInfo typefaceInfo) {
                // The typeface is applied only when current equals percent, as on a finished
                // download. Otherwise the title keeps its default font.
                if (current == percent) {
                    titleText.setTypeface(FontManager.getLocalTypeface(typefaceInfo));
                }
            }
        });

        titleText.setTextColor(textColor);
        // Secondary text is dimmed from textColor: the subtitle and its expand text to 70% alpha,
        // the user name to 50%, and the collect frame colour to 20%.
        subTitleText.setTextColor(ViewUtil.percentageAlphaColor(textColor, 0.7f));
        subTitleText.setExpandTextColor(ViewUtil.percentageAlphaColor(textColor, 0.7f));
        userNameText.setTextColor(ViewUtil.percentageAlphaColor(textColor, 0.5f));
        collectButton.setTextColor(textColor);
        collectButton.setBackground(ViewUtil.frameDrawable2(0.5f, 12.5f, ViewUtil.percentageAlphaColor(textColor, 0.2f), Color.TRANSPARENT));
        tabLayout.setTabText("评论", "点赞");

        // Books are spaced dp_12 apart vertically, with the first margin switched on.
        booksRoot.firstMargin(true).verticalMargin(context.getResources().getDimensionPixelSize(R.dimen.dp_12));
        // The listener is captured here by value, which is why setListener must be called before
        // this method for book rows to report actions.
        booksRoot.setAdapter(new BookAdapter(root.getContext(), listener));

        collectButton.setOnClickListener(this);
    }

    public View getHeaderBgView() {
        return headerBg;
    }

    @Override
    public CustomTabLayout getCustomTabLayout() {
        return tabLayout;
    }

    /**
     * Builds one single-line tag chip from the JSON "name" key. The chip is at least dp_56 wide
     * and at most 9 ems, cut with an ellipsis, and padded dp_4 on the sides and half that on top
     * and bottom. Its frame is derived from textColor, but its text colour is a fixed resource.
     */
    public View createLabelView(Context context, JSONObject jsonObject) {
        TextView textView = new TextView(context);
        textView.setBackground(ViewUtil.frameDrawable2(0.5f, 2, ViewUtil.percentageAlphaColor(textColor, 0.2f), Color.TRANSPARENT));
        int padding = context.getResources().getDimensionPixelSize(R.dimen.dp_4);
        textView.setPadding(padding, padding / 2, padding, padding / 2);
        textView.setSingleLine(true);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
        textView.setTextColor(context.getResources().getColor(R.color.text_two_level_color));
        textView.setMaxEms(9);
        textView.setMinimumWidth(context.getResources().getDimensionPixelSize(R.dimen.dp_56));
        textView.setGravity(Gravity.CENTER);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(jsonObject.getString("name"));
        return textView;
    }

    @Override
    public void notifyDataSetChanged() {
        // Pushes the same book list again so rows redraw after their data changes, such as a shelf
        // flag.
        booksRoot.setData(bookListInfo.getBooks());
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        // Only the collect button is forwarded, as action 5 with no payload; the tracking call
        // runs for every click.
        if (v == collectButton) {
            listener.onActionClick(5, collectButton, null);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }

    @Override
    public void setListener(OnActionClickListener onActionClickListener) {
        listener = onActionClickListener;

        // Guards a call made before bindHeader, when the tab layout has not been looked up yet;
        // the tabs are then not wired by this call.
        if (tabLayout != null) {
            tabLayout.setOnActionClickListener(listener);
        }
    }

    @Override
    public void updateCollection() {
        // Does nothing before bindHeader, but it still needs bookListInfo to be set. A collected
        // list always shows the count, even 0. An uncollected list with 7 collections shows
        // "收藏书单·7", and with 0 shows plain "收藏书单".
        if (collectButton != null) {
            if (bookListInfo.isCollected()) {
                collectButton.setText("已收藏·" + bookListInfo.getCollectCount());
            } else {
                if (bookListInfo.getCollectCount() == 0) {
                    collectButton.setText("收藏书单");
                } else {
                    collectButton.setText("收藏书单·" + bookListInfo.getCollectCount());
                }
            }
        }
    }

    /**
     * Creates holders that share the header's listener and passes each holder its position and the
     * total count.
     */
    public static class BookAdapter extends BaseListAdapter<BookDetailsTwo, BookViewHolder> {

        public final OnActionClickListener listener;

        public BookAdapter(Context context, OnActionClickListener listener) {
            super(context);
            this.listener = listener;
        }

        @Override
        public BookViewHolder onCreateViewHolder(Context context, int i) {
            return new BookViewHolder(context, listener);
        }

        @Override
        public void onBindHolder(BookViewHolder viewHolder, BookDetailsTwo viewData, int i) {
            viewHolder.bind(viewData, i, getCount());
        }
    }

    /**
     * Draws one book row and keeps the bound book, position and count so onClick can redraw the
     * row after adding it to the shelf.
     */
    public static class BookViewHolder extends BaseListViewHolder<View> implements View.OnClickListener {

        public final OnActionClickListener listener;

        public XBookView coverView;
        public IconView addButton;
        public TextView nameText;
        public TextView authorText;
        public TextView publisherText;
        public TextView shelfButton;
        public TextView notesText;

        public int position;
        public int itemCount;

        public BookDetailsTwo book;

        public BookViewHolder(Context context, OnActionClickListener listener) {
            super(context);
            this.listener = listener;
            coverView = itemView.findViewById(R.id.book_cover);
            addButton = itemView.findViewById(R.id.bt_add_book);
            nameText = itemView.findViewById(R.id.tv_book_name);
            authorText = itemView.findViewById(R.id.tv_book_author);
            publisherText = itemView.findViewById(R.id.tv_book_from);
            shelfButton = itemView.findViewById(R.id.bt_book_delete);
            notesText = itemView.findViewById(R.id.et_input_des);

            itemView.setBackground(ViewUtil.normalDrawable(8, ContextCompat.getColor(context, R.color.app_theme2_color)));

            // Opens the book detail page from the book's id, version and type; before the first
            // bind, book is null and only tracking runs.
            itemView.setOnClickListener(v -> {
                if (book != null) {
                    PluginRely.openBookDetail(book.getBookId(), book.getBookVersion(), book.getBookType());
                }
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
            });

            // On big screens the shelf button is hidden, though bind still sets its text and click
            // handling.
            if (PluginRely.isBigScreen()) {
                shelfButton.setVisibility(View.GONE);
            }
        }

        @Override
        public View getItemView(Context context) {
            return LayoutInflater.from(context).inflate(R.layout.layout_booklist2_item_book, null, false);
        }

        public void bind(BookDetailsTwo book, int position, int count) {
            this.book = book;
            this.position = position;
            itemCount = count;

            GlideLoader.setBookCover(coverView, book.getBookCoverUrl());
            // Shows the audio badge only for type "mp3"; calling equals on the literal also copes
            // with a null type.
            coverView.showAudio("mp3".equals(book.getBookType()));
            nameText.setText(book.getBookName());
            authorText.setText(book.getBookAuthors());
            publisherText.setText(book.getPublisher());
            // Holders are reused, so the click listener is set or cleared on every bind. A book
            // already on the shelf gets grey text and no click handler, which stops it being added
            // twice from this button.
            if (book.isJoinShelf()) {
                shelfButton.setText("已加入书架");
                shelfButton.setTextColor(itemView.getResources().getColor(R.color.text_two_level_color));
                shelfButton.setOnClickListener(null);
            } else {
                shelfButton.setText("加入书架");
                shelfButton.setTextColor(PluginRely.getHighlightColor());
                shelfButton.setOnClickListener(this);
            }
            // Notes are hidden when null or empty.
            if (TextUtils.isEmpty(book.getNotes())) {
                notesText.setVisibility(View.GONE);
            } else {
                notesText.setVisibility(View.VISIBLE);
                notesText.setText(book.getNotes());
            }
        }

        @Override
        @SensorsDataInstrumented
        public void onClick(View v) {
            // A click before any bind only records tracking.
            if (book == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            // The shelf flag is set before rebinding so bind shows the joined state and removes
            // the click handler. The listener is then told with action 6 and the book.
            ShelfDataManager.getInstance().addShelf(book.toShelfBook());
            book.setJoinShelf(true);
            bind(book, position, itemCount);
            if (listener != null) {
                listener.onActionClick(6, v, book);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        }
    }

}
