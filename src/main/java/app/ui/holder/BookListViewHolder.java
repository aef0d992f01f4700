/*
 * Shows one book list (a curated list of books) inside a search result row. The constructor builds
 * a BookListItem1View in code, adds it to the item's FrameLayout root and sets up its subtitle
 * area once. bind fills it from a BookListInfo, loads the author avatar and writes a nickname and
 * collect-count line. A tap opens the list's detail page through PluginRely.jump, using the id of
 * whatever bookListInfo was bound last.
 */
package app.ui.holder;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.BookListInfo;
import com.selmero.reader.resources.R;
import com.selmero.reader.ui.widget.BookListItem1View;
import com.selmero.reader.util.ViewUtil;

public class BookListViewHolder extends RecyclerView.ViewHolder {

    /**
     * Set by bind and read by the click lambda when a tap happens, so a tap always follows the
     * latest bind; it is null until the first BookListInfo is bound.
     */
    public BookListInfo bookListInfo;

    public BookListItem1View bookListView;

    public BookListViewHolder(@NonNull View itemView) {
        super(itemView);
        // itemView must be a FrameLayout, or this cast throws ClassCastException.
        FrameLayout rootItemView = (FrameLayout) itemView;
        bookListView = new BookListItem1View(itemView.getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.leftMargin = layoutParams.rightMargin = itemView.getResources().getDimensionPixelSize(R.dimen.dp_16);
        layoutParams.topMargin = itemView.getResources().getDimensionPixelSize(R.dimen.dp_10);
        rootItemView.addView(bookListView, layoutParams);

        // The first subtitle row with its icon is shown and the second is hidden. bind never
        // changes these, so setting them once here is enough.
        bookListView.showMoreRight();
        bookListView.getSuTitleRoot().setVisibility(View.VISIBLE);
        bookListView.getIvIcon().setVisibility(View.VISIBLE);
        bookListView.getTvSuTitle().setVisibility(View.VISIBLE);
        bookListView.getSuTitleRoot2().setVisibility(View.GONE);

        bookListView.setOnClickListener(v -> {
            // Before any bind, a tap is only reported to the analytics tracker and opens nothing.
            if (bookListInfo == null) {
                SensorsDataAutoTrackHelper.trackViewOnClick(v);
                return;
            }
            Intent intent = new Intent();
            // The list id goes into the href query, e.g. id 42 gives
            // "meta_bookstore/bookListDetail?id=42". The 7 is passed to PluginRely.jump as it
            // stands.
            intent.putExtra("href", "meta_bookstore/bookListDetail?id=" + bookListInfo.getId());
            PluginRely.jump(7, intent);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        bookListView.setBackground(ViewUtil.normalDrawable(6.0F, ContextCompat.getColor(itemView.getContext(), R.color.bg_color)));
        int padding = itemView.getResources().getDimensionPixelSize(R.dimen.dp_12);
        bookListView.setPadding(padding, padding, padding, padding);
    }

    public void bind(Object r, int type, String keyword, String expId) {
        // Input of any other type leaves both the view and bookListInfo unchanged, so the row
        // keeps its previous content.
        if (r instanceof BookListInfo) {
            this.bookListInfo = (BookListInfo) r;
            bookListView.bindView(bookListInfo);
            GlideLoader.setCoverCircle(bookListView.getIvIcon(), bookListInfo.getAuthor().getAvatar());
            // For nickname "X" and 30 collects the line reads "X的书单 · 30人收藏". getAuthor() is
            // dereferenced twice, so the bean must carry an author.
            bookListView.getTvSuTitle().setText(bookListInfo.getAuthor().getNickName() + "的书单 · " + (bookListInfo.getCollectCount() + "人收藏"));
        }
    }
}
