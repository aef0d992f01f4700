/*
 * Keeps the comment list and the list of users who liked one book list (identified by dataId, sent
 * with type "BOOK_LIST") and drives the BookListFragment it gets from the presenter. Two
 * long-lived fetchers load top-level comments and liking users ten per page, and their listeners
 * merge each page into `comments` or `stars`; a tab is loaded the first time it is selected
 * through onActionClick. Replies live in the same flat `comments` list, right after their
 * top-level comment; each reply points to it through parent, and the head's showCount and each
 * reply's showIndex record which replies are shown. open, close, deleteSuccess and commentsSuccess
 * must keep those three values in step with the list. Adapter positions from the view become list
 * indices by subtracting adapterPosition + 1, and the resolved row stays in
 * selectCommentItem/selectCommentIndex until the request that uses it ends, when it is cleared
 * with -1.
 */
package com.selmero.reader.model.bean;

import android.content.Context;
import android.view.View;

import androidx.core.content.ContextCompat;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.callback.OnActionClickListener;
import com.selmero.reader.dao.AccountPermissionManager;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.CommentUser;
import com.selmero.reader.fetcher.Comment;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.resources.R;
import com.selmero.reader.ui.dialog.BottomLineDialog;
import com.selmero.reader.util.Util;

import app.booklist.BookListFragment;

import app.booklist2.BookListPresenter;

import java.util.List;

//tab切换管理类

public class CommentControlInfo implements OnActionClickListener {

    //分页数量
    private final int pager_size = 10;
    /**
     * Reused for every page of top-level comments; the request body is set on its builder just
     * before each post in requestCommentList.
     */
    private final Fetcher<NetInfo<NetPagerInfo<CommentSingleInfo>>> fetcher_comment;
    /**
     * Shares one JSONObject model with params_star (set in the constructor), so only the page
     * number differs between the two requests.
     */
    private final PageParams<JSONObject> params_comment;

    //未切换过，默认为-1，显示顺序：评论，赞
    private int currentItem = -1;
    /**
     * Both start true and are rewritten by each fetched page; selectedTab copies the stored flag
     * back to the view when it shows a list that is already loaded.
     */
    private boolean commentNoMoreData = true, starNoMoreData = true;

    private final PageParams<JSONObject> params_star;
    /**
     * Sent as "type" in every request body this class builds.
     */
    private final String commentType = "BOOK_LIST";
    /**
     * Set from outside and adjusted locally after posts, deletes and likes; a tab whose count is 0
     * cannot be selected in selectedTab.
     */
    private int commentCount, starCount;
    /**
     * Only stored and returned here; nothing in this class reads them.
     */
    private String commentStr, starStr;

    /**
     * Reused for every page of liking users, in the same way as fetcher_comment.
     */
    private final Fetcher<NetInfo<NetPagerInfo<CommentUser>>> fetcher_star;

    private final String dataId;
    /**
     * Null until the first non-empty page arrives; that page's own list is then kept and later
     * pages are appended to it.
     */
    private List<CommentUser> stars;

    /**
     * Flat list of top-level comments with their expanded replies inserted directly after them, in
     * display order.
     */
    private List<CommentSingleInfo> comments;

    /**
     * Hold the page number the server last returned (page.getCurrent()), so requestMore asks for
     * that value + 1; both start at 1.
     */
    private int current_pager_comment = 1, current_pager_star = 1;

    private final BookListPresenter mPresenter;

    //true：点赞，false：取消点赞
    private boolean isStar;

    //选中评论组，一般情况下，点击那条，那条就是被操作的数据结构
    private CommentSingleInfo selectCommentItem;
    //被选中的条目索引，通过那条数据在整个集合里面的位置进行定位
    private int selectCommentIndex;

    //列表中评论条目以上的条目数量
    private int adapterPosition;

    /**
     * Rows above the first comment in the adapter; position() and adapterPosition(int) both depend
     * on it being set before any position-based call.
     */
    public int getAdapterPosition() {
        return adapterPosition;
    }

    public void setAdapterPosition(int adapterPosition) {
        this.adapterPosition = adapterPosition;
    }

