/*
 * Renders one book row from any of four bean kinds (ListBookBean, ShelfBook, InnerBook or
 * BookDetailsTwo) into the name, author, description, cover and cover-badge views. The constructor
 * looks up the views and adds the publisher and holdings views only when the list type is
 * "library". bind depends on those views whenever exp is "library". bind first copies the bean's
 * fields into locals and picks the badge visibility. It then stores the bean and click type 1 in
 * item tags for the shared click listener, and finally passes name, author and description with
 * the search keyword to TextPosition.spannable.
 */
package app.ui.holder;

import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.common.R;
import com.selmero.reader.dao.bean.InnerBook;
import com.selmero.reader.dao.bean.ShelfBook;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.model.bean.TextPosition;
import com.selmero.reader.pager.search.model.ListBookBean;
import com.selmero.reader.ui.widget.XBookView;
import com.selmero.reader.util.StringUtil;
import com.selmero.reader.util.Util;
import com.selmero.reader.util.ViewUtil;

import java.util.List;

public class BookItemViewHolder extends RecyclerView.ViewHolder {

    /**
     * fromView and otherDescView are assigned only when the holder is built with list type
     * "library"; otherwise they stay null.
     */
    public TextView nameView, authorView, descView, otherDescView, fromView;
    public XBookView coverView;
    public TextView coverStatusView;

    public BookItemViewHolder(View itemView, String bookListType, View.OnClickListener clickListener) {
        super(itemView);
        coverView = itemView.findViewById(R.id.book_list_item_book_cover);
        coverStatusView = itemView.findViewById(R.id.book_list_item_book_cover_statu);
        nameView = itemView.findViewById(R.id.book_list_item_book_name);
        authorView = itemView.findViewById(R.id.book_list_item_book_author);
        descView = itemView.findViewById(R.id.book_list_item_book_desc);

        // For the badge background, the dp_4 pixel size fills the last two of the four radius
        // arguments, and the fill is black adjusted by ViewUtil.percentageAlphaColor with 0.3.
        int dimensionPixelSize = itemView.getResources().getDimensionPixelSize(R.dimen.dp_4);
        coverStatusView.setBackground(ViewUtil.radiusThemeDrawable(0.0F, 0.0F, dimensionPixelSize, dimensionPixelSize, ViewUtil.percentageAlphaColor(Color.BLACK, 0.3f)));

        // The whole row shares one listener, which tells rows apart by the view_click_type and
        // view_click_obj tags that bind sets.
        itemView.setOnClickListener(clickListener);
        if ("library".equals(bookListType)) {
            fromView = itemView.findViewById(R.id.book_list_item_book_from);
            otherDescView = itemView.findViewById(R.id.book_list_item_book_other_desc);
            otherDescView.setSingleLine();
            otherDescView.setBackground(ViewUtil.normalDrawable(6.0F, ContextCompat.getColor(itemView.getContext(), R.color.bg_color)));
        }
    }

