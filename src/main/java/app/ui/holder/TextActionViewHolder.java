/*
 * A single text link whose action is carried in a tag. bind stores the type as view_click_type and
 * sets the label: "查看全部" for 101 to 104, and "换一批" for 100. The shared listener uses that tag to
 * know which action was tapped.
 */
package app.ui.holder;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.selmero.reader.common.R;

public class TextActionViewHolder extends RecyclerView.ViewHolder {

    public TextView textView;
    public final View.OnClickListener clickListener;

    public TextActionViewHolder(@NonNull View itemView, View.OnClickListener clickListener) {
        super(itemView);
        textView = itemView.findViewById(R.id.tv_text);
        this.clickListener = clickListener;
        textView.setOnClickListener(clickListener);
    }

    /**
     * Types outside 100 to 104 change nothing, so the text and tag from any previous bind remain.
     */
    public void bind(final int type) {
        switch (type) {
            case 101:
            case 102:
            case 103:
            case 104:
                textView.setTag(R.id.view_click_type, type);
                textView.setText("查看全部");
                break;
            case 100:
                textView.setTag(R.id.view_click_type, type);
                textView.setText("换一批");
                break;
        }
    }

}
