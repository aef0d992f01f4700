/*
 * Builds and binds one book row in a RecyclerView list. create() inflates the row layout, wraps it
 * in a FrameLayout with side and top margins, and returns a holder for that wrapper. bind() then
 * fills the cover, title, author, publisher, shelf button and notes from a BookDetailsTwo. A tap
 * anywhere on the row reports the bound position and book to the shared listener, while a tap on
 * the shelf button reports position + 10000. bind() has to run before any tap, because both click
 * paths read the book and position it stores.
 */
package app.comment.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.selmero.reader.callback.OnItemClickListener;
import com.selmero.reader.common.R;
import com.selmero.reader.global.image.GlideLoader;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.ui.widget.IconView;
import com.selmero.reader.ui.widget.XBookView;
import com.selmero.reader.util.ViewUtil;

public class BookListItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
    public XBookView coverView;
    public IconView addButton;
    public TextView nameView;
    public TextView authorView;
    public TextView sourceView;
    public TextView deleteButton;
    public TextView notesView;
    public BookDetailsTwo book;

    /**
     * Set by bind() and read by both click handlers when they report to the listener.
     */
    public int position;
    public final OnItemClickListener<Object> listener;

    public BookListItemHolder(@NonNull View itemView, OnItemClickListener<Object> listener) {
        super(itemView);
        coverView = itemView.findViewById(R.id.book_cover);
        addButton = itemView.findViewById(R.id.bt_add_book);
        nameView = itemView.findViewById(R.id.tv_book_name);
        authorView = itemView.findViewById(R.id.tv_book_author);
        sourceView = itemView.findViewById(R.id.tv_book_from);
        deleteButton = itemView.findViewById(R.id.bt_book_delete);
        notesView = itemView.findViewById(R.id.et_input_des);
        this.listener = listener;

        // Reads position and book only when the tap happens, so it reports whatever bind() stored
        // last for this recycled holder.
        itemView.setOnClickListener((v)->{
            if(this.listener != null){
                this.listener.onItemClick(v, position, book);
            }
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        // On big screens the shelf button stays hidden, though bind() still sets its text and
        // listener.
        if (PluginRely.isBigScreen()) {
            deleteButton.setVisibility(View.GONE);
        }
    }

    /**
     * 创建
     */
    public static BookListItemHolder create(Context context, OnItemClickListener<Object> listener) {
        // The layout is inflated with a null parent, so the root's XML layout params are dropped;
        // the FrameLayout params below supply the width and margins instead.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_booklist2_item_book ,null);
        view.setBackground(ViewUtil.normalDrawable(8.0F, ContextCompat.getColor(view.getContext(),R.color.app_theme2_color)));
        FrameLayout parent = new FrameLayout(context);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
        params.rightMargin = params.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_16);
        params.topMargin = context.getResources().getDimensionPixelSize(R.dimen.dp_12);
        parent.addView(view,params);
        // The holder's itemView is the wrapper, so the constructor's findViewById calls search
        // through it into the inflated row.
        return new BookListItemHolder(parent,listener);
    }

    public void bind(BookDetailsTwo book, int position) {
        this.book = book;
        this.position = position;
        //绑定数据
        GlideLoader.setBookCover(coverView,book.getBookCoverUrl());
        // The audio badge shows only when the book type equals "mp3"; calling equals on the
        // literal means a null type gives false instead of throwing.
        coverView.showAudio("mp3".equals(this.book.getBookType()));

        nameView.setText(this.book.getBookName());
        authorView.setText(this.book.getBookAuthors());
        sourceView.setText(this.book.getPublisher());
        //是否加入书架..
        if(this.book.isJoinShelf()) {
            deleteButton.setText("已加入书架");
            deleteButton.setTextColor(itemView.getResources().getColor(R.color.text_two_level_color));
            deleteButton.setOnClickListener(null);
        }else{
            deleteButton.setText("加入书架");
            deleteButton.setTextColor(PluginRely.getHighlightColor());
            deleteButton.setOnClickListener(this);
        }

        // Notes are hidden when null or empty; the other branch sets VISIBLE explicitly because a
        // reused view may have been hidden before.
        if(TextUtils.isEmpty(this.book.getNotes())){
            notesView.setVisibility(View.GONE);
        }else{
            notesView.setVisibility(View.VISIBLE);
            notesView.setText(this.book.getNotes());
        }
    }

    @Override
    @SensorsDataInstrumented
    public void onClick(View v) {
        if(listener != null){
            // Adding 10000 separates a shelf-button tap from a row tap: on row 3 the button
            // reports 10003 and the row reports 3.
            listener.onItemClick(v,position + 10000, book);
        }
        SensorsDataAutoTrackHelper.trackViewOnClick(v);
    }
}
