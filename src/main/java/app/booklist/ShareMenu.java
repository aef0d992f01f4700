/*
 * Adds a title-bar menu item to the comment detail screen: it builds a share icon view and, on
 * tap, asks its fragment to open the share dialog.
 */
package app.booklist;

import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.selmero.reader.resources.R;
import com.selmero.reader.ui.titlebar.Menu;
import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.ui.widget.IconView;

public class ShareMenu extends Menu<TextView> {

    /**
     * Owning fragment, which supplies the resources, the context and the share action.
     */
    public final CommentDetailFragment fragment;

    public ShareMenu(CommentDetailFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public TextView getMenuView() {
        int padding = fragment.getResources().getDimensionPixelSize(R.dimen.dp_8);
        IconView icon = new IconView(fragment.getContext());
        icon.setText(fragment.getResources().getString(R.string.icon_dialog_share));
        icon.setTextSize(22);
        icon.setGravity(Gravity.CENTER);
        // The right padding is twice the left, 8dp and 16dp. The text size of 22 is in sp, the
        // default unit of TextView.setTextSize.
        icon.setPadding(padding, 0, padding + padding, 0);
        // The icon wraps its width and fills the title bar's height.
        icon.setLayoutParams(new TitleBar.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        icon.setOnClickListener(v -> {
            fragment.showShareDialog();
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        return icon;
    }
}
