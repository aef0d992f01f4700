/*
 * Holds the shared state for a comment detail screen with two tabs, comments (tab 0) and likes
 * (tab 1), and sends results to the CommentDetailFragment view. It keeps page counters, the loaded
 * lists, the header and the current selection. Subclasses fill in fetching, sending, liking and
 * deleting, which are empty here, and supply the abstract book accessors. switchTab either fetches
 * a first page or replays the cached list. selectComment records the comment that later reply and
 * delete calls act on. headerInfo must be set before switchTab runs, because switchTab reads its
 * counts without a null check.
 */
package app.booklist2;

import com.selmero.reader.dao.bean.Chapter_Sign;
import com.selmero.reader.dao.bean.CommentUser;
import com.selmero.reader.interfaces.IHeaderInfo;
import com.selmero.reader.model.bean.BookDetail;
import com.selmero.reader.model.bean.CommentSingleInfo;
import com.selmero.reader.mvp.FragmentPresenter;

import app.booklist.CommentDetailFragment;

import java.util.List;

public abstract class BaseCommentPresenter extends FragmentPresenter<CommentDetailFragment> {
    /**
     * -1 means no tab has been chosen yet, so the first switchTab to 0 or 1 never takes the early
     * return.
     */
    public int tabType = -1;
    /**
     * Starts at 1 in the constructor; subclasses overwrite it with the page the server reports.
     */
    public int commentsPage;
    public int likesPage;
    public final int pageSize = 10;
    public List<CommentSingleInfo> comments;
    public List<CommentUser> likers;
    public IHeaderInfo headerInfo;
    public CommentSingleInfo selectedComment;
    /**
     * Position of selectedComment within comments; it is -1 after selectComment is called with a
     * negative index.
     */
    public int selectedIndex;
    public long noteSessionId;
    public void setTabType(int type){
        this.tabType = type;
    }

    public void resetState(){

    }

    public void setHeaderInfo(IHeaderInfo info) {
        this.headerInfo = info;
    }
    public BaseCommentPresenter(CommentDetailFragment fragment) {
        super(fragment);
        commentsPage = 1;
        likesPage = 1;
    }

    public IHeaderInfo getHeaderInfo(){
        return headerInfo;
    }

    public void search(int pageIndex){

    }

    /*
    加载下一页数据
     */
    public void loadNextPage(){

    }

    public void refreshList(){

    }

    /*
    获取评论
     */
    public void fetchCommentsPage(int pageIndex){

    }

    /*
    获取点赞
     */
    public void fetchLikesPage(int pageIndex){

    }

    /*
    评论/回复
     */
    public void sendComment(String content){

    }

    /**
     * Returns -1 while no header is loaded, which keeps "unknown" apart from a real count of zero.
     */
    public int getCommentsCount2(){
        if (headerInfo!=null){
            return headerInfo.getCommentsCount();
        }
        return -1;
    }

    public int getLikesCount2(){
        if (headerInfo!=null){
            return headerInfo.getLikesCount();
        }
        return -1;
    }

    /**
     * Reports false while no header is loaded.
     */
    public boolean isLike2(){
        if (headerInfo!=null){
            return headerInfo.isLike();
        }
        return false;
    }
    /*
    点赞/取消点赞
     */
    public void toggleLike(int tabType, int index){
    }

    /*
    获取书籍详情
     */
    public abstract BookDetail getBookDetail();

    /*
    打开书籍详情
     */
    public abstract void openBookDetail();

    public abstract Chapter_Sign getShareChapterSign();

    /*
    切换标签页
    0 - 片评
    1 - 点赞
     */
    public void switchTab(int tabType){
        // Picking the tab that is already active does nothing. tabType is stored only at the very
        // end, so a tab refused for having a zero count leaves the previous tab active.
        if (this.tabType == tabType)return;
        if (tabType == 0 && headerInfo.getCommentsCount() == 0)return;
        if (tabType == 1 && headerInfo.getLikesCount() == 0)return;
        if (tabType == 0){
            // The first visit shows a progress dialog and fetches the stored page. Later visits
            // replay the cached list with the header count and make no request.
            if (null == this.comments|| this.comments.size() == 0){
                getView().showProgressDialog("");
                fetchCommentsPage(commentsPage);
            }else {
                getView().onAllCommentsLoaded(headerInfo.getCommentsCount(), comments);
            }
        }
        if (tabType == 1){
            if (null == this.likers || this.likers.size() == 0){
                getView().showProgressDialog("");
                fetchLikesPage(likesPage);
            }else {
                getView().onLikersLoaded(headerInfo.getLikesCount(), likers);
            }
        }
        setTabType(tabType);
    }

    /**
     * A negative index clears the selection. A non-negative index is taken only when comments is
     * non-empty; otherwise the previous selection stays. Either way, the current selection is
     * returned.
     */
    public CommentSingleInfo selectComment(int index) {
        if (index < 0){
            selectedComment = null;
            selectedIndex = -1;
        }else {
            if (null != this.comments && this.comments.size() > 0) {
                this.selectedComment = this.comments.get(index);
                this.selectedIndex = index;
            }
        }
        return selectedComment;
    }

    /*
    展开某个评论的回复
    index-待展开评论在list中的位置
     */
    public void expandReplies(int index) {
    }

    public void deleteComment() {
    }

    public void deleteNote() {
    }

    /*
    收藏/取消收藏书单
     */
    public void toggleCollect() {
    }

    /*
    收起某个评论的回复
     */
    public void collapseReplies(int index) {
    }
}
