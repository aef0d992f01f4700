/*
 * Fills the header of a comment detail list with a book count and an update time. It also fills a
 * private section, shown only when the item reports isMe, that holds a visibility label and the
 * creating organization's name. create inflates the layout and builds the holder, and bind must
 * run before any text appears.
 */
package app.comment.holder;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.callback.OnItemClickListener;
import com.selmero.reader.common.R;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.CommentDetailBasicInfo;

public class CommentHeadHolder extends RecyclerView.ViewHolder {
    public LinearLayout privateRoot;
    public TextView visibleText;
    public TextView tenantName;
    public TextView releaseInfo;

    public CommentHeadHolder(@NonNull View itemView) {
        super(itemView);
        privateRoot = itemView.findViewById(R.id.ll_private_root);
        visibleText = itemView.findViewById(R.id.tv_visible);
        tenantName = itemView.findViewById(R.id.tv_tenant_name);
        releaseInfo = itemView.findViewById(R.id.tv_release_info);
        // The private section starts hidden, so a freshly built header shows nothing from it until
        // bind checks isMe.
        privateRoot.setVisibility(View.GONE);
        visibleText.setTextColor(PluginRely.getHighlightColor());
    }

    public static RecyclerView.ViewHolder create(Context context, OnItemClickListener<Object> listener) {
        View view = LayoutInflater.from(context).inflate(R.layout.item_comment_head_basic_layout, null);
        return new CommentHeadHolder(view);
    }

    /**
     * Maps the visible code to a label: 1 gives "公开", 2 gives "机构" and 3 gives "私密". Any other
     * value, such as 0, returns an empty string and blanks the label.
     */
    public final String getVisibilityLabel(int visible) {
        switch (visible) {
            case 1: return "公开";
            case 2: return "机构";
            case 3: return "私密";
            default: return "";
        }
    }

    public void bind(CommentDetailBasicInfo item, int position) {
        // Builds the summary line by concatenation; for example, 12 books updated at a given time
        // reads "共12本书 更新时间: " followed by that time.
        releaseInfo.setText("共" + item.getNumber() + "本书 更新时间: " + item.getUpdateTime());
        if (item.isMe()) {
            privateRoot.setVisibility(View.VISIBLE);
            visibleText.setText(getVisibilityLabel(item.getVisible()));
            tenantName.setText("创建机构：" + item.getTenantName());
        } else {
            // The private section is hidden again because a recycled holder may come from a row
            // where bind had made it visible.
            privateRoot.setVisibility(View.GONE);
        }
    }
}
