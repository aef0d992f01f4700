/*
 * Shows a RecyclerView list whose rows are all comments or all users, as chosen through setItems.
 * getItemViewType returns the one stored kind for every position, and onCreateViewHolder picks a
 * comment holder or a user holder from it. onBindViewHolder casts each item to that holder's
 * class. Rows keep their layouts' own backgrounds.
 */
package app.comment.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.common.R;
import com.selmero.reader.dao.bean.CommentUser;
import com.selmero.reader.model.bean.CommentSingleInfo;

import java.util.List;

import app.comment.holder.CommentItemHolder;
import app.comment.holder.CommentUserHolder;

public class SimpleCommentAdapter extends BaseCommentAdapter {

    public final Context context;
    public final LayoutInflater inflater;
    public List items;
    public final View.OnClickListener clickListener;
    public final int userItemHeight;

    /**
     * Defaults to user rows; while no list is set the count is zero, so this has no effect until
     * setItems.
     */
    public int viewType = 1;

    public SimpleCommentAdapter(Context context, View.OnClickListener clickListener){
        this.context = context;
        this.clickListener = clickListener;
        inflater = LayoutInflater.from(context);

        userItemHeight = context.getResources().getDimensionPixelSize(R.dimen.dp_60);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // View type 0 shows comments, any other type shows users.
        if(viewType == 0) {
            // Having no parent at inflation drops the root's XML layout params, so full-width,
            // wrap-height params are set explicitly next.
            View inflate = inflater.inflate(R.layout.item_comment_layout, null, false);
            inflate.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    RecyclerView.LayoutParams.WRAP_CONTENT));
            return new CommentItemHolder(inflate, clickListener);
        } else {
            View view = View.inflate(context, R.layout.item_user_layout, null);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, userItemHeight));
            return new CommentUserHolder(view);
        }

    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The list's objects must match viewType, or the cast fails with a ClassCastException. The
        // last-row flag is true only at getItemCount() - 1, e.g. position 2 of 3.
        if(holder instanceof CommentItemHolder) {
            ((CommentItemHolder) holder).bind((CommentSingleInfo) items.get(position), position, position == getItemCount() - 1);
        }
        if(holder instanceof CommentUserHolder) {
            ((CommentUserHolder) holder).bind((CommentUser) items.get(position), position == getItemCount() - 1);
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewType;
    }

    @Override
    public void setItems(int viewType, List items) {
        this.viewType = viewType;
        this.items = items;
    }
}
