package app.booklist;

import static org.junit.Assert.assertEquals;

import android.os.Bundle;

import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.ReaderServer;
import com.selmero.reader.account.Pages;
import com.selmero.reader.main.FragmentContainerActivity;
import com.selmero.reader.model.bean.CommentHeadDetailInfo;
import com.selmero.reader.model.bean.CommentSingleInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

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

    private CommentDetailFragment thread(Bundle args) {
        FragmentContainerActivity activity = Pages.open("page://main/CommentDetailFragment", args);
        CommentDetailFragment page = (CommentDetailFragment) activity.getCustomFragmentManager().getTopFragment();
        Pages.settle(() -> page.getPresenter().comments != null);
        return page;
    }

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
        assertEquals("A calm first line.", ((CommentHeadDetailInfo) page.getPresenter().getHeaderInfo()).getContent());
        CommentSingleInfo comment = page.getPresenter().comments.get(0);
        assertEquals("I marked the same line.", comment.getContent());
        assertEquals(5, comment.getNoteId());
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
}