    /**
     * Any r that is not a ListBookBean, ShelfBook or InnerBook is cast to BookDetailsTwo. keyword
     * is handed to TextPosition.spannable, and exp equal to "library" enables the holdings and
     * borrowing layout.
     */
    public void bind(Object r, int pos, String keyword, String exp) {
        // A null bean sets only the placeholder name and returns before any tag, cover or badge
        // update.
        if (r == null) {
            nameView.setText("暂无书名");
            return;
        }

        // Becomes false only for a library book of type 2, where descView already holds the borrow
        // line and must not be replaced by the summary at the end.
        boolean isFilterText = true;

        String name, author, desc, cover, mediaType, status = null;
        int type = 0;
        if (r instanceof ListBookBean) {
            ListBookBean book = ((ListBookBean) r);
            cover = book.getBookCoverUrl();
            name = book.getBookName();
            author = book.getBookAuthors();
            desc = book.getSummary();
            mediaType = book.getBookType();
            if ("library".equals(exp)) {
                int libraryType = book.getLibraryType();
                if (libraryType == 1) {
                    fromView.setVisibility(View.GONE);
                    List<String> libraryLocals = book.getLibraryLocals();
                    if (libraryLocals == null) {
                        otherDescView.setVisibility(View.GONE);
                    } else {
                        otherDescView.setVisibility(View.VISIBLE);
                        int size = book.getLibrarySize();
                        StringBuilder otherAuthor = new StringBuilder();
                        // Joins the holding libraries with "、" between them and none after the
                        // last, e.g. ["A","B","C"] becomes "A、B、C".
                        for (int j = 0, s = libraryLocals.size(); j < s; j++) {
                            otherAuthor.append(libraryLocals.get(j));
                            if (j != s - 1) {
                                otherAuthor.append("、");
                            }
                        }

                        StringBuilder stringBuilder = new StringBuilder(StringUtil.userName(12, otherAuthor.toString()));
                        stringBuilder.insert(0, "已有“");
                        stringBuilder.append("”");
                        // "等" marks that fewer names are listed than the total count. With 2 names
                        // and size 5 the text is "已有“A、B”等5家藏馆收录"; with 5 names and size 5 there
                        // is no "等".
                        if (libraryLocals.size() != size) {
                            stringBuilder.append("等");
                        }
                        stringBuilder.append(size).append("家藏馆收录");
                        otherDescView.setText(stringBuilder.toString());
                    }
                } else if (libraryType == 2) {
                    isFilterText = false;
                    // Types 1 and 2 each hide the other's view, so a recycled holder does not
                    // keep the previous book's line.
                    otherDescView.setVisibility(View.GONE);
                    fromView.setVisibility(View.VISIBLE);
                    fromView.setText(book.getPublisher());
                    // "可借阅 " is four characters, so the span below ends at str.length() + 4. For
                    // 12 in and 3 out, s is "可借阅 12 · 已借出 3" and the span covers indices 0 to 5,
                    // "可借阅 12".
                    String str = String.valueOf(book.getLibraryBorrowIn());
                    String s = "可借阅 " + str + " · 已借出 " + (book.getLibraryBorrowOut());
                    SpannableStringBuilder builder = new SpannableStringBuilder(s);
                    int highlightColor = PluginRely.getHighlightColor();
                    // Highlight the "可借阅 N" prefix
                    builder.setSpan(new ForegroundColorSpan(highlightColor), 0, str.length() + 4, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
                    descView.setText(builder);
                }
            }
            // type and status decide the cover badge below.
            type = book.getType();
            status = book.getBookState();
        } else if (r instanceof ShelfBook) {
            ShelfBook shelfBook = (ShelfBook) r;
            cover = shelfBook.getBookCoverUrl();
            name = shelfBook.getBookName();
            author = shelfBook.getBookAuthors();
            desc = shelfBook.getTranslator();
            mediaType = shelfBook.getBookType();
            // Shelf beans get type 10 and "onShelf" so their badge is hidden.
            type = 10;
            status = "onShelf";
        } else if (r instanceof InnerBook) {
            InnerBook shelfBook = (InnerBook) r;
            cover = shelfBook.getBookCoverUrl();
            name = shelfBook.getBookName();
            author = shelfBook.getBookAuthors();
            desc = "查看详情";
            mediaType = shelfBook.getBookType();
            type = 10;
            status = "onShelf";
        } else {
            BookDetailsTwo book = ((BookDetailsTwo) r);
            cover = book.getBookCoverUrl();
            name = book.getBookName();
            author = book.getBookAuthors();
            desc = book.getSummary();
            mediaType = book.getBookType();
            type = book.getType();
            status = book.getBookState();
        }
        // The badge is hidden only for type 10 together with status "onShelf". Both branches set
        // visibility so a recycled holder does not keep the last row's state.
        if (type == 10 && Util.equals(status, "onShelf")) {
            coverStatusView.setVisibility(View.GONE);
        } else {
            coverStatusView.setVisibility(View.VISIBLE);
        }
        // Click type 1 and the bean itself are what the shared listener reads to handle a tap on
        // this row.
        itemView.setTag(R.id.view_click_type, 1);
        itemView.setTag(R.id.view_click_obj, r);
        GlideLoader.setBookCover(coverView, cover);
        // The audio marker shows only when the media type is exactly "mp3".
        coverView.showAudio("mp3".equals(mediaType));
        // This tag is cleared on every bind. Only the description call passes itemView and this
        // tag id to TextPosition.spannable, and for library type 2 that call is skipped, so the
        // tag stays null.
        itemView.setTag(R.id.view_click_obj2, null);
        TextPosition.spannable(false, null, 0, nameView, name, keyword);
        TextPosition.spannable(false, null, 0, authorView, author, keyword);
        // Skipped for library type 2 so the borrow counts set earlier remain in descView.
        if (isFilterText) {
            TextPosition.spannable(true, itemView, R.id.view_click_obj2, descView, desc, keyword);
        }
    }
}
