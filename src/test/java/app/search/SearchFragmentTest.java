package app.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.selmero.reader.AppHost;
import com.selmero.reader.ReaderServer;
import com.selmero.reader.account.Pages;
import com.selmero.reader.common.R;
import com.selmero.reader.main.FragmentContainerActivity;
import com.selmero.reader.pager.search.model.ListBookBean;
import com.selmero.reader.pager.search.model.SearchTabInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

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

    static View tagged(View v, int type) {
        if (Integer.valueOf(type).equals(v.getTag(R.id.view_click_type))) return v;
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
        search.searchInput.setText("   ");
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        assertEquals("请输入内容", Pages.toast());

        search.searchInput.setText("river");
        search.searchInput.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        Pages.settle(() -> search.adapter.getCount() > 0);
        assertEquals(View.VISIBLE, search.viewPager.getVisibility());
        SearchTabInfo audio = search.adapter.typeInfo.getItem(search.adapter.getPositionByType("audio"));
        assertEquals("有声书", audio.title);
        assertEquals("Songs of the River", ((ListBookBean) audio.data.get(0)).getBookName());
        SearchTabInfo books = search.adapter.typeInfo.getItem(search.adapter.getPositionByType("book"));
        assertEquals("电子书", books.title);
        assertEquals(2, books.data.size());

        // an emptied box shows the history, the search first; its clear icon empties it
        search.searchInput.setText("");
        Pages.settle(() -> search.getPresenter().history != null && tagged(search.resultRecyclerView, 3) != null);
        assertEquals("river", search.getPresenter().history.get(0).getKeyword());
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
        assertEquals(1, search.getPresenter().history.size());
        assertEquals("ferry", search.getPresenter().history.get(0).getKeyword());
    }

    @Test
    public void recommendationsEndInARowThatAsksForMore() {
        SearchFragment search = (SearchFragment) Pages.open("page://main/SearchFragment", null).getCustomFragmentManager().getTopFragment();
        Pages.settle(() -> search.getPresenter().items.contains(100));
        search.resultRecyclerView.scrollToPosition(search.getPresenter().items.size() - 1);
        Pages.settle(() -> AppHost.find("换一批") != null);
        Object first = search.getPresenter().recommendBooks;
        AppHost.find("换一批").performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // every catalogue book seen, the next batch starts over
        Pages.settle(() -> search.getPresenter().recommendBooks != first);
        assertNotSame(first, search.getPresenter().recommendBooks);
        assertEquals(4, search.getPresenter().recommendBooks.size());
    }
}