    /**
     * Only builds the request state and the two fetchers; no request is sent until a tab is
     * selected or a request method is called.
     */
    public CommentControlInfo(String dataId, BookListPresenter presenter) {
        this.mPresenter = presenter;
        this.dataId = dataId;
        params_comment = new PageParams<>();
        params_star = new PageParams<>();
        params_comment.setSize(pager_size);
        params_star.setSize(pager_size);
        JSONObject object = new JSONObject();
        object.put("type", commentType);
        object.put("dataId", dataId);
        // The same object goes into both params, so a change to one model also changes the other.
        params_comment.setModel(object);
        params_star.setModel(object);
        fetcher_comment = new Fetcher.Build<NetInfo<NetPagerInfo<CommentSingleInfo>>>().setDefHeadContent()
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<CommentSingleInfo>>>() {
                    @Override
                    public void showError(int code, String message) {
                        // First-page loads are the ones selectedTab starts behind a progress
                        // dialog, so only those hide it.
                        if (current_pager_comment == 1) {
                            getView().hideProgressDialog();
                        }
                        PluginRely.showToast(message);
                    }

                    @Override
                    public void showView(NetInfo<NetPagerInfo<CommentSingleInfo>> info, boolean fromCache) {
                        NetPagerInfo<CommentSingleInfo> page = info.getData();
                        if (page.getRecords() != null && !page.getRecords().isEmpty()) {
                            // Fewer than ten records means the last page: 7 records set no-more to
                            // true, while exactly 10 leave it false, and the next request may then
                            // come back empty and reach the else branch.
                            getView().setNoMoreData(commentNoMoreData = page.getRecords().size() < pager_size);
                            // Taken from the server instead of the requested value, so paging
                            // follows what was actually returned.
                            current_pager_comment = (int) page.getCurrent();
                            //首次请求，没数据
                            if (comments == null) {
                                // Adopts the page's list object directly, so later addAll calls
                                // grow that same list.
                                comments = page.getRecords();
                            } else {
                                //刷新
                                if (current_pager_comment == 1) {
                                    // A page-1 result on an existing list is a refresh
                                    // (commentsSuccess requests page 1 again), so the old rows are
                                    // dropped before the new ones go in.
                                    comments.clear();
                                }
                                //分页
                                comments.addAll(page.getRecords());
                            }
                            if (current_pager_comment == 1) {
                                getView().hideProgressDialog();
                            }
                            getView().showComments(comments);
                        } else {
                            // An empty page leaves the loaded comments as they are and only marks
                            // the end of the list.
                            getView().setNoMoreData(commentNoMoreData = true);
                            if (current_pager_comment == 1) {
                                getView().hideProgressDialog();
                            }
                        }
                    }
                })
                .build((json) -> JSON.parseObject(json, new TypeReference<NetInfo<NetPagerInfo<CommentSingleInfo>>>() {
                }));
        // Same flow as the comment fetcher, but it also handles a response with no data object.
        fetcher_star = new Fetcher.Build<NetInfo<NetPagerInfo<CommentUser>>>().setDefHeadContent()
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<CommentUser>>>() {

                    @Override
                    public void showError(int code, String message) {
                        if (current_pager_star == 1) {
                            getView().hideProgressDialog();
                        }
                        PluginRely.showToast(message);
                    }

                    @Override
                    public void showView(NetInfo<NetPagerInfo<CommentUser>> info, boolean fromCache) {
                        if (info.getData() != null) {
                            NetPagerInfo<CommentUser> page = info.getData();
                            if (page.getRecords() != null && !page.getRecords().isEmpty()) {
                                getView().setNoMoreData(starNoMoreData = page.getRecords().size() < pager_size);
                                current_pager_star = (int) page.getCurrent();
                                //首次请求，没数据
                                if (stars == null) {
                                    stars = page.getRecords();
                                } else {
                                    //分页
                                    stars.addAll(page.getRecords());
                                }
                                if (current_pager_star == 1) {
                                    getView().hideProgressDialog();
                                }
                                getView().showCommentUsers(stars);
                            } else {
                                getView().setNoMoreData(starNoMoreData = true);
                                if (current_pager_star == 1) {
                                    getView().hideProgressDialog();
                                }
                            }
                        } else {
                            // No data at all: the server message is shown and the dialog is hidden
                            // whatever page was requested.
                            getView().setNoMoreData(starNoMoreData = true);
                            PluginRely.showToast(info.getMsg());
                            getView().hideProgressDialog();
                        }
                    }
                })
                .build((json) -> JSON.parseObject(json, new TypeReference<NetInfo<NetPagerInfo<CommentUser>>>() {
                }));
    }

    private Context getContext() {
        return getView().getContext();
    }

    /**
     * Resolved through the presenter on every call, so callbacks use whatever view the presenter
     * holds at that moment.
     */
    private BookListFragment getView() {
        return mPresenter.getView();
    }

    //tab切换点击事件监听
    @Override
    public void onActionClick(int action, View view, Object params) {
        // Action 0 is the comment tab and 1 the like tab; other actions are ignored.
        switch (action) {
            case 0:
                selectedTab(0);
                break;
            case 1:
                selectedTab(1);
                break;
        }
    }

    //切换tab
    private void selectedTab(int item) {
        // Re-selecting the shown tab does nothing, and neither does a tab whose count is zero;
        // currentItem keeps its value in those cases.
        if (currentItem == item) {
            return;
        }
        if (item == 0 && commentCount == 0) {
            return;
        }
        if (item == 1 && starCount == 0) {
            return;
        }
        //评论
        if (item == 0) {
            // Loads lazily: the request uses current_pager_comment, which is 1 before any page has
            // arrived.
            if (comments == null || comments.size() == 0) {
                getView().showProgressDialog("");
                requestCommentList(current_pager_comment);
            } else {
                // Already loaded: the cached list and its no-more flag are shown again without a
                // request.
                getView().setNoMoreData(commentNoMoreData);
                getView().showComments(comments);
            }
        }
        //赞
        if (item == 1) {
            if (stars == null || stars.size() == 0) {
                getView().showProgressDialog("");
                requestStarList(current_pager_star);
            } else {
                getView().setNoMoreData(starNoMoreData);
                getView().showCommentUsers(stars);
            }
        }
        // Only set once the switch passes every check above.
        currentItem = item;
    }

    //加载更多，根据当前tab请求下一页
    public void requestMore() {
        // Any currentItem other than 0, including the initial -1, loads the next page of likes.
        if (currentItem == 0) {
            requestCommentList(current_pager_comment + 1);
        } else {
            requestStarList(current_pager_star + 1);
        }
    }

    //请求评论列表
    public void requestCommentList(int current) {
        // The page number is written first and the whole params object is serialized into the
        // builder, so the body matches this call's page.
        params_comment.setCurrent(current);
        fetcher_comment.build.setJsonParams(JSON.toJSONString(params_comment));
        fetcher_comment.fetch_Post(UrlManager.getBasePath() + "/api/front/common/comments/list");
    }

    //请求评论点赞用户列表
    public void requestStarList(int current) {
        params_star.setCurrent(current);
        fetcher_star.build.setJsonParams(JSON.toJSONString(params_star));
        fetcher_star.fetch_Post(UrlManager.getBasePath() + "/api/front/common/like/users");
    }

    //查看回复点击事件，直接在本地找到那一组数据并进行添加数据的操作
    public void open(int position) {
        // Resolves the clicked adapter row to a list index and selects it; the clicked row may be
        // a top-level comment or one of its shown replies.
        setSelectCommentItem(position(position));
        //防止异常
        if (selectCommentItem == null) {
            // The row could not be resolved to a comment, so nothing is requested.
            PluginRely.showToast("退出重新进入！");
            return;
        }
        //它本身就是回复
        CommentSingleInfo parent = selectCommentItem.getParent();

        CommentSingleInfo item = selectCommentItem;
        //选中的评论不是评论组
        if (parent != null) {
            // Replies are always loaded for the top-level comment, even when a reply row was
            // clicked.
            item = parent;
        }

        //查看一级评论的回复,调用此方法因为不确定是否是二次，三次进入，所以它的流程不能完全照搬
        final PageParams<Object> src = item.getPage();
        final PageParams<Object> request = new PageParams<>();
        //获取此回复列表需要传入的参数，一级评论的id
        JSONObject params = new JSONObject();
        params.put("commentId", item.getCommentId());
        params.put("dataId", dataId);
        params.put("type", commentType);
        request.setModel(params);
        request.setSize(5);
        // A comment that was never expanded has no stored page and starts at 1; close sets the
        // stored page to 0, so 0 + 1 also restarts at page 1.
        if (src == null) {
            request.setCurrent(1);
        } else {
            request.setCurrent(src.getCurrent() + 1);
        }
        //数据和评论列表进行关联
        getView().showProgressDialog("加载中");
        // One-off fetcher for a page of five replies; its callbacks read the selection fields,
        // which stay set until this request finishes.
        new Fetcher.Build<NetInfo<NetPagerInfo<CommentSingleInfo>>>().setDefHeadContent()
                .setJsonParams(JSON.toJSONString(request))
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<CommentSingleInfo>>>() {
                    @Override
                    public void showError(int code, String message) {
                        getView().hideProgressDialog();
                        PluginRely.showToast(message);
                        // showView also calls showError for a missing or empty page, so the
                        // selection is cleared on every failure path.
                        setSelectCommentItem(-1);
                    }

                    @Override
                    public void showView(NetInfo<NetPagerInfo<CommentSingleInfo>> info, boolean fromCache) {
                        getView().hideProgressDialog();
                        NetPagerInfo<CommentSingleInfo> data = info.getData();
                        if (data == null) {
                            showError(-1, "数据异常！");
                            return;
                        }
                        CommentSingleInfo target = selectCommentItem;
                        int order = selectCommentIndex;
                        //如果点击的是回复条目，取它的父评论
                        if (selectCommentItem.getParent() != null) {
                            target = selectCommentItem.getParent();
                            // Finds the head's list index from the clicked reply's offset: a reply
                            // at index 5 with showIndex 1 puts the head at 5 - (1 + 1) = 3.
                            order = selectCommentIndex - (selectCommentItem.getShowIndex() + 1);
                        }
                        // Stores the server's page number on the request and keeps it on the head,
                        // so the next open asks for the following page.
                        request.setCurrent(data.getCurrent());
                        target.setPage(request);
                        List<CommentSingleInfo> datas = data.getRecords();
                        if (datas == null || datas.isEmpty()) {
                            showError(-1, "数据异常！");
                        } else {
                            setParent(datas, target);//所有回复的父节点指向评论组
                            // showCount grows by the number of replies received, so close knows
                            // how many rows to remove later.
                            target.setShowCount(target.getShowCount() + datas.size());
                            //在原来基础上添加新数据
                            comments.addAll(selectCommentIndex + 1, datas);
                            amendChildCommentsIndex(order, target);//修正
                            //刷新界面
                            getView().updateComments(adapterPosition(selectCommentIndex), comments);
                            setSelectCommentItem(-1);
                        }
                    }
                })
                .build((json) -> JSON.parseObject(json, new TypeReference<NetInfo<NetPagerInfo<CommentSingleInfo>>>() {
                }))
                .fetch_Post(UrlManager.getBasePath() + "/api/front/common/comments/subComments");
    }

    //集合中的位置转为适配器位置
    private int adapterPosition(int position) {
        // Inverse of position(int): with adapterPosition 2, list index 3 maps to adapter row 6.
        return position + 1 + adapterPosition;
    }

    //关闭回复事件,执行流程和查看回复的流程思路类似
    //此外，它还需要删除子条目，并将此条数据的展示数设置为0，分页页码设置为0
    public void close(int position) {
        // Converts the clicked adapter row into a list index, which is reused below as the base
        // for counting rows.
        position = position(position);
        setSelectCommentItem(position);
        if (selectCommentItem == null) {
            PluginRely.showToast("退出重新进入！");
            return;
        }
        //如果点击的是回复条目，取它的父评论
        if (selectCommentItem.getParent() != null) {
            selectCommentItem = selectCommentItem.getParent();
        }
        // Counts back from the clicked row, taken as the last shown reply: head at 3 with three
        // replies at 4..6 and row 6 clicked gives order 6 + 1 - 3 = 4.
        int count = selectCommentItem.getShowCount();
        //展示的回复条目在集合中的起始位置
        int order = position + 1 - count;
        // Removing the same index repeatedly works because each removal shifts the next reply into
        // that slot; in the example, indices 4, 5 and 6 go.
        for (int i = 0; i < count; ++i) {
            //把展示的数据删除
            comments.remove(order);
        }
        // With showCount at 0, later inserts and deletes treat this head as collapsed.
        selectCommentItem.setShowCount(0);
        //重置分页
        PageParams<Object> request = selectCommentItem.getPage();
        if (request != null) {
            //恢复为初始页码
            request.setCurrent(0);
        }
        //由于评论组下面条目都是被删除了，所以数据应该刷新到上面一个条目
        if (order > 0) {
            // Steps back to the head row (3 in the example) so the view refreshes from the comment
            // that stays.
            order--;
        }
        //刷新界面
        getView().updateComments(adapterPosition(order), comments);
        // Closing has no follow-up request, so the selection is cleared here instead of in a
        // callback.
        setSelectCommentItem(-1);
    }

    //选中评论条目，自己的评论弹框提示复制和删除
    //他人的评论则展示回复提示
    public void selectedComment(int position) {
        // The selection set here stays in place for the reply hint and for deleteReply; it is
        // cleared only on the dialog's -1 and 0 actions.
        position = position(position);
        CommentSingleInfo info = setSelectCommentItem(position);
        // Only the current user's own comments get the copy/delete dialog; for anyone else's, the
        // view shows a reply hint.
        if (info.getAuthor().getId() == UserDataManager.getInstance().getUserId()) {
            BottomLineDialog.TextInfo nickName = new BottomLineDialog.TextInfo();
            nickName.text = "复制";
            BottomLineDialog.TextInfo star = new BottomLineDialog.TextInfo();
            star.text = "删除";
            star.textColor = ContextCompat.getColor(getContext(), R.color.msg_point_out);
            BottomLineDialog dialog = new BottomLineDialog(getContext());
            dialog.setDataView(nickName, star);
            dialog.setOnActionClickListener((ac, v, o) -> {
                // Action -1 from the dialog clears the selection without doing anything else.
                if (ac == -1) {
                    setSelectCommentItem(-1);
                }
                if (ac == 0) {
                    // Copies the dialog's title content, which is the comment text set on the
                    // title below.
                    Util.copyText(dialog.getTitleContent());
                    PluginRely.showToast("拷贝到剪切板");
                    setSelectCommentItem(-1);
                }
                // Delete keeps the selection because deleteReply and deleteSuccess read it.
                if (ac == 1) {
                    //删除
                    deleteReply();
                }
            });
            BottomLineDialog.TextInfo title = new BottomLineDialog.TextInfo();
            title.text = info.getContent();
            title.textSize = getContext().getResources().getDimensionPixelSize(R.dimen.dp_14);
            title.textColor = getContext().getResources().getColor(R.color.text_two_level_color);
            dialog.setTitle(title);
            dialog.show();
        } else {
            getView().showReplyHint(info);
        }
    }

    /**
     * Adapter row to list index: with adapterPosition 2, adapter row 6 gives 6 - 2 - 1 = 3.
     */
    private int position(int point) {
        return point - adapterPosition - 1;
    }

    //删除评论
    public void deleteReply() {
        // The action is skipped unless the account permission check for this function passes; the
        // same check guards star and sendComment.
        if (!AccountPermissionManager.getInstance().runFunction("meta_bookstore/bookListComment")) {
            return;
        }

        // Works on the row chosen earlier through selectedComment, so a cleared selection stops
        // the request.
        if (selectCommentItem == null) {
            PluginRely.showToast("数据异常，请重新进入");
            return;
        }

        getView().showProgressDialog("删除中...");
        JSONObject params = new JSONObject();
        params.put("id", selectCommentItem.getCommentId());
        params.put("type", commentType);

        // The built fetcher is used as a Comment.DeleteCommentFetcher so the request can be sent
        // with fetch_Delete.
        Comment.DeleteCommentFetcher fetcher = (Comment.DeleteCommentFetcher) new Fetcher.Build<NetInfo<Boolean>>().setDefHeadContent()
                .setJsonParams(params.toJSONString())
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
                    @Override
                    public void showError(int code, String message) {
                        PluginRely.showToast(message);
                        getView().hideProgressDialog();
                        //复位选中的条目
                        setSelectCommentItem(-1);
                    }

                    @Override
                    public void showView(NetInfo<Boolean> info, boolean fromCache) {
                        getView().hideProgressDialog();
                        // The local list is updated only after the server accepts the delete;
                        // updateResult(2) is sent to the view after that.
                        deleteSuccess();
                        getView().updateResult(2);
                    }
                })
                .build(Comment.DeleteCommentFetcher.class);
        fetcher.fetch_Delete(UrlManager.getBasePath() + "/api/front/common/comments");
    }

    private void deleteSuccess() {
        // Removes the selected row; commentCount drops by one for it, and below also by each
        // removed reply of a head.
        comments.remove(selectCommentIndex);
        --commentCount;
        //判断是否是带树结构的回复
        CommentSingleInfo parent = selectCommentItem.getParent();
        // A reply only changes its head's counters; the head's other shown replies are renumbered
        // so their showIndex values stay consecutive.
        if (parent != null) {
            //更新回复数
            parent.setReplyCount(parent.getReplyCount() - 1);
            parent.setShowCount(parent.getShowCount() - 1);
            int order = selectCommentItem.getShowIndex();
            //父评论在集合中的位置
            order = selectCommentIndex - (order + 1);
            //进行修正
            amendChildCommentsIndex(order, parent);
            //刷新界面
            getView().refreshItem(adapterPosition);
            getView().updateComments(selectCommentIndex, comments);
            setSelectCommentItem(-1);
        } else {
            // A top-level comment takes its shown replies along: with showCount 3 at index 2, four
            // rows are removed at index 2 and commentCount falls by four in total.
            final int size = selectCommentItem.getShowCount();
            if (size > 0) {
                for (int i = 0; i < size; ++i) {
                    // Stops early if the list runs out before the count is reached.
                    if (selectCommentIndex < comments.size()) {
                        comments.remove(selectCommentIndex);
                    }
                }
                commentCount -= size;
            }
            getView().refreshItem(adapterPosition);
            getView().updateComments(selectCommentIndex, comments);
            setSelectCommentItem(-1);
        }
    }

    //赞或取消赞
    public void star(int type, int position) {
        // Type 1 likes or unlikes the book list itself; any other type targets the comment at the
        // given adapter row.
        if (!AccountPermissionManager.getInstance().runFunction("meta_bookstore/bookListComment")) {
            return;
        }
        //修正
        int offset = position(position);
        getView().showProgressDialog(null);
        new Fetcher.Build<NetInfo<Boolean>>()
                .setCacheType(CacheMode.NET_ONLY)
                .setDefHeadContent()
                .setJsonParams(toStarParams(type, offset).toJSONString())
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
                    @Override
                    public void showError(int code, String message) {
                        getView().hideProgressDialog();
                        PluginRely.showToast(message);
                    }

                    @Override
                    public void showView(NetInfo<Boolean> info, boolean fromCache) {
                        getView().hideProgressDialog();
                        if (type == 1) {
                            //更新头条目由喜欢和不喜欢书单状态
                            isStar = !isStar;
                            // The local state flips only after the server accepts the request;
                            // starCount follows the new state by one.
                            starCount = isStar ? starCount + 1 : starCount - 1;
                            if (stars != null && !stars.isEmpty()) {
                                CommentUser user = new CommentUser();
                                user.setAvatar(UserDataManager.getInstance().getCurrentUser().getAvatar());
                                user.setId(UserDataManager.getInstance().getUserId());
                                user.setNickName(UserDataManager.getInstance().getCurrentUser().getNickName());
                                //点赞头像放到最前面
                                if (isStar) {
                                    stars.add(0, user);
                                } else {
                                    // List.remove(Object) drops only an element that
                                    // CommentUser.equals matches with this new object.
                                    stars.remove(user);
                                }
                                //刷新
                                if (currentItem == 1) {
                                    getView().showCommentUsers(stars);
                                }
                            } else {
                                if (currentItem == 1) {
                                    // No like list was loaded, so page 1 is fetched when the like
                                    // tab is showing.
                                    requestStarList(1);
                                }
                            }
                            getView().refreshItem(adapterPosition);
                            getView().updateLikeButton(isStar, starCount);
                        } else {
                            // Flips the comment's like flag and moves its count by one: liked with
                            // 12 becomes unliked with 11.
                            CommentSingleInfo parent = comments.get(offset);
                            boolean like = parent.isLike();
                            int count = parent.getLikesCount();
                            parent.setLike(!like);
                            parent.setLikesCount(like ? count - 1 : count + 1);
                            // Refreshes the adapter row that was clicked, not the list index.
                            getView().refreshItem(position);
                        }
                        getView().updateResult(2);
                    }
                }).build((json) -> JSON.parseObject(json, new TypeReference<NetInfo<Boolean>>() {
        })).fetch_Post(UrlManager.getBasePath() + "/api/front/common/like");
    }

    /**
     * Builds the like request body; isUnLike carries the negation of the like state held before
     * the toggle.
     */
    private JSONObject toStarParams(int type, int position) {
        JSONObject object = new JSONObject();
        object.put("dataId", dataId);
        object.put("isUnLike", !isStar);
        object.put("type", commentType);
        // For the book list the body stops here; a comment adds its own like state and its id as a
        // string.
        if (type == 1) {
            return object;
        }
        CommentSingleInfo info = comments.get(position);
        object.put("isUnLike", !info.isLike());
        object.put("commentId", String.valueOf(info.getCommentId()));
        return object;
    }

    //发表评论成功后更新本地数据
    private void commentsSuccess(CommentSingleInfo item) {
        //无选中条目说明是头部点击
        if (selectCommentItem == null) {
            // No selection means the header posted a new top-level comment: the count goes up and
            // the list is shown, or reloaded from page 1 if it is already on screen.
            ++commentCount;
            getView().refreshItem(adapterPosition);
            if (currentItem != 0) {
                selectedTab(0);
            } else {
                //回复列表已显示则刷新数据
                requestCommentList(1);
            }
            return;
        }
        //只要点击了回复按钮，无论是树结构回复还是顶层回复，操作流程都按照树结构回复
        //将回复添加到数据集合
        comments.add(selectCommentIndex + 1, item);
        // The new comment was placed right after the selected row, so under a head it becomes the
        // first shown reply, and under a reply it follows the clicked reply.
        ++commentCount;
        //获取点击的父
        CommentSingleInfo parent = selectCommentItem.getParent();
        // No parent means the selected row is a top-level comment.
        if (parent == null) {
            //说明是在顶层添加回复
            //新增回复数量
            if (selectCommentItem.getReplyCount() <= 0) {
                //更新回复数
                selectCommentItem.setReplyCount(1);
                //更新展示数
                selectCommentItem.setShowCount(1);
                //设置展示儿子的序号
                item.setShowIndex(0);
                //设置数据中真实的父树指针
                item.setParent(selectCommentItem);
                // First reply of a comment that had none: it is the only shown reply, with
                // showIndex 0.
                getView().refreshItem(adapterPosition);
                //刷新评论列表
                getView().updateComments(selectCommentIndex, comments);
                setSelectCommentItem(-1);
            } else {
                //判断是否已经在查看回复
                if (selectCommentItem.getShowCount() <= 0) {
                    //未查看，展示数量一定为0
                    //更新回复数
                    selectCommentItem.setReplyCount(selectCommentItem.getReplyCount() + 1);
                    //更新展示数
                    selectCommentItem.setShowCount(1);
                    //设置展示儿子的序号
                    item.setShowIndex(0);
                    //设置数据中真实的父树指针
                    item.setParent(selectCommentItem);
                    // The comment had replies but none were expanded, so only the new reply is
                    // shown; the rest stay collapsed behind replyCount.
                    getView().refreshItem(adapterPosition);
                    //刷新评论列表
                    getView().updateComments(selectCommentIndex, comments);
                    setSelectCommentItem(-1);
                    // Returns here so the expanded-head steps below do not also run.
                    return;
                }
                //承接在第一个条目的父评论下面，真实回复数+1，评论组整个树展示数+1
                selectCommentItem.setReplyCount(selectCommentItem.getReplyCount() + 1);
                //更新展示数
                selectCommentItem.setShowCount(selectCommentItem.getShowCount() + 1);
                //设置展示儿子的序号
                item.setShowIndex(0);
                //设置数据中真实的父树指针
                item.setParent(selectCommentItem);
                //修正后面的子条目序号
                amendChildCommentsIndex(selectCommentIndex, selectCommentItem);
                // The head was expanded: the new reply sits first and renumbering moves the older
                // shown replies to showIndex 1, 2 and so on.
                getView().refreshItem(adapterPosition);
                //刷新评论列表
                getView().updateComments(selectCommentIndex, comments);
                setSelectCommentItem(-1);
            }
        } else {
            //说明是在子树结构下添加回复,此方法中selectCommentItem 指向自己,parent指向顶层选中评论
            //已展开的情况
            //更新回复数
            parent.setReplyCount(parent.getReplyCount() + 1);
            //更新展示数
            parent.setShowCount(parent.getShowCount() + 1);
            //设置数据中真实的父树指针
            item.setParent(parent);
            //选中条目在评论组内的序号
            int order = selectCommentItem.getShowIndex();
            //父评论在集合中的位置
            int pCur = selectCommentIndex - (order + 1);
            //修正后面的子条目序号
            amendChildCommentsIndex(pCur, parent);
            // Reply to a reply: the head is found from the clicked reply's showIndex (index 5 with
            // showIndex 1 gives head 3), and renumbering gives the new row the clicked row's
            // showIndex + 1.
            getView().refreshItem(adapterPosition);
            //刷新评论列表
            getView().updateComments(selectCommentIndex, comments);
            setSelectCommentItem(-1);
        }
    }

    //所有条目的父都设置成parent
    private void setParent(List<CommentSingleInfo> items, CommentSingleInfo parent) {
        // Links every reply in a fetched page to the head comment so later offset arithmetic can
        // reach it.
        for (int i = 0; i < items.size(); ++i) {
            items.get(i).setParent(parent);
        }
    }

    //修正子条目key
    //这个方法一般用在子树结构的增删
    //pCur:子树根对象在集合中的位置
    //head：子树结构根对象
    private void amendChildCommentsIndex(int pCur, CommentSingleInfo head) {
        // Only acts for a top-level comment with replies; the showCount rows right after pCur get
        // showIndex 0, 1, 2 and so on, so those rows must exist in comments.
        if (head.getParent() == null) {
            //从跟开始计数
            if (head.getReplyCount() > 0) {
                final int rCount = head.getShowCount();
                if (rCount > 0) {
                    for (int i = 0; i < rCount; ++i) {
                        CommentSingleInfo c = comments.get(pCur + i + 1);
                        c.setShowIndex(i);
                    }
                }
            }
        }
    }

    //设置选中条目
    private CommentSingleInfo setSelectCommentItem(int position) {
        // A negative position clears both fields; otherwise the row is read only when the list is
        // non-empty, and the returned value is whatever selection remains.
        if (position < 0) {
            this.selectCommentItem = null;
            this.selectCommentIndex = -1;
        } else if (comments != null && comments.size() > 0) {
            this.selectCommentItem = comments.get(position);
            this.selectCommentIndex = position;
        }
        return selectCommentItem;
    }

    public boolean isStar() {
        return isStar;
    }

    public int getStarCount() {
        return starCount;
    }

    public void setStarCount(int starCount) {
        this.starCount = starCount;
    }

    public int getCommentCount() {
        return commentCount;
    }

    public void setCommentCount(int commentCount) {
        this.commentCount = commentCount;
    }

    public String getCommentStr() {
        return commentStr;
    }

    public void setCommentStr(String commentStr) {
        this.commentStr = commentStr;
    }

    public String getStarStr() {
        return starStr;
    }

    public void setStarStr(String starStr) {
        this.starStr = starStr;
    }

    public List<CommentSingleInfo> getComments() {
        return comments;
    }

    /**
     * Replaces the list that the comment fetcher and the reply operations read and change.
     */
    public void setComments(List<CommentSingleInfo> comments) {
        this.comments = comments;
    }

    public List<CommentUser> getStars() {
        return stars;
    }

    public void setStars(List<CommentUser> stars) {
        this.stars = stars;
    }

    public int getCurrentItem() {
        // Before any tab is picked it suggests comments when there are some, else likes; only when
        // both counts are 0 is the choice stored, as 0.
        if (currentItem == -1) {
            if (commentCount > 0) {
                return 0;
            }
            if (starCount > 0) {
                return 1;
            }
            currentItem = 0;
        }
        return currentItem;
    }

    public void sendComment(String comment) {
        // A reply is sent when a row is selected, and a top-level comment when none is.
        if (!AccountPermissionManager.getInstance().runFunction("meta_bookstore/bookListComment")) {
            return;
        }
        getView().showProgressDialog("发布中...");
        new Fetcher.Build<NetInfo<CommentSingleInfo>>().setDefHeadContent()
                .setJsonParams(toSendCommentParams(comment).toJSONString())
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<CommentSingleInfo>>() {
                    @Override
                    public void showError(int code, String message) {
                        getView().hideProgressDialog();
                        PluginRely.showToast(message);
                        //复位选中的条目
                        setSelectCommentItem(-1);
                    }

                    @Override
                    public void showView(NetInfo<CommentSingleInfo> info, boolean fromCache) {
                        getView().hideProgressDialog();
                        // The server's returned comment is merged locally by commentsSuccess
                        // instead of refetching the list.
                        commentsSuccess(info.getData());
                        getView().clearComment();
                        getView().updateResult(2);
                    }
                })
                .build((json) -> JSON.parseObject(json, new TypeReference<NetInfo<CommentSingleInfo>>() {
                }))
                .fetch_Post(UrlManager.getBasePath() + "/api/front/common/comments");
    }

    //不同级别评论的参数模型不一样
    private JSONObject toSendCommentParams(String content) {
        // Base body for every comment; reply fields are added only when a row is selected.
        JSONObject object = new JSONObject();
        object.put("content", content);
        object.put("dataId", dataId);
        object.put("type", commentType);
        //没有选中条目，默认在顶级评论后面评论
        if (selectCommentItem != null) {
            //选中了条目，回复对象不一样导致的请求参数问题
            int level = selectCommentItem.getTreeGrade();
            //一级评论
            if (level == 1) {
                //回复一级评论
                object.put("rootCommentId", selectCommentItem.getCommentId());
                // Replying to a top-level comment: it becomes the root, and its author receives
                // the reply.
                object.put("toUserId", selectCommentItem.getUserId());
            }
            //二三级，规则是一样的,他们的根评论id都是它父的id
            if (level == 2 || level == 3) {
                // For level 2 and 3 the root is the parent's id, so these rows must have a parent
                // set; other levels send only the base fields.
                object.put("rootCommentId", selectCommentItem.getParent().getCommentId());
                //二三级评论独有
                object.put("toCommentId", selectCommentItem.getCommentId());
                object.put("toUserId", selectCommentItem.getUserId());
            }
        }
        return object;
    }

    public void setStar(boolean star) {
        isStar = star;
    }

}
