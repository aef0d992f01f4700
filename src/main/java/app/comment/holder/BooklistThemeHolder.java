/*
 * Binds one book-list theme row in a RecyclerView. create inflates the row layout and wraps it in
 * a holder. bind copies a BooklistThemeInfo's title and description into the two text views. It
 * also stores the item and its adapter position in public fields that callers can read after
 * binding.
 */
package app.comment.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.callback.OnItemClickListener;
import com.selmero.reader.common.R;
import com.selmero.reader.model.bean.BooklistThemeInfo;

public class BooklistThemeHolder extends RecyclerView.ViewHolder {
/**
 * Holds the item from the latest bind call, so it stays null until bind has run at least once.
 */
public BooklistThemeInfo theme;
public int position;

public final TextView titleText,descText;
    public BooklistThemeHolder(@NonNull View itemView, OnItemClickListener<Object> listener) {
        super(itemView);
        titleText = itemView.findViewById(R.id.tv_title);
        descText = itemView.findViewById(R.id.tv_desc);

    }

    public static BooklistThemeHolder create(Context context, OnItemClickListener<Object> listener) {
        // The layout is inflated with a null parent, so LayoutInflater does not apply the root
        // element's layout parameters against the RecyclerView.
        View view = LayoutInflater.from(context).inflate(R.layout.item_book_list_theme_view, null);
        BooklistThemeHolder holder = new BooklistThemeHolder(view, listener);
        return holder;
    }

    public void bind(BooklistThemeInfo item, int position) {
        theme = item;
        this.position = position;
        titleText.setText(item.getTitle());
        descText.setText(theme.getDesc());
    }
}
