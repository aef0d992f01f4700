/*
 * Builds the title-bar edit button for a book list. getMenuView creates a new IconView and stores
 * it on the fragment, so bindHeaderInfo can later show or hide it by ownership. It styles the icon
 * like the add-to-shelf button and sends clicks to the fragment's edit-page opener.
 */
package app.booklist;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import com.sensorsdata.analytics.android.autotrack.aop.SensorsDataAutoTrackHelper;
import com.selmero.reader.resources.R;
import com.selmero.reader.ui.titlebar.Menu;
import com.selmero.reader.ui.titlebar.TitleBar;
import com.selmero.reader.ui.widget.IconView;

public class EditMenu extends Menu<TextView> {
    private final BookListFragment2 fragment;

    public EditMenu(BookListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public TextView getMenuView() {
        // The padding is one 8dp step in pixels on the left and two on the right.
        int margin = fragment.getResources().getDimensionPixelSize(R.dimen.dp_8);

        BookListFragment2.setEditIcon(fragment, new IconView(fragment.getContext()));
        BookListFragment2.getEditIcon(fragment).setText( fragment.getResources().getString(R.string.icon_edit) );
        BookListFragment2.getEditIcon(fragment).setTextColor(Color.WHITE);
        BookListFragment2.getEditIcon(fragment).setTextSize(22);
        BookListFragment2.getEditIcon(fragment).setGravity( Gravity.CENTER );
        BookListFragment2.getEditIcon(fragment).setPadding( margin, 0, margin+margin, 0);
        BookListFragment2.getEditIcon(fragment).setLayoutParams(new TitleBar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Clicks go to openEditBookList, which does nothing unless the permission check passes and
        // the book list data has loaded.
        BookListFragment2.getEditIcon(fragment).setOnClickListener((v)->{
            BookListFragment2.onEditClicked(fragment);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        return BookListFragment2.getEditIcon(fragment);
    }
}
