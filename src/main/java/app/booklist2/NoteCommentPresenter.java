/*
 * Drives the comment page of a single note. After the view is created it loads the note header,
 * then pages comments and likers through two fetchers that share one params map and one
 * PageParams. It also posts replies, toggles likes, expands replies and deletes comments or the
 * note. On success it updates the local lists and header counts in place and pushes them to the
 * view. onCreate must run before any list request, because it builds the fetchers and request
 * parameters. setResultData receives 1 after the note is deleted and 2 after comment or like
 * changes.
 */
package app.booklist2;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.Chapter_Sign;
import com.selmero.reader.dao.bean.CommentUser;
import com.selmero.reader.fetcher.Comment;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.BookDetail;
import com.selmero.reader.model.bean.CommentHeadDetailInfo;
import com.selmero.reader.model.bean.CommentSingleInfo;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.NetPagerInfo;
import com.selmero.reader.model.bean.PageParams;

import app.booklist.CommentDetailFragment;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class NoteCommentPresenter extends BaseCommentPresenter {
    /**
     * Read from the fragment argument "noteId"; it stays 0 when there are no arguments.
     */
    public long noteId;
    public Map<String, String> headParams;
    /**
     * Size is fixed at 10 and model carries the noteId. Only the current page changes between
     * requests, and the whole object is serialized into params before each list fetch.
     */
    public PageParams<Object> pageParams;
    public JSONObject model;
    //评论获取fetcher
    public Comment.SingleCommentCommentsFetcher commentsFetcher;
    //点赞获取fetcher
    public Comment.SingleCommentStarFetcher likesFetcher;
    //所有获取列表的请求参数
    public Map<String, String> params;

    public NoteCommentPresenter(CommentDetailFragment fragment) {
        super(fragment);
    }



    /**
     * The cast relies on the header being a CommentHeadDetailInfo; in this class it is set only in
     * loadDetails, with that type.
     */
    @Override
    public CommentHeadDetailInfo getHeaderInfo() {
        return (CommentHeadDetailInfo) super.getHeaderInfo();
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle arguments = getView().getArguments();
        if (null != arguments){
            noteId = arguments.getLong("noteId");
        }
        headParams = new HashMap<>();
        headParams.put("Content-Type", "application/json");
        pageParams = new PageParams<>();
        pageParams.setSize(10L);
        model = new JSONObject();
        // The model is built once, after noteId is read, so every list request carries the same
        // noteId for the presenter's lifetime.
        model.put("noteId", noteId);
        pageParams.setModel(model);
        params = new HashMap<>();
        // The fetcher keeps a reference to the params map. fetchCommentsPage rewrites that same
        // map before each call, so the fetcher always sends the latest page.
        commentsFetcher = new Fetcher.Build<NetInfo<NetPagerInfo<CommentSingleInfo>>>().setParams(params).setHeadParams(headParams).setPostParamsType(0).setCacheType(CacheMode.NET_ONLY).setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<CommentSingleInfo>>>() {
            @Override
            public void showError(int errorCode, String errorMsg) {
                // Only a failure on the first page switches the view to its error state; later
                // pages keep the loaded rows and just show a toast.
                if (commentsPage == 1){
                    getView().showError();
                }
                PluginRely.showToast(errorMsg);
            }

            @Override
            public void showView(NetInfo<NetPagerInfo<CommentSingleInfo>> data, boolean isCache) {
                if (null!=data.getData()){
                    NetPagerInfo<CommentSingleInfo> pagerInfo = data.getData();
                    // Equal totals mean the last page has arrived. For example, pages 3 and
                    // current 3 show "no more data", while pages 3 and current 2 hide it.
                    if (pagerInfo.getPages() == pagerInfo.getCurrent()){
                        getView().showNoMoreData();
                    }else {
                        getView().hideNoMoreData();
                    }
                    // The counter follows the server's reported page, so loadNextPage asks for
                    // current + 1.
                    commentsPage = pagerInfo.getCurrent();
                    // The first page adopts the returned list itself; each later page is appended
                    // to it.
                    if (null == comments )
                        comments = pagerInfo.getRecords();
                    else {
                        comments.addAll(pagerInfo.getRecords());
                    }
                    // An empty first page only hides loading and skips onAllCommentsLoaded. An
                    // empty later page still refreshes the list.
                    if ( comments == null || comments.size() == 0){
                        if (commentsPage == 1){
                            getView().hideLoading();
                            return;
                        }
                    }
                    getView().onAllCommentsLoaded(getHeaderInfo().getCommentsCount(), comments);

                }else {
                    PluginRely.showToast(data.getMsg());
                }

            }
        }).build(Comment.SingleCommentCommentsFetcher.class);
        // Mirrors the comments fetcher for likers and shares the same params and headParams.
        likesFetcher = new Fetcher.Build<NetInfo<NetPagerInfo<CommentUser>>>().setParams(params).setHeadParams(headParams).setPostParamsType(0).setCacheType(CacheMode.NET_ONLY).setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<CommentUser>>>() {
            @Override
            public void showError(int errorCode, String errorMsg) {
                if (commentsPage == 1){
                    getView().showError();
                }
                PluginRely.showToast(errorMsg);
            }

            @Override
            public void showView(NetInfo<NetPagerInfo<CommentUser>> data, boolean isCache) {
                if (null!=data.getData()){
                    NetPagerInfo<CommentUser> pagerInfo = data.getData();
                    if (pagerInfo.getPages() == pagerInfo.getCurrent()){
                        getView().showNoMoreData();
                    }else {
                        getView().hideNoMoreData();
                    }
                    likesPage = pagerInfo.getCurrent();
                    if (null == likers )
                        likers = pagerInfo.getRecords();
                    else {
                        likers.addAll(pagerInfo.getRecords());
                    }
                    if ( likers == null || likers.size() == 0){
                        if (likesPage == 1){
                            getView().hideLoading();
                            return;
                        }
                    }
                    getView().onLikersLoaded(getHeaderInfo().getLikesCount(), likers);

                }else {
                    // A missing payload also hides loading here, in addition to the toast.
                    PluginRely.showToast(data.getMsg());
                    getView().hideLoading();
                }

            }
        }).build(Comment.SingleCommentStarFetcher.class);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The header is requested only once the view exists, because the callback binds the result
        // to it.
        loadDetails();
    }

    /*
    加载笔记详情
     */
    private void loadDetails() {
        // Only a non-null payload sets and binds the header; otherwise nothing changes.
        Comment.requestSingleCommentDetails(noteId, new Fetcher.OnFetchFinishListener<NetInfo<CommentHeadDetailInfo>>() {
            @Override
            public void showView(NetInfo<CommentHeadDetailInfo> data, boolean isCache) {
                if (null != data.getData()){
                    setHeaderInfo(data.getData());
                    getView().bindHeaderInfo(getHeaderInfo());
                }
            }
        });
    }

    /*
    获取评论
     */
    @Override
    public void fetchCommentsPage(int pageIndex) {
        // The page must be set and the PageParams reserialized before fetching, because the
        // fetcher reads the shared params map at call time.
        pageParams.setCurrent(pageIndex);
        params.put("params", JSON.toJSONString(pageParams));
        commentsFetcher.fetcher();
    }

    @Override
    public void loadNextPage() {
        // Any tab value other than 0 pages the likers.
        if (tabType == 0){
            fetchCommentsPage(commentsPage + 1);
        }else {
            fetchLikesPage(likesPage + 1);
        }
    }

    /*
    获取点赞
     */
    @Override
    public void fetchLikesPage(int pageIndex) {
        pageParams.setCurrent(pageIndex);
        params.put("params", JSON.toJSONString(pageParams));
        likesFetcher.fetcher();
    }

    /*
    评论/回复
     */
    @Override
    public void sendComment(String content) {
        getView().showProgressDialog("");
        Fetcher.OnFetchFinishListener<NetInfo<CommentSingleInfo>> onReplySendListener = new Fetcher.OnFetchFinishListener<NetInfo<CommentSingleInfo>>() {
            @Override
            public void showError(int errorCode, String errorMsg) {
                getView().hideProgressDialog();
                PluginRely.showToast(errorMsg);
            }

            @Override
            public void showView(NetInfo<CommentSingleInfo> data, boolean isCache) {
                if (null != data.getData()){
                    // A top-level comment goes to the head of the list. A reply goes directly
                    // after the selected comment; for example, selectedIndex 4 inserts at position
                    // 5.
                    if (comments == null)
                        comments = new ArrayList<>();
                    CommentSingleInfo info = data.getData();
                    if (selectedComment == null){
                        comments.add(0, info);
                    }else {
                        comments.add(selectedIndex + 1, data.getData());
                    }
                    // The count is bumped locally by one rather than reloaded from the header
                    // request.
                    getHeaderInfo().setCommentsCount(getHeaderInfo().getCommentsCount()+1);
                    getView().onAllCommentsLoaded(getHeaderInfo().getCommentsCount(), comments);
                    getView().setResultData(2);
                }
                // The dialog is hidden even when the payload is null.
                getView().hideProgressDialog();
            }
        };
        // Parent ids depend on tree grade. Grade 1 uses its own id as root with reply 0. Grades 2
        // and 3 use their root id and their own id as reply. Any other grade sends 0 and 0. The
        // reply addresses the selected comment's author. Without a selection, the comment goes to
        // the note itself and addresses the header's author.
        if (selectedComment!=null){
            int treeGrade = selectedComment.getTreeGrade();
            long root = 0;
            long reply = 0;
            switch (treeGrade) {
                case 1:
                    root = selectedComment.getCommentId();
                    break;
                case 2:
                case 3:
                    root = selectedComment.getRootCommentId();
                    reply = selectedComment.getCommentId();
                    break;
            }
            Comment.sendAddComment(selectedComment.getNoteId(), root, reply, selectedComment.getAuthor().getId(), content, onReplySendListener);
        }else {
            Comment.sendAddComment(getHeaderInfo().getNoteId(), 0, 0, getHeaderInfo().getAuthor().getId(), content, onReplySendListener);
        }
    }

    /*
    点赞/取消点赞
     */
    @Override
    public void toggleLike(final int tabType, final int index) {
        // Tab 1 targets the note, with commentId 0. Any other tab targets comments.get(index). The
        // requested state is always the inverse of the current one.
        if (getHeaderInfo() == null)return;
        getView().showProgressDialog("");
        boolean like;
        long noteId;
        long commentId;
        if (tabType == 1){
            noteId = getHeaderInfo().getNoteId();
            like = !getHeaderInfo().isLike();
            commentId = 0;
        }else {
            CommentSingleInfo info = comments.get(index);
            noteId = info.getNoteId();
            commentId = info.getCommentId();
            like = !info.isLike();
        }
        Comment.likeStar(noteId, commentId, tabType, like, new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
            @Override
            public void showError(int errorCode, String errorMsg) {
                getView().hideProgressDialog();
                PluginRely.showToast(errorMsg);
            }

            @Override
            public void showView(NetInfo<Boolean> data, boolean isCache) {
                getView().hideProgressDialog();
                PluginRely.showToast("成功");
                // On success the local state is flipped instead of reloaded; for example, liked
                // with a count of 7 becomes unliked with 6.
                if (tabType == 1){
                    boolean like = getHeaderInfo().isLike();
                    int count = getHeaderInfo().getLikesCount();
                    getHeaderInfo().setLike(!like);
                    getHeaderInfo().setLikesCount(like?(count-1):(count+1));
                    // The current user is rebuilt as a CommentUser. likers.remove therefore finds
                    // an entry only through CommentUser's equals.
                    CommentUser user = new CommentUser();
                    user.setAvatar(UserDataManager.getInstance().getCurrentUser().getAvatar());
                    user.setId(UserDataManager.getInstance().getUserId());
                    user.setNickName(UserDataManager.getInstance().getCurrentUser().getNickName());
                    // The likers list is changed only once it has been loaded, and the view is
                    // refreshed only while the likes tab is showing.
                    if (likers!=null){
                        if (like){
                            likers.remove(user);
                        }else {
                            likers.add(0, user);
                        }
                        if (NoteCommentPresenter.this.tabType == 1){
                            getView().onLikersLoaded(getHeaderInfo().getLikesCount(), likers);
                        }
                    }
                    getView().onLikeStatusChanged(tabType);
                }else {
                    // Flips the comment's own like flag and count, then redraws the comments list.
                    CommentSingleInfo info = comments.get(index);
                    boolean like = info.isLike();
                    int count = info.getLikesCount();
                    info.setLike(!like);
                    info.setLikesCount(like?(count-1):(count+1));
                    getView().onAllCommentsLoaded(getHeaderInfo().getCommentsCount(), comments);
                }
                getView().setResultData(2);

            }
        });
    }

    @Override
    public BookDetail getBookDetail() {
        // Returns null until the header has loaded.
        if (getHeaderInfo() == null)return null;
        return getHeaderInfo().toDetail();
    }

    @Override
    public void openBookDetail() {
        if (getHeaderInfo() == null)return ;
        PluginRely.openBookDetail(String.valueOf(getHeaderInfo().getBookId()), getHeaderInfo().getBookVersion(),  getHeaderInfo().getBookName(), getHeaderInfo().getBookType());
    }

    @Override
    public Chapter_Sign getShareChapterSign() {
        if (getHeaderInfo() == null)return null;
        return getHeaderInfo().toShareChapterSign();
    }

    /*
    展开某个评论的回复
    index-待展开评论在list中的位置
     */
    @Override
    public void expandReplies(int index) {
        if (getHeaderInfo() == null)return;
        CommentSingleInfo info = comments.get(index);
        // Only grade 2 comments whose isOpen is true expand. Clearing the flag makes a repeat call
        // return early, so the same replies are never inserted twice.
        if (info.getTreeGrade() != 2)return;
        if (!info.isOpen())return;
        info.setOpen(false);
        // Replies are read from Comment.replys by the comment's commentId and inserted directly after
        // it in the flat list.
        List<CommentSingleInfo> result = Comment.replys.get(info.getCommentId());
        // When no replies are stored, nothing is inserted but the list is still redrawn.
        if (result != null) comments.addAll(index + 1, result);
        getView().onAllCommentsLoaded(getHeaderInfo().getCommentsCount(), comments);
    }

    @Override
    public void deleteNote() {
        // The body is a JSON array holding just the noteId, sent as the "params" value to the note
        // delete path.
        JSONArray jsonArray = new JSONArray();
        jsonArray.add(noteId);
        Map<String, String> params = new HashMap<>();
        params.put("params", JSON.toJSONString(jsonArray));
        new Fetcher.Build<NetInfo<Boolean>>().setParams(params).setPostParamsType(0).setHeadParams(headParams).setCacheType(CacheMode.NET_ONLY).setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
            @Override
            public void showError(int errorCode, String errorMsg) {
                PluginRely.showToast(errorMsg);
                getView().hideProgressDialog();
            }

            @Override
            public void showView(NetInfo<Boolean> data, boolean isCache) {
                // Success requires non-null data; a null payload is routed to showError with -1
                // and the server message.
                if (null != data.getData()){
                    getView().hideProgressDialog();
                    getView().setResultData(1);
                    getView().finish();
                }else {
                    showError(-1, data.getMsg());
                }

            }
        }).build(Comment.DeleteCommentFetcher.class).fetch_Delete(UrlManager.getBasePath() + "/api/front/books/note/delete");
    }

    @Override
    public void deleteComment() {
        // Does nothing unless a comment was selected with selectComment.
        if (selectedComment == null)return;
        getView().showProgressDialog("");
        JSONArray jsonArray = new JSONArray();
        jsonArray.add(selectedComment.getCommentId());
        Map<String, String> params = new HashMap<>();
        params.put("params", JSON.toJSONString(jsonArray));
        new Fetcher.Build<NetInfo<Boolean>>().setParams(params).setHeadParams(headParams).setPostParamsType(0).setCacheType(CacheMode.NET_ONLY).setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
            @Override
            public void showError(int errorCode, String errorMsg) {
                PluginRely.showToast(errorMsg);
                getView().hideProgressDialog();
                // A failure clears the selection, so the next action starts fresh.
                selectComment(-1);
            }

            @Override
            public void showView(NetInfo<Boolean> data, boolean isCache) {
                getView().hideProgressDialog();
                // The row is removed by selectedIndex before selectComment(-1), because that call
                // resets the index to -1.
                comments.remove(selectedIndex);
                getHeaderInfo().setCommentsCount(getHeaderInfo().getCommentsCount() - 1);
                getView().onAllCommentsLoaded(getHeaderInfo().getCommentsCount(), comments);
                selectComment(-1);
                getView().setResultData(2);
            }
        }).build(Comment.DeleteCommentFetcher.class).fetch_Delete(UrlManager.getBasePath() + "/api/front/books/reply/delete");
    }


}
