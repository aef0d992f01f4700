/*
 * Titles a section header by an int type. Types 0 to 8 each map to a Chinese label, and type 8
 * quotes the supplied text. Only type 3, search history, shows the look-more view, which then
 * becomes a highlighted "清空" button tagged with click type 3 for the shared listener.
 */
package app.ui.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.common.R;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.util.StringUtil;

public class SectionHeaderViewHolder extends RecyclerView.ViewHolder {
    public final TextView titleView, lookMoreView;

    public SectionHeaderViewHolder(@NonNull View itemView, View.OnClickListener clickListener) {
        super(itemView);
        titleView = itemView.findViewById(R.id.tv_title);
        lookMoreView = itemView.findViewById(R.id.tv_look_more);
        lookMoreView.setOnClickListener(clickListener);
    }

    public void bind(final int type, final String txt) {
        // Hidden and untagged by default on every bind, since a recycled holder may have shown the
        // clear button before.
        lookMoreView.setVisibility(View.GONE);
        lookMoreView.setTag(null);
        if (type == 1) {
            titleView.setText("书城");
        } else if (type == 2) {
            titleView.setText("内置");
        } else if (type == 0) {
            titleView.setText("书架");
        } else if (type == 3) {
            lookMoreView.setTag(R.id.view_click_type, 3);
            titleView.setText("搜索历史");
            lookMoreView.setVisibility(View.VISIBLE);
            lookMoreView.setText("清空");
            lookMoreView.setTextColor(PluginRely.getHighlightColor());
        } else if (type == 4) {
            titleView.setText("猜你喜欢");
        } else if (type == 5) {
            titleView.setText("电子书");
        } else if (type == 6) {
            titleView.setText("有声书");
        } else if (type == 7) {
            titleView.setText("书单");
        } else if (type == 8) {
            // The text is passed through StringUtil.userName with 5 before being quoted. A type
            // outside 0 to 8 leaves the previous title in place.
            titleView.setText("全文中提到”" + StringUtil.userName(5, txt) + "“的书");
        }
    }
}
