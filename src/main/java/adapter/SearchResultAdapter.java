/*
 * Shows a mixed list of search rows in a RecyclerView, where each row's kind comes from the
 * runtime type of its item. getItemViewType maps the item to a view type, onCreateViewHolder
 * builds the matching holder, and onBindViewHolder picks the bind call by holder class and casts
 * the item back. Keyword and search type are stored on the adapter and passed to holders on each
 * bind; setItems replaces the list contents.
 */
package adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.common.R;
import com.selmero.reader.model.bean.BookListInfo;

import java.util.ArrayList;
import java.util.List;

import app.ui.holder.BookItemViewHolder;
import app.ui.holder.BookListViewHolder;
import app.ui.holder.TextActionViewHolder;
import app.ui.holder.HistoryViewHolder;
import app.ui.holder.SectionHeaderViewHolder;

public class SearchResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public final LayoutInflater inflater;


    public String searchType;

    public String keyWord;

    /**
     * Owned by the adapter: setItems empties it and copies into it, so the caller's list object is
     * not kept.
     */
    public List<Object> items;

    public View.OnClickListener clickListener;

    public SearchResultAdapter(Context context,View.OnClickListener clickListener) {
        inflater = LayoutInflater.from(context);
        items = new ArrayList<>();
        this.clickListener = clickListener;
    }

    public void setKeyWord(String keyWord) {
        this.keyWord = keyWord;
    }

    public void setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setSearchType(String searchType) {
        this.searchType = searchType;
    }

    public void setItems(List<Object> newItems) {
        items.clear();
        // A null list leaves the adapter empty instead of failing.
        if(newItems != null) items.addAll(newItems);
    }

    public Object getItem(int position) {
        // Out-of-range positions, negative ones included, give null instead of throwing.
        if (position >= 0 && position < items.size()) {
            return items.get(position);
        }
        return null;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // Integers act as markers. For example 3 gives type 1 (section header) and 100 gives type
        // 2 (bottom row); a List is a history row, a BookListInfo a book list, and anything else a
        // book item of type 0.
        Object item = items.get(position);
        if (isTitleItem(item)) return 1;
        if (isBottomItem(item)) return 2;
        if (item instanceof List) return 3;// 历史搜索
        if (item instanceof BookListInfo) return 4;// 书单
        return 0;// 普通小说
    }
    public final boolean isTitleItem(Object item) {
        // Negative integers also count as titles, since only the 100 threshold is tested.
        return item instanceof Integer && ((Integer) item) < 100;
    }
    public final boolean isBottomItem(Object item) {
        return item instanceof Integer && ((Integer) item) >= 100;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // Branches test the holder's class, not the view type, so each cast of the item relies on
        // onCreateViewHolder pairing that class with the matching kind of item.
        if(holder instanceof BookListViewHolder) {
            Object bookListInfo = items.get(position);
            ((BookListViewHolder) holder).bind(bookListInfo, position, keyWord,searchType);
        }
        if(holder instanceof BookItemViewHolder) {
            Object book = items.get(position);
            ((BookItemViewHolder) holder).bind(book, position, keyWord,searchType);
        }

        if(holder instanceof SectionHeaderViewHolder) {
            // Unboxes the Integer marker; header and bottom rows both bind from this number.
            int libType = (int) items.get(position);
            ((SectionHeaderViewHolder)holder).bind(libType, keyWord);
        }

        if(holder instanceof TextActionViewHolder) {
            int libType = (int) items.get(position);
            ((TextActionViewHolder)holder).bind(libType);
        }

        if(holder instanceof HistoryViewHolder) {
            List list = (List) items.get(position);
            ((HistoryViewHolder)holder).bindHistory(list,position);
        }

    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if (viewType == 1) {
            return new SectionHeaderViewHolder(inflater.inflate(R.layout.layout_item_title_layout, null),clickListener);
        } else if(viewType == 2) {
            return new TextActionViewHolder(inflater.inflate(R.layout.layout_item_bottom_layout, null),clickListener);
        } else if(viewType == 3) {
            return HistoryViewHolder.create(inflater.getContext(),clickListener);
        }else if(viewType == 4) {
            // Book list rows get a bare FrameLayout as their root instead of an inflated layout.
            return new BookListViewHolder(new FrameLayout(inflater.getContext()));
        }else{
            // searchType is read here once at creation, and again from the field on every bind.
            return new BookItemViewHolder(inflater.inflate(R.layout.layout_book_list_item_book, null),searchType,clickListener);
        }
    }
}
