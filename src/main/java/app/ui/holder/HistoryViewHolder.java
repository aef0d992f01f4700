/*
 * Shows the search history as a row of keyword chips plus a clear icon. bindHistory rebuilds
 * contentRoot with one chip TextView per HistoryInfo, made by createKeywordView. Each chip is
 * tagged with click type 2 and its keyword string, while the clear icon carries click type 3. All
 * of them report to the one listener given at construction, which tells them apart by these tags.
 */
package app.ui.holder;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.common.R;
import com.selmero.reader.model.bean.HistoryInfo;
import com.selmero.reader.ui.widget.IconView;

import java.util.List;

public class HistoryViewHolder extends RecyclerView.ViewHolder {
    public LinearLayout contentRoot;
    /**
     * Kept so bindHistory can attach the same listener to every chip it creates.
     */
    public final View.OnClickListener clickListener;

    public IconView clearIcon;

    public HistoryViewHolder(@NonNull View itemView, View.OnClickListener clickListener) {
        super(itemView);
        contentRoot = itemView.findViewById(R.id.content_root);
        clearIcon = itemView.findViewById(R.id.iv_clear);
        this.clickListener = clickListener;
        // The same value 3 is the view_click_type that SectionHeaderViewHolder puts on its "清空"
        // button.
        clearIcon.setTag(R.id.view_click_type, 3);
        clearIcon.setOnClickListener(clickListener);
    }

    public static HistoryViewHolder create(Context context, View.OnClickListener clickListener) {
        // With a null parent, the layout's root layout_ attributes are not turned into
        // LayoutParams.
        return new HistoryViewHolder(LayoutInflater.from(context).inflate(R.layout.item_history_layout, null), clickListener);
    }

    /**
     * Old chips are removed first so that rebinding a recycled holder does not stack them. An
     * empty list leaves the row blank, and history must not be null because size() is called on
     * it.
     */
    public void bindHistory(List<HistoryInfo> history, final int type) {
        contentRoot.removeAllViews();
        for (int i = 0; i < history.size(); i++) {
            TextView textView = createKeywordView(itemView.getContext(), history.get(i));
            textView.setTag(R.id.view_click_type, 2);
            textView.setTag(R.id.view_click_obj, history.get(i).getKeyword());
            textView.setOnClickListener(clickListener);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            // Every chip gets a dp_12 left margin, the first one included.
            layoutParams.leftMargin = itemView.getResources().getDimensionPixelSize(R.dimen.dp_12);
            contentRoot.addView(textView, layoutParams);
        }
    }

    /**
     * Builds one chip: a single line of 12sp text, at most 9 ems and at least dp_56 wide, centred,
     * and cut with an ellipsis at the end.
     */
    public final TextView createKeywordView(Context context, HistoryInfo keyword) {
        TextView textView = new TextView(context);
        textView.setBackgroundResource(R.drawable.shape1_bg);
        int padding = context.getResources().getDimensionPixelSize(R.dimen.dp_12);
        int padding2 = context.getResources().getDimensionPixelSize(R.dimen.dp_4);
        textView.setPadding(padding, padding2, padding, padding2);
        textView.setSingleLine(true);
        textView.setTextSize(12);
        textView.setTextColor(context.getResources().getColor(R.color.text_two_level_color));
        textView.setMaxEms(9);
        textView.setMinimumWidth(context.getResources().getDimensionPixelSize(R.dimen.dp_56));
        textView.setGravity(Gravity.CENTER);
        textView.setEllipsize(TextUtils.TruncateAt.END);
        textView.setText(keyword.getKeyword());
        return textView;
    }
}
