/*
 * Shows a RecyclerView list that mixes six row kinds, each chosen from its item's class.
 * getItemViewType maps each item's class to a code from 0 to 5, and onCreateViewHolder builds the
 * holder for that code. onBindViewHolder tests the holder's class and casts the item to the class
 * that holder binds. itemClickListener is handed to holders for codes 2 to 5 when they are
 * created, so setOnItemClickListener must run before those rows are first built; holders built
 * earlier keep the earlier value.
 */
package app.comment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.callback.OnItemClickListener;
import com.selmero.reader.common.R;
import com.selmero.reader.dao.bean.CommentUser;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.model.bean.BooklistThemeInfo;
import com.selmero.reader.model.bean.CommentControlInfo;
import com.selmero.reader.model.bean.CommentDetailBasicInfo;
import com.selmero.reader.model.bean.CommentSingleInfo;
import com.selmero.reader.ui.widget.CustomTabLayout;

import java.util.List;

import app.comment.holder.BookListItemHolder;
import app.comment.holder.BooklistThemeHolder;
import app.comment.holder.CommentControlHolder;
import app.comment.holder.CommentHeadHolder;
import app.comment.holder.CommentItemHolder;
import app.comment.holder.CommentUserHolder;

public class MultiTypeCommentAdapter extends BaseCommentAdapter {

    public final Context context;
    public final LayoutInflater inflater;
    public List<Object> items;
    public final View.OnClickListener clickListener;
    public OnItemClickListener<Object> itemClickListener;
    public final int userItemHeight;
    /**
     * Pixel height of the tab row, read once from the dp_46 dimension.
     */
    public final int tabHeight;

    public MultiTypeCommentAdapter(Context context, View.OnClickListener clickListener){
        this.context = context;
        this.clickListener = clickListener;
        inflater = LayoutInflater.from(context);

        userItemHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_60);
        tabHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_46);
    }

    public void setOnItemClickListener(OnItemClickListener<Object> itemClickListener){
        this.itemClickListener = itemClickListener;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        if(viewType == 0) {
            // Inflated without a parent, so its XML layout params are lost; they are set
            // explicitly on the next line.
            View inflate = inflater.inflate(R.layout.item_comment_layout, null, false);
            inflate.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            // Comment rows and user rows are both painted with the item_bg_color resource.
            inflate.setBackgroundColor(ContextCompat.getColor(context, R.color.item_bg_color));
            return new CommentItemHolder(inflate, clickListener);
        } else if(viewType == 1){
            View view = View.inflate(context, R.layout.item_user_layout, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, userItemHeight));
            view.setBackgroundColor(ContextCompat.getColor(context, R.color.item_bg_color));
            return new CommentUserHolder(view);
        } else if(viewType == 2){
            // The tab row is built in code rather than inflated, with 16dp side padding and the
            // fixed tabHeight.
            CustomTabLayout tabLayout = new CustomTabLayout(context);
            int dp16 = context.getResources().getDimensionPixelSize(R.dimen.dp_16);
            tabLayout.setPadding(dp16, 0, dp16, 0);
            tabLayout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, tabHeight));
            return new CommentControlHolder(tabLayout, itemClickListener);
        } else if (viewType == 3){
            return BooklistThemeHolder.create(context, itemClickListener);
        } else if (viewType == 4){
            return BookListItemHolder.create(context, itemClickListener);
        } else if (viewType == 5){
            return CommentHeadHolder.create(context, itemClickListener);
        }
        // Any code outside 0 to 5 gets a holder around a blank View. No branch of onBindViewHolder
        // matches that holder, so the row stays empty.
        return new RecyclerView.ViewHolder(new View(context)) {
        };

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The casts rely on getItemViewType having picked this holder from the item's class. For
        // example, a CommentUser item gives code 1, which builds a CommentUserHolder and leads to
        // the CommentUser cast. Only comment rows and user rows receive the last-row flag.
        if(holder instanceof CommentItemHolder) {
            ((CommentItemHolder) holder).bind((CommentSingleInfo) items.get(position), position, position == getItemCount() - 1);
        }
        if(holder instanceof CommentUserHolder) {
            ((CommentUserHolder) holder).bind((CommentUser) items.get(position), position == getItemCount() - 1);
        }
        if(holder instanceof CommentControlHolder) {
            ((CommentControlHolder) holder).bind((CommentControlInfo)items.get(position), position);
        }

        if (holder instanceof BooklistThemeHolder){
            ((BooklistThemeHolder) holder).bind((BooklistThemeInfo)items.get(position), position);
        }

        if (holder instanceof BookListItemHolder){
            ((BookListItemHolder) holder).bind((BookDetailsTwo) items.get(position), position);
        }

        if (holder instanceof CommentHeadHolder){
            ((CommentHeadHolder) holder).bind((CommentDetailBasicInfo)items.get(position), position);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The checks run in this order, so the first class the item matches decides the code. An
        // item of any other class also gets 0, so it receives a comment row and is cast to
        // CommentSingleInfo when bound.
        Object object = items.get(position);
        if(object instanceof  CommentSingleInfo){
            return 0;
        } else if (object instanceof CommentUser){
            return 1;
        } else if (object instanceof CommentControlInfo){
            return 2;
        } else if(object instanceof BooklistThemeInfo){
            return 3;
        } else if(object instanceof BookDetailsTwo){
            return 4;
        } else if (object instanceof CommentDetailBasicInfo){
            return 5;
        }
        return 0;
    }

    /**
     * Overloads the base setItems(int, List) rather than overriding it, so calling that
     * two-argument form on this adapter does nothing. The list is stored by reference.
     */
    public void setItems(List<Object> items) {
        this.items = items;
    }
}
