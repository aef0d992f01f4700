/*
 * Builds the title-bar button that adds a book list's off-shelf books to the shelf. getMenuView
 * creates a fresh IconView and stores it on the fragment through its static setter, so the
 * fragment can later swap the icon text as pending books change. It then styles the icon and
 * routes clicks to the fragment's add-to-shelf handler.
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

public class AddShelfMenu extends Menu<TextView> {
    private final BookListFragment2 fragment;

    public AddShelfMenu(BookListFragment2 fragment) {
        this.fragment = fragment;
    }

    @Override
    public TextView getMenuView() {
        // An 8dp size in pixels; the icon gets this much padding on the left and twice as much on
        // the right.
        int margin = fragment.getResources().getDimensionPixelSize(R.dimen.dp_8);

        BookListFragment2.setAddShelfIcon(fragment, new IconView(fragment.getContext()));
        BookListFragment2.getAddShelfIcon(fragment).setText( fragment.getResources().getString(R.string.icon_main_tab_shelf) );
        BookListFragment2.getAddShelfIcon(fragment).setTextColor(Color.WHITE);
        BookListFragment2.getAddShelfIcon(fragment).setTextSize(22);
        BookListFragment2.getAddShelfIcon(fragment).setGravity( Gravity.CENTER );
        BookListFragment2.getAddShelfIcon(fragment).setPadding( margin, 0, margin+margin, 0);
        BookListFragment2.getAddShelfIcon(fragment).setLayoutParams(new TitleBar.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // A click calls addBooksToShelf, which returns at once while no books are pending, and
        // then reports the click to analytics.
        BookListFragment2.getAddShelfIcon(fragment).setOnClickListener((v)->{
            BookListFragment2.onAddShelfClicked(fragment);
            SensorsDataAutoTrackHelper.trackViewOnClick(v);
        });
        return BookListFragment2.getAddShelfIcon(fragment);
    }
}
