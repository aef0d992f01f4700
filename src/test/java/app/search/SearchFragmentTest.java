/*
 * Drives the search page against the Pages test server with a signed-in reader. The tests check
 * keyword results by tab, the search history shown for an empty box and its clear icon, and the
 * empty view when a search finds nothing. They also check the pages opened from audiobook and
 * e-book results, and the recommendation batches swapped by the row asking for more. tagged and
 * row find views by the click-type tag the result list sets, and opened taps a row and returns the
 * arguments of the page it leads to.
 */
package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.AppHost;
import com.selmero.reader.ReaderServer;
import com.selmero.reader.account.Pages;
import com.selmero.reader.common.R;
import com.selmero.reader.main.FragmentContainerActivity;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.pager.search.model.ListBookBean;
import com.selmero.reader.pager.search.model.SearchTabInfo;

import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class SearchFragmentTest {
    private Pages pages;

    @Before
    public void start() throws Exception {
        pages = new Pages();
        ReaderServer.signIn();
    }

    @After
    public void stop() {
        pages.stop();
    }

    /**
     * Depth-first search of v and its descendants for the first view whose click-type tag equals
     * type; returns null when none matches.
     */
    static View tagged(View v, int type) {
        if (Integer.valueOf(type).equals(v.getTag(R.id.view_click_type))) return v;
        // The ViewGroup check comes before each cast, so for a leaf view the loop ends at once.
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            View found = tagged(((ViewGroup) v).getChildAt(i), type);
            if (found != null) return found;
        }
        return null;
    }

    @Test
    public void keywordFindsBooksByTabAndJoinsTheHistoryWhichClears() {
        FragmentContainerActivity activity = Pages.open("page://main/SearchFragment", null);
        SearchFragment search = (SearchFragment) activity.getCustomFragmentManager().getTopFragment();
        // Whitespace alone counts as no input, so the search is refused with a toast.
        search.searchInput.setText("   ");
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入内容", Pages.toast());

        search.searchInput.setText("river");
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Results arrive asynchronously; settle runs the app until the adapter has tabs.
        Pages.settle(() -> search.adapter.getCount() > 0);
        assertEquals(View.VISIBLE, search.viewPager.getVisibility());
        // Tabs are looked up by type rather than position, so the order the server returns them in
        // does not matter.
        SearchTabInfo audio = search.adapter.typeInfo.getItem(search.adapter.getPositionByType("audio"));
        assertEquals("有声书", audio.title);
        assertEquals("Songs of the River", ((ListBookBean) audio.data.get(0)).getBookName());
        SearchTabInfo books = search.adapter.typeInfo.getItem(search.adapter.getPositionByType("book"));
        assertEquals("电子书", books.title);
        assertEquals(2, books.data.size());
        // the catalogue's books are on the shelves: no 未上架 badge on their covers
        Pages.settle(() -> AppHost.find("River Tales") != null);
        // The cover-status view on the row showing River Tales must be hidden.
        assertEquals(View.GONE, row("River Tales").findViewById(R.id.book_list_item_book_cover_statu).getVisibility());

        // an emptied box shows the history, the search first; its clear icon empties it
        search.searchInput.setText("");
        // Clearing the box brings back the history; the wait also needs the clear icon, click type
        // 3, to be laid out.
        Pages.settle(() -> search.getPresenter().history != null && tagged(search.resultRecyclerView, 3) != null);
        assertEquals("river", search.getPresenter().history.get(0).getKeyword());
        // Tapping the clear icon empties the history, after which no view carries click type 3.
        tagged(search.resultRecyclerView, 3).performClick();
        Pages.settle(() -> search.getPresenter().history == null);
        assertNull(tagged(search.resultRecyclerView, 3));

        // a text match lands in the full-text tab; the server's history holds that search alone
        Object before = search.adapter.typeInfo;
        search.searchInput.setText("ferry");
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Pages.settle(() -> search.adapter.typeInfo != before);
        assertEquals("全文", search.adapter.getPageTitle(search.adapter.getPositionByType("fullText")));
        search.searchInput.setText("");
        Pages.settle(() -> search.getPresenter().history != null);
        // Only ferry is left, because the history holding river was cleared above.
        assertEquals(1, search.getPresenter().history.size());
        assertEquals("ferry", search.getPresenter().history.get(0).getKeyword());
    }

    @Test
    public void aSearchAfterNoResultsShowsItsSpinnerWithoutTheOldNoResultsText() {
        SearchFragment search = (SearchFragment) Pages.open("page://main/SearchFragment", null).getCustomFragmentManager().getTopFragment();
        search.searchInput.setText("zebra");
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Pages.settle(() -> AppHost.find("暂无数据") != null);
        assertTrue(AppHost.find("暂无数据") != null);
        search.searchInput.setText("river");
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // while the new search runs, the empty view shows its spinner alone
        assertNull(AppHost.find("暂无数据"));
        Pages.settle(() -> search.adapter.getCount() > 0);
        assertEquals(View.VISIBLE, search.viewPager.getVisibility());
    }

    /** the result row (tagged as a book click) that shows this name */
    static View row(String name) {
        View row = AppHost.find(name);
        while (!Integer.valueOf(1).equals(row.getTag(R.id.view_click_type))) row = (View) row.getParent();
        return row;
    }

    @Test
    public void resultsOpenTheAudiobookOnTheAudioBranchAndTheEbooksDetailWithItsTypeAndVersion() {
        FragmentContainerActivity activity = Pages.open("page://main/SearchFragment", null);
        pages.touristStart(); // the start's account refresh: the signed-in reader's tenant
        SearchFragment search = (SearchFragment) activity.getCustomFragmentManager().getTopFragment();
        search.searchInput.setText("river");
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Pages.settle(() -> search.adapter.getCount() > 0);
        // Each result must open its page with the book type and version of the result tapped.
        Bundle audio = opened(activity, search, "audio", "Songs of the River");
        assertEquals("plugin://meta_media/AudioBookFragment", audio.getString("url"));
        assertEquals("mp3", audio.getString("bookType"));
        assertEquals("1", audio.getString("bookVersion"));
        Bundle book = opened(activity, search, "book", "River Tales");
        assertEquals("plugin://meta_bookDetail/BookDetailFragment", book.getString("url"));
        assertEquals("epub", book.getString("bookType"));
        assertEquals("1", book.getString("bookVersion"));
    }

    /** taps the book's row on the result tab of that type; the arguments of the page it opens */
    private static Bundle opened(FragmentContainerActivity activity, SearchFragment search, String type, String name) {
        // Switches the pager to that type's tab so its rows are laid out before the name is looked
        // for.
        search.viewPager.getViewPager().setCurrentItem(search.adapter.getPositionByType(type));
        Pages.settle(() -> AppHost.find(name) != null);
        row(name).performClick();
        // Waits until an activity start is recorded; Pages.top then gives the fragment on top of
        // the activity, whose arguments are returned.
        Pages.settle(() -> shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null);
        return Pages.top(activity).getArguments();
    }

    @Test
    public void recommendationsEndInARowThatAsksForMore() {
        // more catalogue books than a batch of ten
        for (int i = 1; i <= 16; i++) {
            // Sixteen extra book-tab entries with ids 2101 to 2116, each of type 10 and epub.
            pages.server.data.getJSONArray("catalogue").add(new JSONObject().fluentPut("tab", "book").fluentPut("type", 10)
                    .fluentPut("bookId", String.valueOf(2100 + i)).fluentPut("bookName", "Book " + i).fluentPut("bookType", "epub"));
        }
        SearchFragment search = (SearchFragment) Pages.open("page://main/SearchFragment", null).getCustomFragmentManager().getTopFragment();
        // Waits until the presenter's items include 100 before scrolling begins.
        Pages.settle(() -> search.getPresenter().items.contains(100));
        for (int batch = 1; batch <= 3; batch++) {
            // the reader scrolls down the whole batch to the row that asks for more
            for (int i = 0; i < search.getPresenter().items.size(); i++) {
                // Each position is scrolled to and the looper run for 20 ms, so rows bind one by
                // one and the final row comes into view.
                search.resultRecyclerView.scrollToPosition(i);
                ShadowLooper.idleMainLooper(20, TimeUnit.MILLISECONDS);
            }
            Pages.settle(() -> AppHost.find("换一批") != null);
            List<BookDetailsTwo> before = search.getPresenter().recommendBooks;
            AppHost.find("换一批").performClick();
            // The dialog is showing right after the tap, before settle, while the new batch loads.
            assertTrue(ShadowDialog.getLatestDialog().isShowing());
            // recommendBooks is replaced by a new list, so reference inequality marks the arrival
            // of the next batch.
            Pages.settle(() -> search.getPresenter().recommendBooks != before);
            // other books than the batch before; every book seen, it starts over with those shown longest ago
            for (BookDetailsTwo book : search.getPresenter().recommendBooks) {
                for (BookDetailsTwo shown : before) {
                    // No book of the new batch may repeat one from the batch just shown; three
                    // rounds carry this past the point where all books have been seen.
                    assertNotEquals("batch " + (batch + 1), shown.getBookId(), book.getBookId());
                }
            }
        }
    }
}
