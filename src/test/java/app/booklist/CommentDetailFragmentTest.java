/*
 * Robolectric tests of the comment thread page CommentDetailFragment, for a note's comment (noteId
 * 5) and for a group topic (from meta_group, type 1, noteId 6), against the server Pages starts.
 * Tests may add rows to the comments array in pages.server.data before opening the page, then act
 * through commentInput, commentButton and taps on RecyclerView rows. shown renders what is on
 * screen as one string per comment row, with the expand and collapse labels that row shows, so the
 * expected orders read top down. The static helpers commentWithReplies, expandReplyCollapse,
 * tapRow and shown are also used by BookListFragmentTest.
 */
package app.booklist;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.AppHost;
import com.selmero.reader.ReaderServer;
import com.selmero.reader.account.Pages;
import com.selmero.reader.main.FragmentContainerActivity;
import com.selmero.reader.model.bean.CommentHeadDetailInfo;
import com.selmero.reader.model.bean.CommentSingleInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class CommentDetailFragmentTest {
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
     * Returns only once settle sees the presenter's comments list in place, so callers can read it
     * straight away.
     */
    private CommentDetailFragment thread(Bundle args) {
        FragmentContainerActivity activity = Pages.open("page://main/CommentDetailFragment", args);
        CommentDetailFragment page = (CommentDetailFragment) activity.getCustomFragmentManager().getTopFragment();
        Pages.settle(() -> page.getPresenter().comments != null);
        return page;
    }

    /**
     * count is the size the presenter's comments should reach after the reply. The server check
     * reads index 0 of its comments array, so the server is expected to store the new comment
     * first; the return value is the presenter's first comment, where the new one is also
     * expected.
     */
    private String reply(CommentDetailFragment page, String text, int count) {
        page.commentInput.setText(text);
        page.commentButton.performClick();
        Pages.settle(() -> page.getPresenter().comments.size() == count);
        JSONObject stored = pages.server.data.getJSONArray("comments").getJSONObject(0);
        assertEquals(text, stored.getString("content"));
        return page.getPresenter().comments.get(0).getContent();
    }

    @Test
    public void noteThreadShowsItsCommentAndTakesAReply() {
        Bundle args = new Bundle();
        args.putLong("noteId", 5L);
        CommentDetailFragment page = thread(args);
        // The header carries the note's own comment; the entries in comments are the replies shown
        // below it.
        assertEquals("A calm first line.", ((CommentHeadDetailInfo) page.getPresenter().getHeaderInfo()).getContent());
        CommentSingleInfo comment = page.getPresenter().comments.get(0);
        assertEquals("I marked the same line.", comment.getContent());
        assertEquals(5, comment.getNoteId());
        // The one existing reply plus the new one makes 2.
        assertEquals("Same here", reply(page, "Same here", 2));
        assertEquals(2, page.getPresenter().getCommentsCount2());
    }

    @Test
    public void groupTopicThreadShowsItsReplyAndTakesAnother() {
        Bundle args = new Bundle();
        args.putString("from", "meta_group");
        args.putInt("type", 1);
        args.putLong("noteId", 6L);
        CommentDetailFragment page = thread(args);
        assertEquals("What is everyone reading this week?", ((CommentHeadDetailInfo) page.getPresenter().getHeaderInfo()).getContent());
        assertEquals("River Tales, slowly.", page.getPresenter().comments.get(0).getContent());
        assertEquals("The River Road next", reply(page, "The River Road next", 2));
    }

    @Test
    @Config(qualifiers = "h900dp")
    public void groupTopicReplyToAnotherReadersCommentShowsBelowIt() {
        // Comment 602 from user 10002 is put first in the server's array and belongs to topic 6,
        // next to the reply already there.
        JSONObject other = JSONObject.parseObject("{\"commentId\":602,\"type\":\"TRENDS\",\"dataId\":6,"
                + "\"userId\":10002,\"content\":\"Try the hills book.\",\"createdTime\":\"2026-01-06 20:00:00\"}");
        pages.server.data.getJSONArray("comments").add(0, other);
        Bundle args = new Bundle();
        args.putString("from", "meta_group");
        args.putInt("type", 1);
        args.putLong("noteId", 6L);
        CommentDetailFragment page = thread(args);
        // Gives the page 100 ms of main-looper time so the rows are laid out before tapRow
        // searches for one.
        ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
        // Tapping another reader's row makes the next comment a reply to it, and the order check
        // expects that reply directly under the row.
        tapRow(page, "Try the hills book.");
        page.commentInput.setText("Thanks, will do");
        page.commentButton.performClick();
        Pages.settle(() -> page.getPresenter().comments.size() == 3);
        assertEquals("[Try the hills book., Thanks, will do, River Tales, slowly.]", shown(page).toString());
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void groupTopicRepliesExpandTakeAReplyAndCollapse() {
        commentWithReplies(pages, "TRENDS", 6);
        Bundle args = new Bundle();
        args.putString("from", "meta_group");
        args.putInt("type", 1);
        args.putLong("noteId", 6L);
        expandReplyCollapse(thread(args), ", River Tales, slowly.");
    }

    @Test
    @Config(qualifiers = "h1600dp")
    public void noteCommentRepliesOpenEachUnderTheirOwnComment() {
        // two replies to the note's comment, each answered once
        String[] rows = {"511,0,Which page?", "512,0,Me too.", "521,511,Page 12.", "522,512,Glad to hear."};
        for (String row : rows) {
            String[] r = row.split(",");
            // Each row is "commentId,toCommentId,content", all under rootCommentId 501; toUserId
            // is 0 for a direct reply to the root and 10002 otherwise, so "521,511,Page 12."
            // answers comment 511.
            pages.server.data.getJSONArray("comments").add(JSONObject.parseObject("{\"commentId\":" + r[0]
                    + ",\"type\":\"NOTE\",\"dataId\":5,\"userId\":10002,\"rootCommentId\":501,\"toCommentId\":" + r[1]
                    + ",\"toUserId\":" + ("0".equals(r[1]) ? 0 : 10002) + ",\"content\":\"" + r[2] + "\"}"));
        }
        Bundle args = new Bundle();
        args.putLong("noteId", 5L);
        CommentDetailFragment page = thread(args);
        // Each reply to 501 first shows with its single answer folded behind the 展开更多1个回复 label.
        assertEquals("[I marked the same line., Which page? 展开更多1个回复, Me too. 展开更多1个回复]", shown(page).toString());
        AppHost.find("展开更多1个回复").performClick();
        // Only the first row opens: Page 12. now sits under Which page?, while Me too. keeps its
        // label.
        assertEquals("[I marked the same line., Which page?, Page 12., Me too. 展开更多1个回复]", shown(page).toString());
    }

    /**
     * Climbs from the view showing text to the row that is a direct child of recyclerView, so the
     * click lands on the row itself rather than the text inside it.
     */
    static void tapRow(CommentDetailFragment page, String text) {
        View row = AppHost.find(text);
        while (row.getParent() != page.recyclerView) row = (View) row.getParent();
        row.performClick();
    }

    /** the comment rows on screen, top down, each with the 展开 and 收起 it shows */
    static List<String> shown(CommentDetailFragment page) {
        // Idles the main looper for one second so pending layout is done before rows are read.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        List<String> shown = new ArrayList<>();
        for (int i = 0; i < page.recyclerView.getChildCount(); i++) {
            View row = page.recyclerView.getChildAt(i);
            TextView text = row.findViewById(com.selmero.reader.common.R.id.item_comment_txt);
            // Rows without item_comment_txt, such as the thread header, are left out.
            if (text == null) continue;
            TextView more = row.findViewById(com.selmero.reader.common.R.id.tv_more_num);
            // A row reads, for example, "Reply 5 展开更多回复 收起" when both its more-count label and its
            // collapse label are visible.
            shown.add(text.getText() + (more.isShown() ? " " + more.getText() : "")
                    + (row.findViewById(com.selmero.reader.common.R.id.tv_more_close).isShown() ? " 收起" : ""));
        }
        return shown;
    }

    /** another reader's comment with six replies of theirs, as the server keeps them */
    static void commentWithReplies(Pages pages, String type, int dataId) {
        // Comment 700 goes first so it heads the thread; replies 701 to 706 carry rootCommentId
        // 700 and are appended, six in all.
        JSONArray rows = pages.server.data.getJSONArray("comments");
        rows.add(0, JSONObject.parseObject("{\"commentId\":700,\"type\":\"" + type + "\",\"dataId\":" + dataId
                + ",\"userId\":10002,\"content\":\"Try the hills book.\"}"));
        for (int i = 1; i <= 6; i++) {
            rows.add(JSONObject.parseObject("{\"commentId\":" + (700 + i) + ",\"type\":\"" + type + "\",\"dataId\":" + dataId
                    + ",\"userId\":10002,\"rootCommentId\":700,\"content\":\"Reply " + i + "\"}"));
        }
    }

    /** opens that comment's replies, answers the first, closes them; the screen follows the presenter's rows */
    static void expandReplyCollapse(CommentDetailFragment page, String below) {
        // rows is the presenter's own list, so the size checks below see rows being inserted and
        // removed.
        List<CommentSingleInfo> rows = page.getPresenter().comments;
        int count = rows.size();
        assertEquals("[Try the hills book. 展开6条回复" + below + "]", shown(page).toString());
        AppHost.find("展开6条回复").performClick();
        // Expanding loads five of the six replies, so the list grows by 5; Reply 5 then shows
        // 展开更多回复 for the sixth and 收起.
        Pages.settle(() -> rows.size() == count + 5);
        assertEquals("[Try the hills book., Reply 1, Reply 2, Reply 3, Reply 4, Reply 5 展开更多回复 收起" + below + "]",
                shown(page).toString());
        tapRow(page, "Reply 1");
        page.commentInput.setText("Thanks");
        page.commentButton.performClick();
        // The reply to Reply 1 adds one row directly under it, and Reply 5 then shows only 收起.
        Pages.settle(() -> rows.size() == count + 6);
        assertEquals("[Try the hills book., Reply 1, Thanks, Reply 2, Reply 3, Reply 4, Reply 5 收起" + below + "]",
                shown(page).toString());
        AppHost.find("收起").performClick();
        // Collapsing removes every reply row, the new one included, and the presenter's list
        // returns to its starting size.
        assertEquals("[Try the hills book. 展开6条回复" + below + "]", shown(page).toString());
        assertEquals(count, rows.size());
    }
}
