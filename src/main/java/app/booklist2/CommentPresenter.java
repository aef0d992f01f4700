/*
 * Drives a note's comment detail screen. onCreate reads the note id from the view's arguments,
 * onStart loads the header once, and paged requests fill the base-class comments and likers lists
 * that the view renders. The comment and like lists each reuse one fetcher whose form map is
 * refilled from the shared page parameters before every post, while replies, likes, deletes and
 * reply expansion build one-off fetchers. comments is a flat list in which a root comment is
 * followed by its currently shown replies: each reply's showIndex is its offset under the root,
 * and the root's showCount is how many there are. Row actions first record the row through
 * selectComment, and the reply, expand, collapse and delete paths clear it with selectComment(-1)
 * once they finish.
 */
package app.booklist2;

import android.os.Bundle;

import com.alibaba.fastjson.JSON;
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

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommentPresenter extends BaseCommentPresenter {

    /**
     * Reused for every page of the comment list, with commentParams as its form body;
     * fetchCommentsPage refills that map before each post.
     */
    public final Fetcher<NetInfo<NetPagerInfo<CommentSingleInfo>>> commentFetcher;

    public final Map<String, String> commentParams;

    /**
     * Same pattern for the likers list: the fetcher is reused across pages, and fetchLikesPage
     * refills likeParams before each post.
     */
    public final Fetcher<NetInfo<NetPagerInfo<CommentUser>>> likesFetcher;

    public final Map<String, String> likeParams;

    /**
     * Guards onStart so the header is requested only on this presenter's first start, not each
     * time the screen starts again.
     */
    public boolean needLoad = true;

    /**
     * Page request shared by the comment and like lists. The size is fixed at 10 in the
     * constructor and the model is set to the note id in onCreate, so only current changes per
     * call. The size matches the fewer-than-10 test that marks the end of a list.
     */
    public final PageParams<String> commentPageParams = new PageParams<>();

    public CommentPresenter(CommentDetailFragment view) {
        super(view);
        commentPageParams.setSize(10L);
        commentParams = new HashMap<>();
        likeParams = new HashMap<>();
        // Handles a page of comments. A short page (fewer than 10 records) marks the end. Page 1
        // replaces the list so a refresh doesn't duplicate rows, and later pages append. For
        // example, a response with current 3 and 4 records sets commentsPage to 3, appends the 4
        // rows and stops further loading.
        Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<CommentSingleInfo>>> onCommentFetch = new Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<CommentSingleInfo>>>() {
            @Override
            public void showError(int errorCode, String msg) {
                // An error on the first page leaves nothing to show, so the view switches to its
                // error state; on later pages the rows already listed stay and only a toast
                // appears.
                if (commentsPage == 1) {
                    getView().showError();
                }
                PluginRely.showToast(msg);
            }

            @Override
            public void showView(NetInfo<NetPagerInfo<CommentSingleInfo>> result, boolean FromCache) {
                if (result.getData() != null) {
                    NetPagerInfo<CommentSingleInfo> pagerInfo = result.getData();
                    if (pagerInfo.getRecords() != null && !pagerInfo.getRecords().isEmpty()) {
                        if (pagerInfo.getRecords().size() < 10) {
                            getView().showNoMoreData();
                        }
                        // Keeps the page number the server reports; loadNextPage adds one to it.
                        commentsPage = (int) pagerInfo.getCurrent();
                        if (comments == null) {
                            comments = pagerInfo.getRecords();
                        } else {
                            if (commentsPage == 1) {
                                comments.clear();
                            }
                            comments.addAll(pagerInfo.getRecords());
                        }
                        if (comments == null || comments.size() == 0) {
                            if (commentsPage == 1) {
                                getView().showError();
                                return;
                            }
                        }
                        // Reads the comment total from the header, so this path expects
                        // loadHeadDetail to have succeeded first.
                        getView().onAllCommentsLoaded(getHeaderInfo().getCommentCount(), comments);
                    } else {
                        // An empty page means the list has ended; on page 1 it also means there
                        // are no comments at all.
                        getView().showNoMoreData();
                        // This branch checks commentsPage when deciding whether to show the empty
                        // view.
                        if (commentsPage == 1) {
                            getView().showError();
                        }
                    }
                } else {
                    // No data object: paging stops and the server's message is shown.
                    getView().showNoMoreData();
                    PluginRely.showToast(result.getMsg());
                }
            }
        };
        commentFetcher = new Fetcher.Build<NetInfo<NetPagerInfo<CommentSingleInfo>>>()
                        .setDefHeadContent()
                        .setPostParamsType(0)
                        .setParams(commentParams)
                        .setOnFetchListener(onCommentFetch)
                        .build(json -> JSON.parseObject(json, new CommentPageType(CommentPresenter.this)));

        // Same flow as the comment listener, for the users who liked the note. Here pages are
        // always appended, page 1 included.
        Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<CommentUser>>> onLikeFetch =
                new Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<CommentUser>>>() {
                    @Override
                    public void showError(int errorCode, String msg) {
                        if (likesPage == 1) {
                            getView().showError();
                        }
                        PluginRely.showToast(msg);
                    }

                    @Override
                    public void showView(NetInfo<NetPagerInfo<CommentUser>> result, boolean FromCache) {
                        if (result.getData() != null) {
                            NetPagerInfo<CommentUser> pagerInfo = result.getData();
                            if (pagerInfo.getRecords() != null && !pagerInfo.getRecords().isEmpty()) {
                                if (pagerInfo.getRecords().size() < 10) {
                                    getView().showNoMoreData();
                                }
                                likesPage = (int) pagerInfo.getCurrent();
                                if (likers == null) {
                                    likers = pagerInfo.getRecords();
                                } else {
                                    likers.addAll(pagerInfo.getRecords());
                                }
                                if (likers == null || likers.size() == 0) {
                                    if (likesPage == 1) {
                                        getView().showError();
                                        return;
                                    }
                                }
                                // Reads the like total from the header, so this path expects the
                                // header to be loaded.
                                getView().onLikersLoaded(getHeaderInfo().getLikesCount(), likers);
                            } else {
                                getView().showNoMoreData();
                                if (likesPage == 1) {
                                    getView().showError();
                                }
                            }
                        } else {
                            // Unlike the comment listener, a missing data object here also
                            // switches the view to its error state.
                            getView().showNoMoreData();
                            PluginRely.showToast(result.getMsg());
                            getView().showError();
                        }
                    }
                };
        likesFetcher = new Fetcher.Build<NetInfo<NetPagerInfo<CommentUser>>>()
                        .setDefHeadContent()
                        .setPostParamsType(0)
                        .setParams(likeParams)
                        .setOnFetchListener(onLikeFetch)
                        .build(json -> JSON.parseObject(json, new CommentLikesPageType(CommentPresenter.this)));
    }

    /**
     * Narrows the header held by the base class to CommentHeadDetailInfo; any other stored type
     * would throw ClassCastException.
     */
    @Override
    public CommentHeadDetailInfo getHeaderInfo() {
        return (CommentHeadDetailInfo) super.getHeaderInfo();
    }

    @Override
    public void onStart() {
        super.onStart();
        // Clearing the flag before the call keeps later onStart calls from reloading the header.
        if (needLoad) {
            needLoad = false;
            loadHeadDetail();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The note id comes from the fragment arguments under "noteId"; a missing key reads as 0.
        // The id feeds the header request, the page model, and the reply and like bodies. Without
        // arguments the id keeps its prior value.
        Bundle mBundle = getView().getArguments();
        if (mBundle != null) {
            noteSessionId = mBundle.getLong("noteId");
            commentPageParams.setModel(String.valueOf(noteSessionId));
        }
    }

    //加载顶部内容
    private void loadHeadDetail() {
        // Fetches the note header from the network only, bypassing the cache, with id as a request
        // parameter. On success it becomes the header that counts and book info are read from, and
        // the view binds it. A null data object leaves the previous header in place.
        new Fetcher.Build<NetInfo<CommentHeadDetailInfo>>()
                .setCacheType(CacheMode.NET_ONLY)
                .setParams("id", String.valueOf(noteSessionId))
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<CommentHeadDetailInfo>>() {
                    @Override
                    public void showView(NetInfo<CommentHeadDetailInfo> result, boolean FromCache) {
                        if (result.getData() != null) {
                            setHeaderInfo(result.getData());
                            getHeaderInfo().setExtType(1);
                            getView().bindHeaderInfo(getHeaderInfo());
                        }
                    }
                })
                .build(json -> JSON.parseObject(json, new CommentHeadType(CommentPresenter.this)))
                .fetch(UrlManager.getBasePath() + "/api/front/reading/trendsInfo");
    }

    /**
     * 加载某一页
     */
    @Override
    public void fetchCommentsPage(int page) {
        // Only current changes here; size 10 and the note id stay as set at construction and in
        // onCreate. The whole page object is serialized to JSON and sent as the single form field
        // "params".
        commentPageParams.setCurrent(page);
        commentParams.put("params", JSON.toJSONString(commentPageParams));
        commentFetcher.fetch_Post(UrlManager.getBasePath() + "/api/front/reading/trends/comments");//加载话题的评论
    }

    @Override
    public void loadNextPage() {
        // tabType 0 is the comment tab, and any other value pages the likers. Both continue from
        // the page the server last reported; for example, commentsPage 2 requests page 3.
        if (tabType == 0) {
            fetchCommentsPage(commentsPage + 1);
        } else {
            fetchLikesPage(likesPage + 1);
        }
    }

    /**
     * 加载某一页
     */
    @Override
    public void fetchLikesPage(int page) {
        // Shares commentPageParams with the comment list, so this also overwrites its current.
        // Each fetch sets current first, so every request still carries the page it asked for.
        commentPageParams.setCurrent(page);
        likeParams.put("params", JSON.toJSONString(commentPageParams));
        likesFetcher.fetch_Post(UrlManager.getBasePath() + "/api/front/reading/trends/likes");//获取话题点赞列表
    }

    /**
     * 保存回复
     */
    @Override
    public void sendComment(String reply){
        // Posts either a top-level comment on the note or a reply to the selected row, depending
        // on buildReplyParams. Both callbacks close the progress dialog.
        getView().showProgressDialog("发布中...");
        Fetcher<NetInfo<CommentSingleInfo>> fetchSaveForm =
                new Fetcher.Build<NetInfo<CommentSingleInfo>>()
                        .setDefHeadContent()
                        .setJsonParams(buildReplyParams(reply).toJSONString())
                        .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<CommentSingleInfo>>() {
                            @Override
                            public void showError(int errorCode, String msg) {
                                getView().hideProgressDialog();
                                PluginRely.showToast(msg);
                                // A failed send drops the selection, so the next send goes to the
                                // note itself unless a row is selected again.
                                selectComment(-1);
                            }

                            @Override
                            public void showView(NetInfo<CommentSingleInfo> result, boolean FromCache) {
                                getView().hideProgressDialog();
                                // Updates the local list and counts from the returned reply
                                // instead of reloading everything.
                                insertReply(result.getData());//评论成功
                                getView().setResultData(2);
                            }
                        })
                        .build(json -> JSON.parseObject(json, new SingleCommentType(CommentPresenter.this)));
        fetchSaveForm.fetch_Post(UrlManager.getBasePath() + "/api/front/reading/trends/save/reply");//评论话题或回复
    }

    /**
     * 插入一个回复
     */
    private void insertReply(CommentSingleInfo replyInfo) {
        // No selection means the new item is a top-level comment. The count goes up; on the
        // comment tab the list is rebuilt from page 1, and on the likes tab the view switches to
        // the comment tab instead.
        if (selectedComment == null) {
            getHeaderInfo().setCommentCount(getHeaderInfo().getCommentCount() + 1);//评论数量+1
            if (tabType == 1) {//如果是在点赞页，那么切换到评论页
                getView().setDefaultTab(0);
            } else {
                fetchCommentsPage(1);
            }
            return;
        }
        // The reply goes directly below the selected row, whether that row is a root or one of its
        // shown replies.
        comments.add(selectedIndex + 1, replyInfo);//在当前评论下方插入该回复
        getHeaderInfo().setCommentCount(getHeaderInfo().getCommentCount() + 1);
        CommentSingleInfo parent = selectedComment.getParent();
        // Replying to a root comment: the three cases below keep replyCount, showCount and the
        // showIndex layout consistent.
        if (parent == null) {
            // The root had no replies, so the new one is both its only reply and its only shown
            // reply.
            if (selectedComment.getReplyCount() <= 0) {
                selectedComment.setReplyCount(1);
                selectedComment.setShowCount(1);
                replyInfo.setShowIndex(0);
                replyInfo.setParent(selectedComment);
                getView().onCommentsLoaded(getHeaderInfo().getCommentCount(), selectedIndex, comments);
                selectComment(-1);
                return;
            }
            // The root has replies but none are expanded: the total grows by one, and only the new
            // reply is shown, at offset 0.
            if (selectedComment.getShowCount() <= 0) {
                selectedComment.setReplyCount(selectedComment.getReplyCount() + 1);
                selectedComment.setShowCount(1);
                replyInfo.setShowIndex(0);
                replyInfo.setParent(selectedComment);
                getView().onCommentsLoaded(getHeaderInfo().getCommentCount(), selectedIndex, comments);
                selectComment(-1);
                return;
            }
            // The root already shows replies. The new one sits right after the root at offset 0,
            // so the shown replies after it shift down. For example, with 2 shown, showCount
            // becomes 3 and updateShowIndexes renumbers the three rows after the root as 0, 1, 2.
            selectedComment.setReplyCount(selectedComment.getReplyCount() + 1);
            selectedComment.setShowCount(selectedComment.getShowCount() + 1);
            replyInfo.setShowIndex(0);
            replyInfo.setParent(selectedComment);
            updateShowIndexes(selectedIndex, selectedComment);
            getView().onCommentsLoaded(getHeaderInfo().getCommentCount(), selectedIndex, comments);
            selectComment(-1);
            return;
        }
        // Replying to a reply: the counts go to its root, whose index is the selected index minus
        // (showIndex + 1). For example, selectedIndex 7 with showIndex 2 gives root 4; with 3
        // shown, the reply lands at 8 and rows 5 to 8 are renumbered 0 to 3.
        parent.setReplyCount(parent.getReplyCount() + 1);
        parent.setShowCount(parent.getShowCount() + 1);
        replyInfo.setParent(parent);
        int showIndex = selectedComment.getShowIndex();
        updateShowIndexes(selectedIndex - (showIndex + 1), parent);
        getView().onCommentsLoaded(getHeaderInfo().getCommentCount(), selectedIndex, comments);
        selectComment(-1);
    }

    //刷新根评论下已显示子评论的showIndex
    private void updateShowIndexes(int startPos, CommentSingleInfo commentSingleInfo) {
        // Only a root with replies has a shown block to renumber. Precondition: startPos is the
        // root's index and showCount shown replies follow it in comments, otherwise get() goes out
        // of range. The row at startPos+1+i gets showIndex i.
        if (commentSingleInfo.getParent() != null || commentSingleInfo.getReplyCount() <= 0) {
            return;
        }
        int showCount = commentSingleInfo.getShowCount();
        if (showCount > 0) {
            for (int i = 0; i < showCount; i++) {
                comments.get(startPos + i + 1).setShowIndex(i);
            }
        }
    }

    /**
     * Builds the JSON body for sendComment. With no selection, only the content and the note id
     * are sent, which posts on the note itself. A grade 1 selection is the thread root; for grade
     * 2 or 3 the thread root is the selection's parent, and toReplyId names the selection.
     */
    private JSONObject buildReplyParams(String replyContent) {
        JSONObject params = new JSONObject();
        params.put("content", replyContent);
        if (selectedComment != null) {
            int grade = selectedComment.getTreeGrade();
            if (grade == 1) {//如果回复的是一级评论
                params.put("rootReplyId", selectedComment.getId());//此时rootReplyId应该为被评论的评论的id
                params.put("toReplyId", 0);//toReplyId应该为0
            }
            if (grade == 2 || grade == 3) {//如果评论的为子评论
                params.put("rootReplyId", selectedComment.getParent().getId());
                params.put("toReplyId", selectedComment.getId());
            }
            // Requires the selected comment to have an author; the reply is addressed to that user
            // whatever the grade.
            params.put("toUserId", selectedComment.getAuthor().getId());
        }
        params.put("trendsId", String.valueOf(noteSessionId));//话题id
        return params;
    }

    /**
     * 点赞
     */
    @Override
    public void toggleLike(int type, int replyPos) {
        // The request body and the success handling both read the header, so the call does nothing
        // until it is loaded.
        if (getHeaderInfo() == null) {
            return;
        }
        getView().showProgressDialog(null);
        new Fetcher.Build<NetInfo<Boolean>>()
                .setCacheType(CacheMode.NET_ONLY)
                .setDefHeadContent()
                .setJsonParams(buildLikeParams(type, replyPos).toJSONString())
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
                    @Override
                    public void showError(int errorCode, String msg) {
                        getView().hideProgressDialog();
                        PluginRely.showToast(msg);
                    }

                    @Override
                    public void showView(NetInfo<Boolean> result, boolean FromCache) {
                        getView().hideProgressDialog();
                        // type 1 targets the note itself; any other type targets the comment at
                        // replyPos.
                        if (type == 1) {//话题点赞成功
                            // Flips the local state rather than reloading. For example, liked with
                            // 12 likes becomes not liked with 11, and not liked with 12 becomes
                            // liked with 13.
                            int likesCount = getHeaderInfo().getLikesCount();//获取原来的点赞数
                            boolean isLike = getHeaderInfo().isLike();//获取原来的点赞状态
                            getHeaderInfo().setLike(!isLike);//更新状态
                            getHeaderInfo().setLikesCount(isLike ? likesCount - 1 : likesCount + 1);//更新点赞数量
                            // Builds an entry for the current user so the likers list can change
                            // in place. Removal goes through List.remove(Object), so it matches by
                            // CommentUser equality.
                            CommentUser user = new CommentUser();//构造点赞的数据
                            user.setAvatar(UserDataManager.getInstance().getCurrentUser().getAvatar());//头像
                            user.setId(UserDataManager.getInstance().getUserId());//id
                            user.setNickName(UserDataManager.getInstance().getCurrentUser().getNickName());//昵称
                            // If likers has not been loaded yet, it stays null and the next likes
                            // page fills it.
                            if (likers != null) {//如果点赞列表不为空
                                if (isLike) {//原来点过赞就删除
                                    likers.remove(user);
                                } else {//原来没点赞就插入到头部
                                    likers.add(0, user);
                                }
                                if (tabType == 1) {//若为点赞页，刷新点赞列表
                                    getView().onLikersLoaded(getHeaderInfo().getLikesCount(), likers);
                                }
                            }
                            getView().onLikeStatusChanged(type);
                        } else {//评论点赞成功
                            // The row is looked up again on success, so replyPos must still point
                            // to the comment it pointed to when the request was sent.
                            CommentSingleInfo reply = comments.get(replyPos);
                            boolean isLike = reply.isLike();
                            int likesCount = reply.getLikesCount();
                            reply.setLike(!isLike);
                            reply.setLikesCount(isLike ? likesCount - 1 : likesCount + 1);
                            getView().onAllCommentsLoaded(getHeaderInfo().getCommentCount(), comments);
                        }
                        getView().setResultData(2);
                    }
                })
                .build(json -> JSON.parseObject(json, new LikeResultType(CommentPresenter.this)))
                .fetch_Post(UrlManager.getBasePath() + "/api/front/reading/like");
    }

    /**
     * Body for toggleLike. partyId is always the note id. dataId is the header id for type 1 or
     * the comment's id otherwise, and isUnLike is sent as the opposite of the current like flag.
     */
    private JSONObject buildLikeParams(int type, int pos) {
        JSONObject params = new JSONObject();
        params.put("partyId", String.valueOf(noteSessionId));
        if (type == 1) {//话题
            params.put("dataId", String.valueOf(getHeaderInfo().getId()));//话题id
            params.put("isUnLike", !getHeaderInfo().isLike());
        } else {//评论
            CommentSingleInfo comment = comments.get(pos);
            params.put("dataId", String.valueOf(comment.getId()));//评论id
            params.put("isUnLike", !comment.isLike());
        }
        params.put("type", type);
        return params;
    }

    @Override
    public void expandReplies(int pos){
        // Loads the next page of replies, 5 per page, under a thread root. Nothing is requested
        // without a header or a valid selection.
        if (getHeaderInfo() == null) {
            PluginRely.showToast("退出重新进入！");
            return;
        }
        selectComment(pos);
        if (selectedComment == null) {
            PluginRely.showToast("退出重新进入！");
            return;
        }
        CommentSingleInfo root = selectedComment;
        // A reply row resolves to its root, because the page state and the shown count live on the
        // root.
        if (root.getParent() != null) {
            root = selectedComment.getParent();
        }
        // The root's stored page is the last page already shown. With none, page 1 is requested;
        // otherwise, for example, a stored current of 2 requests page 3.
        PageParams<Object> pageParams = root.getPage();
        PageParams<Object> pageParamsReq = new PageParams<>();
        pageParamsReq.setModel(root.getId());
        pageParamsReq.setSize(5L);
        //分页
        if (pageParams == null) {
            pageParamsReq.setCurrent(1L);
        } else {
            pageParamsReq.setCurrent(pageParams.getCurrent() + 1L);
        }
        getView().showProgressDialog("加载中");
        new Fetcher.Build<NetInfo<NetPagerInfo<CommentSingleInfo>>>()
                .setDefHeadContent()
                .setJsonParams(JSON.toJSONString(pageParamsReq))
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<CommentSingleInfo>>>() {

                    @Override
                    public void showView(NetInfo<NetPagerInfo<CommentSingleInfo>> baseBean, boolean FromCache) {
                        getView().hideProgressDialog();
                        NetPagerInfo<CommentSingleInfo> pagerInfo = baseBean.getData();
                        if (pagerInfo == null) {
                            showError(-1, "数据异常！");
                            return;
                        }
                        //更新二级根节点
                        CommentSingleInfo rootNode = selectedComment;
                        // The root's index is recomputed from the selected row by the same rule as
                        // in insertReply.
                        int rootNodeIndex = selectedIndex;
                        if (rootNode.getParent() != null) {
                            rootNode = selectedComment.getParent();
                            rootNodeIndex = selectedIndex - (selectedComment.getShowIndex() + 1);
                        }
                        // Stores the page the server returned as the root's last loaded page. This
                        // happens before the empty-records check, so an empty page still advances
                        // it.
                        pageParamsReq.setCurrent(pagerInfo.getCurrent());
                        rootNode.setPage(pageParamsReq);//已读页码
                        List<CommentSingleInfo> list = pagerInfo.getRecords();
                        if (list == null || list.isEmpty()) {
                            showError(-1, "数据异常！");
                            return;
                        }
                        setParentOfAll(list, rootNode);//设置父亲
                        rootNode.setShowCount(rootNode.getShowCount() + list.size());
                        // New replies go right after the selected row, and the root's shown count
                        // grows by their number. For example, with the root at 4, 2 shown and the
                        // last shown row (6) selected, 5 replies fill rows 7 to 11, and
                        // updateShowIndexes numbers rows 5 to 11 as 0 to 6.
                        comments.addAll(selectedIndex + 1, list);
                        updateShowIndexes(rootNodeIndex, rootNode);
                        getView().onCommentsLoaded(getHeaderInfo().getCommentCount(), selectedIndex, comments);
                        selectComment(-1);
                    }

                    @Override
                    public void showError(int errorCode, String msg) {
                        getView().hideProgressDialog();
                        PluginRely.showToast(msg);
                        selectComment(-1);
                    }
                })
                .build(json -> JSON.parseObject(json, new ReplyPageType(CommentPresenter.this)))
                .fetch_Post(UrlManager.getBasePath() + "/api/front/reading/trends/reply");
    }

    //设置所有子评论的父亲
    private void setParentOfAll(List<CommentSingleInfo> children, CommentSingleInfo root) {
        for (int i = 0; i < children.size(); i++) {
            CommentSingleInfo node = children.get(i);
            node.setParent(root);
        }
    }

    /**
     * 收起回复
     */
    @Override
    public void collapseReplies(int position){
        // Removes every shown reply of the thread, without a request to the server.
        if (getHeaderInfo() == null) {
            PluginRely.showToast("退出重新进入！");
            return;
        }
        selectComment(position);
        if (selectedComment == null) {
            PluginRely.showToast("退出重新进入！");
            return;
        }
        CommentSingleInfo root = selectedComment;//收缩的时候root不一定等于selectedComment
        if (root.getParent() != null) {
            root = selectedComment.getParent();
        }
        // count is the number of shown replies, not the root's total.
        int count = root.getShowCount();
        // Treats position as the thread's last shown reply. For example, position 9 with 4 shown
        // gives start 6; removing at index 6 four times deletes rows 6 to 9, because the list
        // shifts after each removal.
        int start = position + 1 - count;//收缩回复删除起点
        //删除所有子评论
        for (int i = 0; i < count; i++) {
            comments.remove(start);
        }
        // Resetting the page to 0 makes the next expandReplies request page 1 again.
        root.setShowCount(0);
        PageParams<Object> pageParams = root.getPage();
        if (pageParams != null) {
            pageParams.setCurrent(0L);
        }
        // Scrolls to the row just before the removed block, which under the layout rule is the
        // root.
        int scrollPosition = start > 0 ? start - 1 : start;
        getView().onCommentsLoaded(getHeaderInfo().getCommentCount(), scrollPosition, comments);
        selectComment(-1);
    }

    @Override
    public void deleteNote() {
        // Deletes the whole note by its header id; on success the view gets result code 1 and
        // closes.
        if (getHeaderInfo() == null) {
            PluginRely.showToast("数据异常，请重新进入！");
            return;
        }
        JSONObject body = new JSONObject();
        body.put("id", getHeaderInfo().getId());
        body.put("content", "强制删除");
        Comment.DeleteCommentFetcher fetchDelete = (Comment.DeleteCommentFetcher)
                new Fetcher.Build<NetInfo<Boolean>>()
                        .setDefHeadContent()
                        .setJsonParams(body.toJSONString())
                        .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
                            @Override
                            public void showView(NetInfo<Boolean> result, boolean FromCache) {
                                // A response with no data is handled as an error carrying the
                                // server's message.
                                if (result.getData() != null) {
                                    getView().hideProgressDialog();
                                    getView().setResultData(1);
                                    getView().finish();
                                } else {
                                    showError(-1, result.getMsg());
                                }
                            }

                            @Override
                            public void showError(int code, String msg) {
                                PluginRely.showToast(msg);
                                getView().hideProgressDialog();
                            }
                        })
                        .build(Comment.DeleteCommentFetcher.class);
        fetchDelete.fetch_Post(UrlManager.getBasePath() + "/api/front/reading/deleteTrends");
    }

    /**
     * Applies a server-side delete to the local list. For a reply, this drops its row, lowers the
     * root's totals and renumbers the remaining shown replies from the root's index.
     */
    private void removeReply() {
        comments.remove(selectedIndex);//删除评论
        getHeaderInfo().setCommentCount(getHeaderInfo().getCommentCount() - 1);//数量-1
        CommentSingleInfo parent = selectedComment.getParent();
        if (parent != null) {
            parent.setReplyCount(parent.getReplyCount() - 1);//找到父nodeInfo来更新总数量
            parent.setShowCount(parent.getShowCount() - 1);//更新显示数量
            int showIndex = selectedComment.getShowIndex();
            int startPosition = selectedIndex - (showIndex + 1);
            updateShowIndexes(startPosition, parent);
            getView().onAllCommentsLoaded(getHeaderInfo().getCommentCount(), comments);
            selectComment(-1);
            return;
        }
        // For a root: once its own row is removed, its shown replies slide to the same index, so
        // removing at selectedIndex childCount times deletes them, and the bound check stops early
        // at the list's end. The total drops by 1 plus childCount, for example by 4 for a root
        // with 3 shown replies.
        int childCount = selectedComment.getShowCount();
        if (childCount > 0) {
            for (int i = 0; i < childCount; i++) {
                if (selectedIndex < comments.size()) {
                    comments.remove(selectedIndex);
                } else {
                    break;
                }
            }
            getHeaderInfo().setCommentCount(getHeaderInfo().getCommentCount() - childCount);//话题回复减去子回复数量
        }
        getView().onAllCommentsLoaded(getHeaderInfo().getCommentCount(), comments);
        selectComment(-1);
    }

    @Override
    public void deleteComment() {
        // Deletes the selected row. The selection must still match that row when the response
        // arrives, because removeReply uses selectedIndex and selectedComment.
        if (selectedComment == null) {
            PluginRely.showToast("数据异常，请重新进入");
            return;
        }
        getView().showProgressDialog("删除中...");
        Comment.DeleteCommentFetcher fetchDelete = (Comment.DeleteCommentFetcher)
                new Fetcher.Build<NetInfo<Boolean>>()
                        .setParams("id", String.valueOf(selectedComment.getId()))
                        .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
                            @Override
                            public void showError(int errorCode, String msg) {
                                PluginRely.showToast(msg);
                                getView().hideProgressDialog();
                                selectComment(-1);
                            }

                            @Override
                            public void showView(NetInfo<Boolean> result, boolean FromCache) {
                                getView().hideProgressDialog();
                                removeReply();//服务端删除回复成功
                                getView().setResultData(2);
                            }
                        })
                        .build(Comment.DeleteCommentFetcher.class);
        fetchDelete.fetch_Post(UrlManager.getBasePath() + "/api/front/reading/trends/delete/reply");
    }

    @Override
    public Chapter_Sign getShareChapterSign() {
        // Returns null while no header is present.
        if (getHeaderInfo() == null) {
            return null;
        }
        return getHeaderInfo().toShareChapterSign();
    }

    @Override
    public BookDetail getBookDetail() {
        if (getHeaderInfo() == null) {
            return null;
        }
        return getHeaderInfo().toDetail();
    }

    @Override
    public void openBookDetail() {
        if (getHeaderInfo() == null) {
            return;
        }
        // Prefers the nested book object when present; otherwise it uses the book fields on the
        // header itself.
        if (getHeaderInfo().getBook() != null) {
            PluginRely.openBookDetail(String.valueOf(getHeaderInfo().getBook().getBookId()), getHeaderInfo().getBook().getBookVersion(),
                    getHeaderInfo().getBook().getBookName(), getHeaderInfo().getBook().getBookType());
        } else {
            PluginRely.openBookDetail(String.valueOf(getHeaderInfo().getBookId()), getHeaderInfo().getBookVersion(),
                    getHeaderInfo().getBookName(), getHeaderInfo().getBookType());
        }
    }
}
