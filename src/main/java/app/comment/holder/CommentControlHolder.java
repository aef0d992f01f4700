/*
 * Drives the tab strip above a comment list, where the row view itself is a CustomTabLayout. The
 * constructor only sets the background color. bind makes the CommentControlInfo the tab action
 * listener, then sets the two labels and counts and selects the tab that info reports as current.
 */
package app.comment.holder;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.callback.OnItemClickListener;
import com.selmero.reader.model.bean.CommentControlInfo;
import com.selmero.reader.resources.R;
import com.selmero.reader.ui.widget.CustomTabLayout;

public class CommentControlHolder extends RecyclerView.ViewHolder {

    public final CustomTabLayout tabLayout;

    public CommentControlHolder(@NonNull View view, OnItemClickListener<Object> listener) {
        super(view);
        // The cast requires the view passed in to be a CustomTabLayout; any other view type throws
        // ClassCastException here.
        tabLayout = (CustomTabLayout) view;
        tabLayout.setBackgroundColor(ContextCompat.getColor(view.getContext(), R.color.item_bg_color));
    }

    public void bind(CommentControlInfo info, int position) {
        tabLayout.setOnActionClickListener(info);
        tabLayout.setTabText(info.getCommentStr(), info.getStarStr());
        int commentCount = info.getCommentCount();
        tabLayout.setNum1(commentCount);
        int starCount = info.getStarCount();
        tabLayout.setNum2(starCount);
        tabLayout.defaultIndex(info.getCurrentItem());
    }
}
