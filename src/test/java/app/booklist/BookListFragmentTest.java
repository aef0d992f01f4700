/*
 * Robolectric tests of the two book-list detail pages for list 77: BookListFragment under
 * bookList2Detail and BookListFragment2 under bookListDetail, run against the server Pages starts.
 * Setup signs in through ReaderServer and waits for AccountPermissionManager to finish refreshing
 * the user's permissions. Each test opens a page, waits on presenter or page state, then acts
 * through the page's widgets. It checks both what the presenter holds and what landed in
 * pages.server.data, whose bookLists and comments arrays the helpers read. The last test hands the
 * shared reply-thread routine from CommentDetailFragmentTest a BookListFragment2 page.
 */
package app.booklist;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.ReaderServer;
import com.selmero.reader.account.Pages;
import com.selmero.reader.dao.AccountPermissionManager;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.main.FragmentContainerActivity;
import com.selmero.reader.model.bean.BookDetailsTwo;
import com.selmero.reader.model.bean.CommentSingleInfo;

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class BookListFragmentTest {
    private Pages pages;

    @Before
    public void start() throws Exception {
        pages = new Pages();
        User user = ReaderServer.signIn();
        AccountPermissionManager.getInstance().updateNetPermission(user.getId(), user.getTenantId());
        // Pages are opened only after refreshing turns false, so every test sees the permission
        // result already in place.
        Pages.settle(() -> !AccountPermissionManager.getInstance().refreshing);
    }

    @After
    public void stop() {
        pages.stop();
    }

    private static Bundle list77() {
        Bundle args = new Bundle();
        args.putLong("id", 77L);
        return args;
    }

    private JSONObject serverList() {
        // Only the first list in the server data is read; the collect check assumes it is list 77.
        return pages.server.data.getJSONArray("bookLists").getJSONObject(0);
    }

    /**
     * Counts stored comments with this content on dataId "77"; fastjson's getString turns a
     * numeric id into "77" as well, and a count of exactly 1 shows the post reached the server
     * once.
     */
    private int serverComments(String content) {
        int n = 0;
        for (Object o : pages.server.data.getJSONArray("comments")) {
            if (content.equals(((JSONObject) o).getString("content")) && "77".equals(((JSONObject) o).getString("dataId"))) n++;
        }
        return n;
    }

    @Test
    public void detailShowsThemeBooksAndCollectingAndCommentingReachTheServer() {
        FragmentContainerActivity activity = Pages.open("page://main/bookList2Detail", list77());
        BookListFragment page = (BookListFragment) activity.getCustomFragmentManager().getTopFragment();
        Pages.settle(() -> page.getPresenter().bookList != null);
        List<String> names = new ArrayList<>();
        // items mixes books with other row types; only the BookDetailsTwo entries supply book
        // names.
        for (Object item : page.getPresenter().items) {
            if (item instanceof BookDetailsTwo) names.add(((BookDetailsTwo) item).getBookName());
        }
        assertEquals("[River Tales, The River Road, Songs of the River]", names.toString());

        page.collectionButton.performClick();
        Pages.settle(() -> page.getPresenter().bookList.isCollected());
        // The signed-in user's id 10001 is the only entry in the list's collects array.
        assertEquals("[10001]", serverList().getJSONArray("collects").toString());

        page.commentInput.setText("A fine list");
        page.commentButton.performClick();
        // The new comment is expected as the last item, so settle waits for the tail to become a
        // CommentSingleInfo.
        Pages.settle(() -> page.getPresenter().items.get(page.getPresenter().items.size() - 1) instanceof CommentSingleInfo);
        assertEquals(1, serverComments("A fine list"));
        CommentSingleInfo shown = (CommentSingleInfo) page.getPresenter().items.get(page.getPresenter().items.size() - 1);
        assertEquals("A fine list", shown.getContent());
    }

    @Test
    public void headerListsTheBooksAndACommentJoinsTheThread() {
        FragmentContainerActivity activity = Pages.open("page://main/bookListDetail", list77());
        BookListFragment2 page = (BookListFragment2) activity.getCustomFragmentManager().getTopFragment();
        Pages.settle(() -> page.pendingBooks != null);
        assertEquals(3, page.pendingBooks.size());
        assertEquals("River Reading", page.titleBar.getTitleView().getText().toString());
        assertNull("the default tab collapses nothing", Pages.toast());

        page.commentInput.setText("Listening now");
        page.commentButton.performClick();
        Pages.settle(() -> page.getPresenter().comments != null);
        assertEquals(1, serverComments("Listening now"));
        // Here the presenter holds the new comment first in its comments list.
        assertEquals("Listening now", page.getPresenter().comments.get(0).getContent());
        assertTrue(page.getPresenter().getCommentsCount2() == 1);
    }

    /**
     * A 3000dp-tall screen lets every row be laid out, since shown reads only the rows the
     * RecyclerView has attached.
     */
    @Test
    @Config(qualifiers = "h3000dp")
    public void threadRepliesExpandTakeAReplyAndCollapse() {
        CommentDetailFragmentTest.commentWithReplies(pages, "BOOK_LIST", 77);
        FragmentContainerActivity activity = Pages.open("page://main/bookListDetail", list77());
        BookListFragment2 page = (BookListFragment2) activity.getCustomFragmentManager().getTopFragment();
        Pages.settle(() -> page.getPresenter().comments != null);
        // An empty below string means no other comment rows are expected under this thread.
        CommentDetailFragmentTest.expandReplyCollapse(page, "");
    }
}
