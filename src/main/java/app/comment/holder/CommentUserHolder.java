/*
 * Shows one user in a list: a round avatar loaded through GlideLoader, the nickname, and a divider
 * that is removed on the last row. The caller passes isLast to tell bind whether this is the last
 * row.
 */
package app.comment.holder;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.common.R;
import com.selmero.reader.dao.bean.CommentUser;
import com.selmero.reader.global.image.GlideLoader;

public class CommentUserHolder extends RecyclerView.ViewHolder{
    public ImageView avatar;
    public TextView nameText;
    public View lineView;
    public TextView starNumText;

    public CommentUserHolder(@NonNull View itemView) {
        super(itemView);
        avatar = itemView.findViewById(R.id.item_user_cove);
        nameText = itemView.findViewById(R.id.item_user_name);
        lineView = itemView.findViewById(R.id.item_line);
        starNumText = itemView.findViewById(R.id.item_user_star_num);
    }

    /**
     * The user must be non-null, because its avatar and nickname are read without a check.
     */
    public void bind(CommentUser user, boolean isLast) {
        GlideLoader.setCoverCircle(avatar, user.getAvatar());
        nameText.setText(user.getNickName());
        // GONE drops the divider's space on the last row as well as hiding it.
        lineView.setVisibility(isLast ? View.GONE : View.VISIBLE);
    }
}
