/*
 * Drives a book-list detail screen: it loads the list's header, pages its comments and the users
 * who liked it, and posts, deletes, likes and collects, updating the inherited comments and likers
 * lists and the view after each response. onCreate must run first, putting the book-list id into
 * the shared request model; onViewCreated then loads the header that counters and listeners read.
 * Comments live in one flat list where each top-level comment is followed by its shown replies,
 * each reply's showIndex being its offset below that parent, so parent index = reply index -
 * (showIndex + 1).
 */
package app.booklist2;

import android.os.Bundle;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.selmero.reader.dao.AccountPermissionManager;
import com.selmero.reader.dao.UserDataManager;
import com.selmero.reader.dao.bean.Chapter_Sign;
import com.selmero.reader.dao.bean.CommentUser;
import com.selmero.reader.fetcher.Comment;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.global.rely.PluginRely;
import com.selmero.reader.model.bean.BookDetail;
import com.selmero.reader.model.bean.BookListInfo;
import com.selmero.reader.model.bean.CommentSingleInfo;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.NetPagerInfo;
import com.selmero.reader.model.bean.PageParams;

import app.booklist.CommentDetailFragment;

import java.util.List;

public class BookListCommentPresenter extends BaseCommentPresenter{
    private String bookListId;
    /**
     * Sent as the type field of the comment, like and delete requests, so the server reads dataId
     * as a book-list id.
     */
    private final String bookListType="BOOK_LIST";
    private final Fetcher<NetInfo<NetPagerInfo<CommentSingleInfo>>> commentFetcher;
    /**
     * Both page sizes are 10, matching the listeners' size()<10 test for the last page; change
     * them together or the no-more-data hint fires at the wrong time.
     */
    private final PageParams<JSONObject> commentPageParams=new PageParams<>();
    private final Fetcher<NetInfo<NetPagerInfo<CommentUser>>> likeUserFetcher;
    private final PageParams<JSONObject> likePageParams=new PageParams<>();
    /**
     * One object serves as model of both page params, so the dataId added in onCreate reaches
     * comment and liker requests alike; fastjson serializes it again on each fetch.
     */
    private final JSONObject baseParams;

    /**
     * Builds the two paging fetchers once; fetchCommentsPage and fetchLikesPage later only swap
     * their JSON body and post again, so both listeners live as long as the presenter.
     */
    public BookListCommentPresenter(CommentDetailFragment view) {
        super(view);
        commentPageParams.setSize(10);
        likePageParams.setSize(10);
        baseParams=new JSONObject();
        baseParams.put("type",bookListType);
        commentPageParams.setModel(baseParams);
        likePageParams.setModel(baseParams);
        //评论分页加载监听器
        Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<CommentSingleInfo>>> commentListener =
                new Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<CommentSingleInfo>>>() {
                    // Merges a comment page into comments. When comments is still null the
                    // server's record list itself becomes comments; page 1 otherwise clears and
                    // refills it, so a reload after posting does not duplicate rows, while later
                    // pages append. A page shorter than 10 both appends and shows the no-more-data
                    // hint, e.g. page 3 with 7 records lands after the 20 loaded rows and ends
                    // paging.
                    @Override
                    public void showView(NetInfo<NetPagerInfo<CommentSingleInfo>> data, boolean isCache) {
                        NetPagerInfo<CommentSingleInfo> pageData=data.getData();
                        if(pageData.getRecords()!=null&&!pageData.getRecords().isEmpty()){
                            if(pageData.getRecords().size()<10){
                                getView().showNoMoreData();
                            }
                            // commentsPage follows the server's current page, which loadNextPage
                            // adds 1 to.
                            commentsPage=pageData.getCurrent();
                            if(comments==null){
                                comments=pageData.getRecords();
                            }else {
                                if(commentsPage==1){
                                    comments.clear();
                                }
                                comments.addAll(pageData.getRecords());
                            }
                            if(comments==null||comments.size()==0){
                                if(commentsPage==1){
                                    getView().hideLoading();
                                    return;
                                }
                            }
                            getView().onAllCommentsLoaded(getHeaderInfo().getCommentCount(),comments);
                        }else {
                            getView().showNoMoreData();
                            if(commentsPage==1){
                                getView().hideLoading();
                            }
                        }

                    }

                    @Override
                    public void showError(int code, String error) {
                        // The full error view replaces content only while commentsPage is 1;
                        // failures on later pages just toast so loaded rows stay visible.
                        if(commentsPage==1){
                            getView().showError();
                        }
                        PluginRely.showToast(error);
                    }
                };
        //评论页分页加载器
        commentFetcher=new Fetcher.Build<NetInfo<NetPagerInfo<CommentSingleInfo>>>()
                .setDefHeadContent()
                .setOnFetchListener(commentListener)
                .build(str->JSON.parseObject(str,new CommentPageTypeRef(BookListCommentPresenter.this)));

        //点赞用户分页加载监听器
        Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<CommentUser>>> likeUserListener=
                new Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<CommentUser>>>() {
                    // Same merge as for comments, except that a missing data body hides loading
                    // and toasts the server message, and records are appended to likers without a
                    // page-1 clear.
                    @Override
                    public void showView(NetInfo<NetPagerInfo<CommentUser>> data, boolean isCache) {
                        if(data.getData()!=null){
                            NetPagerInfo<CommentUser> pageData=data.getData();
                            if(pageData.getRecords()!=null&&!pageData.getRecords().isEmpty()){
                                //不足一页，显示无更多数据
                                if(pageData.getRecords().size()<10){
                                    getView().showNoMoreData();
                                }
                                // likesPage tracks the server's current page for the next
                                // loadNextPage on the likers tab.
                                likesPage=pageData.getCurrent();
                                if(likers==null){
                                    likers=pageData.getRecords();
                                }else {
                                    likers.addAll(pageData.getRecords());
                                }
                                if(likers==null||likers.size()==0){
                                    if(likesPage==1){
                                        getView().hideLoading();
                                        return;
                                    }
                                }
                                getView().onLikersLoaded(getHeaderInfo().getLikesCount(),likers);
                            }else {
                                getView().showNoMoreData();
                                if(likesPage==1){
                                    getView().hideLoading();
                                }
                            }
                        }else {
                            getView().showNoMoreData();
                            PluginRely.showToast(data.getMsg());
                            getView().hideLoading();
                        }
                    }

                    @Override
                    public void showError(int code, String error) {
                        // As in the comment listener, only a failure while likesPage is 1 shows
                        // the error view.
                        if(likesPage==1){
                            getView().showError();
                        }
                        PluginRely.showToast(error);
                    }
                };
        //点赞用户分页加载器
        likeUserFetcher=new Fetcher.Build<NetInfo<NetPagerInfo<CommentUser>>>()
                .setDefHeadContent()
                .setOnFetchListener(likeUserListener)
                .build(str->JSON.parseObject(str,new CommentUserPageTypeRef(BookListCommentPresenter.this)));
    }

    /**
     * Narrows the inherited header to BookListInfo; the cast holds because fetchBookListDetail is
     * the only place here that stores a header.
     */
    @Override
    public BookListInfo getHeaderInfo() {
        return (BookListInfo) super.getHeaderInfo();
    }

    //请求书单头部数据
    private void fetchBookListDetail(){
        // Fetches the header by GET with the id as a query parameter, stores it and binds it; the
        // like, comment, expand and collect paths read counts and flags from this header, so it
        // has to be loaded before they run.
        PluginRely.showLoading("加载中...");
        new Fetcher.Build<NetInfo<BookListInfo>>()
                .setParams("id",bookListId)
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<BookListInfo>>() {
                    @Override
                    public void showView(NetInfo<BookListInfo> bookListInfoNetInfo, boolean isCache) {
                        PluginRely.hideLoading();
                        BookListInfo info=bookListInfoNetInfo.getData();
                        info.setExtType(1);
                        // setHeaderInfo runs before bindHeaderInfo so the view and later listeners
                        // share the same BookListInfo object, whose counts the actions below
                        // change in place.
                        setHeaderInfo(info);
                        getView().bindHeaderInfo(info);
                    }

                    @Override
                    public void showError(int code, String error) {
                        super.showError(code, error);
                        PluginRely.showLoading(error);
                        PluginRely.hideLoading();
                    }
                }).build(str->JSON.parseObject(str,new BookListDetailTypeRef(BookListCommentPresenter.this)))
                .fetch_Get(UrlManager.getBasePath()+"/api/front/book-list/detail");
    }

    //设置所有记录的父记录
    private  void setParentOfAll(List<CommentSingleInfo> subRecords,CommentSingleInfo parentComment){
        // Marks each fetched reply as a child of the top-level comment; addReply, removeReply and
        // collapseReplies test getParent() to tell replies from top-level rows.
        for (int i = 0; i < subRecords.size(); i++) {
            subRecords.get(i).setParent(parentComment);
        }
    }

    //构建评论参数
    private JSONObject buildCommentParams(String content){
        // With nothing selected only content, dataId and type are sent, which posts a top-level
        // comment. Tree grade 1 adds the selected comment as rootCommentId and its author as
        // toUserId; grades 2 and 3 use the parent as root and add the selected reply as
        // toCommentId. Any other grade sends only the base fields.
        JSONObject param=new JSONObject();
        param.put("content",content);
        param.put("dataId",bookListId);
        param.put("type",bookListType);
        if(selectedComment!=null){
            int grade=selectedComment.getTreeGrade();
            if(grade==1){
                param.put("rootCommentId",selectedComment.getCommentId());
                param.put("toUserId",selectedComment.getUserId());
            }
            // Grades 2 and 3 need getParent() set, which setParentOfAll and addReply do for every
            // reply they place in the list.
            if(grade==2||grade==3){
                param.put("rootCommentId",selectedComment.getParent().getCommentId());
                param.put("toCommentId",selectedComment.getCommentId());
                param.put("toUserId",selectedComment.getUserId());
            }
        }
        return param;
    }

    //构建点赞参数
    private JSONObject buildLikeParams(int type,int index){
        // isUnLike carries the negation of the current like flag: the header's for type 1,
        // overwritten with the indexed comment's flag otherwise, which also adds that comment's id
        // as a string. The flags themselves flip only after the server accepts, in toggleLike.
        JSONObject param=new JSONObject();
        param.put("dataId",bookListId);
        param.put("isUnLike",!getHeaderInfo().isLike());
        param.put("type",bookListType);
        if(type!=1){
            CommentSingleInfo info=comments.get(index);
            param.put("isUnLike",!info.isLike());
            param.put("commentId",String.valueOf(info.getCommentId()));
        }
        return param;
    }

    //更新父记录下所有显示的子记录的showIndex
    private void updateShowIndexes(int baseIndex,CommentSingleInfo baseParent){
        // Renumbers the replies shown under a top-level comment: rows baseIndex+1 ..
        // baseIndex+showCount get showIndex 0 .. showCount-1. Example: parent at 4 with showCount
        // 3 sets rows 5, 6, 7 to 0, 1, 2. A child, a comment without replies or one with nothing
        // shown is skipped. showCount must match the rows really present, or get() runs past the
        // list or renumbers another comment's rows.
        if(baseParent.getParent()!=null){
            return;
        }
        if(baseParent.getReplyCount()<=0){
            return;
        }
        int showCount=baseParent.getShowCount();
        if(showCount<=0){
            return;
        }
        for (int i = 0; i < showCount; i++) {
            comments.get(baseIndex+i+1).setShowIndex(i);
        }
    }

    //添加评论后处理
    private void addReply(CommentSingleInfo reply){
        //评论书单
        if(selectedComment==null){
            //更新计数
            getHeaderInfo().setCommentCount(getHeaderInfo().getCommentCount()+1);
            // Tab type 1 means the likers tab is showing; switching tabs reloads comments. The
            // comments tab, or no tab yet (-1, the list had no comments), reloads page 1 here.
            if(tabType==1){
                //在点赞tab的情况下，直接切换到评论tab
                getView().setDefaultTab(0);
            }else {
                //重新读取第一页
                fetchCommentsPage(1);
            }
            // A top-level comment is not inserted locally; it only appears through the page-1
            // reload or the tab switch above, so the count is the only local change.
            return;
        }
        //插入回复
        comments.add(selectedIndex+1,reply);
        //更新计数
        getHeaderInfo().setCommentCount(getHeaderInfo().getCommentCount()+1);
        // From here on the reply was already inserted just below the selected row; a null parent
        // means the selected row is a top-level comment.
        CommentSingleInfo parent=selectedComment.getParent();
        //插入二级回复
        if(parent==null){
            //此前没有回复
            if(selectedComment.getReplyCount()<=0){
                // First reply: both counts start at 1 and the new row, directly under its parent,
                // gets showIndex 0.
                selectedComment.setReplyCount(1);
                selectedComment.setShowCount(1);
                //设定子记录的显示索引和父记录地址
                reply.setShowIndex(0);
                reply.setParent(selectedComment);
                getView().onCommentsLoaded(getHeaderInfo().getCommentCount(),selectedIndex,comments);
                selectComment(-1);
                return;
            }
            //有回复但还没有展开
            if(selectedComment.getShowCount()<=0){
                // Replies exist but are collapsed: the total grows by one while only the new reply
                // is shown, e.g. 3 hidden replies become replyCount 4, showCount 1.
                selectedComment.setReplyCount(selectedComment.getReplyCount()+1);
                selectedComment.setShowCount(1);
                reply.setShowIndex(0);
                reply.setParent(selectedComment);
                getView().onCommentsLoaded(getHeaderInfo().getCommentCount(),selectedIndex,comments);
                selectComment(-1);
                return;
            }
            //已经展开了，回复数和展示数都加1
            selectedComment.setReplyCount(selectedComment.getReplyCount()+1);
            // Expanded: the new row sits first under the parent, so all shown replies shift down
            // one and updateShowIndexes renumbers them from 0.
            selectedComment.setShowCount(selectedComment.getShowCount()+1);
            reply.setShowIndex(0);
            reply.setParent(selectedComment);
            //更新所有子记录的ShowIndex
            updateShowIndexes(selectedIndex,selectedComment);
            getView().onCommentsLoaded(getHeaderInfo().getCommentCount(),selectedIndex,comments);
            selectComment(-1);
            return;
        }
        //回复的是子记录，父记录的回复数和展示数都加1
        parent.setReplyCount(parent.getReplyCount()+1);
        // Replying to a reply puts the new row right below that reply, under the same top-level
        // comment, which therefore counts it as shown too.
        parent.setShowCount(parent.getShowCount()+1);
        reply.setParent(parent);
        //-----------更新所有子记录
        int showIndex=selectedComment.getShowIndex();
        //指向父记录
        int baseIndex=selectedIndex-(showIndex+1);
        // Example: parent at 4 shows replies at 5 and 6; replying to row 6 (showIndex 1) inserts
        // at 7, showCount becomes 3, baseIndex = 6 - 2 = 4, and rows 5, 6, 7 get 0, 1, 2.
        updateShowIndexes(baseIndex,parent);
        getView().onCommentsLoaded(getHeaderInfo().getCommentCount(),selectedIndex,comments);
        selectComment(-1);
    }

    //删除评论后处理
    private void removeReply(){
        //删除列表中的回复
        comments.remove(selectedIndex);
        //更新计数
        getHeaderInfo().setCommentCount(getHeaderInfo().getCommentCount()-1);
        //删除二级回复
        CommentSingleInfo parent=selectedComment.getParent();
        // Deleting a reply: both counts on its top-level comment drop by one, and the removed
        // object's showIndex still locates the parent. Example: parent at 4, replies at 5, 6, 7;
        // deleting row 6 (showIndex 1) gives baseIndex 4 and renumbers rows 5, 6 to 0, 1.
        if(parent!=null){
            parent.setReplyCount(parent.getReplyCount()-1);
            parent.setShowCount(parent.getShowCount()-1);
            //-----------更新所有子记录
            int showIndex=selectedComment.getShowIndex();
            //指向父记录
            int baseIndex=selectedIndex-(showIndex+1);
            updateShowIndexes(baseIndex,parent);

            getView().onAllCommentsLoaded(getHeaderInfo().getCommentCount(),comments);
            selectComment(-1);
            return;
        }
        //删除一级回复
        int showCount=selectedComment.getShowCount();
        // Deleting a top-level comment also drops its shown replies: each removal at selectedIndex
        // pulls the next reply up into that slot, so the same index is removed showCount times;
        // the size check stops at the list's end.
        if(showCount>0){
            //如果展开了显示同级评论，将这些评论都要删除
            for (int i = 0; i < showCount; i++) {
                if(selectedIndex<comments.size()){
                    comments.remove(selectedIndex);
                }
            }
            // commentCount falls by the shown replies removed, on top of the one already taken off
            // above.
            getHeaderInfo().setCommentCount(getHeaderInfo().getCommentCount()-showCount);
        }
        getView().onAllCommentsLoaded(getHeaderInfo().getCommentCount(),comments);
        selectComment(-1);
    }

    //获取书籍详情
    @Override
    public BookDetail getBookDetail() {
        return null;
    }

    //删除笔记
    @Override
    public void deleteNote() {

    }

    //打开书籍详情
    @Override
    public void openBookDetail() {

    }

    @Override
    public Chapter_Sign getShareChapterSign() {
        return null;
    }

    //删除当前选中的评论
    @Override
    public void deleteComment() {
        // runFunction gates each of the write actions here; when it returns false the method ends
        // without feedback from this class.
        if(!AccountPermissionManager.getInstance().runFunction("meta_bookstore/bookListComment")){
            return;
        }
        if(selectedComment==null){
            PluginRely.showToast("数据异常，请重新进入");
            return;
        }
        getView().showProgressDialog("删除中...");
        JSONObject param=new JSONObject();
        // The caller must have selected the comment; its id is sent now, while removeReply reads
        // selectedComment and selectedIndex again when the response arrives, so the selection must
        // not change in between.
        param.put("id",selectedComment.getCommentId());
        param.put("type",bookListType);
        new Fetcher.Build<NetInfo<Boolean>>()
                .setDefHeadContent()
                .setJsonParams(param.toJSONString())
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
                    @Override
                    public void showError(int code, String error) {
                        PluginRely.showToast(error);
                        getView().hideProgressDialog();
                        selectComment(-1);
                    }

                    @Override
                    public void showView(NetInfo<Boolean> data, boolean isCache) {
                        getView().hideProgressDialog();
                        // The local list changes only after the server confirms the delete.
                        removeReply();
                        getView().setResultData(2);
                    }
                })
                .build(Comment.DeleteCommentFetcher.class)
                .fetch_Delete(UrlManager.getBasePath()+"/api/front/common/comments");
    }

    //点击“展开更多回复”按钮，加载子记录，position为点击项的下标
    @Override
    public void expandReplies(int position) {
        if(getHeaderInfo()==null){
            PluginRely.showToast("退出重新进入！");
            return;
        }
        //更新评论选择信息
        selectComment(position);
        // For a reply row the top-level parent is used from here on, since the page state and
        // commentId belong to it.
        if(selectedComment==null){
            PluginRely.showToast("退出重新进入！");
            return;
        }
        //取父记录，下面的分页信息都是父记录的
        CommentSingleInfo parent=selectedComment;
        if(selectedComment.getParent()!=null){
            parent=selectedComment.getParent();
        }
        // Reply paging is kept per top-level comment in its page field: no page yet means page 1,
        // otherwise stored current + 1, in pages of 5. collapseReplies sets current to 0, so the
        // next expand starts at 1 again.
        PageParams<Object> pageParams=parent.getPage();
        PageParams<Object> nextParams=new PageParams<>();
        JSONObject param=new JSONObject();
        param.put("commentId",parent.getCommentId());
        param.put("dataId",bookListId);
        param.put("type",bookListType);
        nextParams.setModel(param);
        nextParams.setSize(5);
        if(pageParams==null){
            nextParams.setCurrent(1);
        }else {
            nextParams.setCurrent(pageParams.getCurrent()+1);
        }

        getView().showProgressDialog("加载中");

        //子记录加载监听器
        Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<CommentSingleInfo>>> subListener=new Fetcher.OnFetchFinishListener<NetInfo<NetPagerInfo<CommentSingleInfo>>>() {
            @Override
            public void showError(int code, String error) {
                getView().hideProgressDialog();
                PluginRely.showToast(error);
                selectComment(-1);
            }

            @Override
            public void showView(NetInfo<NetPagerInfo<CommentSingleInfo>> data, boolean isCache) {
                getView().hideProgressDialog();
                NetPagerInfo<CommentSingleInfo> pageData=data.getData();
                if(pageData==null){
                    showError(-1,"数据异常！");
                    return;
                }
                //父记录
                CommentSingleInfo pComment=selectedComment;
                // The parent's row is recomputed from the clicked row, e.g. clicking the reply at
                // 7 with showIndex 4 gives pIndex 2.
                int pIndex=selectedIndex;
                //点击的是子评论
                if(selectedComment.getParent()!=null){
                    pComment=selectedComment.getParent();
                    //指向父记录
                    pIndex=selectedIndex-(selectedComment.getShowIndex()+1);
                }
                //更新父记录信息
                nextParams.setCurrent(pageData.getCurrent());
                // The page is stored on the parent before the empty check, so an empty response
                // still records the returned page and then reports a data error.
                pComment.setPage(nextParams);
                List<CommentSingleInfo> subRecords=pageData.getRecords();
                if(subRecords==null||subRecords.isEmpty()){
                    //没数据了
                    showError(-1,"数据异常！");
                    return;
                }
                //给所有子设定父记录
                setParentOfAll(subRecords,pComment);
                //修改展示数
                pComment.setShowCount(pComment.getShowCount()+subRecords.size());
                //插入子记录到选中项之后
                comments.addAll(selectedIndex+1,subRecords);
                //更新父记录下的所有子的信息
                updateShowIndexes(pIndex,pComment);
                // Example: parent at 2 with 5 shown replies in rows 3-7; clicking row 7 loads page
                // 2, inserts its 5 records at 8-12, raises showCount to 10 and renumbers rows 3-12
                // to 0-9.
                getView().onCommentsLoaded(getHeaderInfo().getCommentCount(),selectedIndex,comments);
                selectComment(-1);
            }
        };

        //子记录加载器
        new Fetcher.Build<NetInfo<NetPagerInfo<CommentSingleInfo>>>()
                .setDefHeadContent()
                .setJsonParams(JSON.toJSONString(nextParams))
                .setOnFetchListener(subListener)
                .build(str->JSON.parseObject(str,new SubCommentPageTypeRef(BookListCommentPresenter.this)))
                .fetch_Post(UrlManager.getBasePath()+"/api/front/common/comments/subComments");
    }

    //收起position所在一级评论下显示的所有子记录，position为点击项的下标
    @Override
    public void collapseReplies(int position) {
        if(getHeaderInfo()==null){
            PluginRely.showToast("退出重新进入！");
            return;
        }
        //更新评论选择信息
        selectComment(position);
        if(selectedComment==null){
            PluginRely.showToast("退出重新进入！");
            return;
        }
        //取一级评论
        CommentSingleInfo baseComment=selectedComment;
        if(baseComment.getParent()!=null){
            baseComment=selectedComment.getParent();
        }
        //在移除前就得到所有子记录数
        int subCount=baseComment.getShowCount();
        //要移除的最上层显示评论下标
        int removeIndex=position+1-subCount;
        //移除当前显示的所有子记录
        for (int i = 0; i < subCount; i++) {
            // position must be the last shown reply of the group: with the parent at 4 and
            // showCount 3, position 7 gives removeIndex 5 and rows 5, 6, 7 are removed, each
            // removal shifting the next row into index 5.
            comments.remove(removeIndex);
        }
        //更新父记录信息
        baseComment.setShowCount(0);
        // Resetting current to 0 makes the next expandReplies request page 1.
        PageParams<Object> pageParams=baseComment.getPage();
        if(pageParams!=null){
            pageParams.setCurrent(0);
        }
        //子记录被移除后，定位到父记录
        int lastIndex=removeIndex>0?removeIndex-1:removeIndex;
        // lastIndex is the parent's row (removeIndex - 1), so the view can position itself back on
        // it.
        getView().onCommentsLoaded(getHeaderInfo().getCommentCount(),lastIndex,comments);
        selectComment(-1);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The id argument may arrive as a Long or a String; both become the string bookListId.
        // Without arguments bookListId stays null, and so do the dataId fields sent later.
        Bundle bundle=getView().getArguments();
        if(bundle!=null){
            Object id=bundle.get("id");
            if(id instanceof Long){
                bookListId=String.valueOf(id);
            }else {
                bookListId=bundle.getString("id");
            }
            // Writing into baseParams updates both page requests at once, since they share it as
            // model.
            baseParams.put("dataId",bookListId);
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Only the header is fetched here; comment and liker pages start through
        // fetchCommentsPage, fetchLikesPage or loadNextPage.
        fetchBookListDetail();
    }

    //切换点赞状态，type为1时点赞书单，否则点赞index所在位置的评论
    @Override
    public void toggleLike(int type, int index) {
        if(!AccountPermissionManager.getInstance().runFunction("meta_bookstore/bookListComment")){
            return;
        }
        if(getHeaderInfo()==null){
            return;
        }
        getView().showProgressDialog(null);
        // NET_ONLY keeps the like result from being answered from cache, because local state flips
        // on every successful response.
        new Fetcher.Build<NetInfo<Boolean>>()
                .setCacheType(CacheMode.NET_ONLY)
                .setDefHeadContent()
                .setJsonParams(buildLikeParams(type,index).toJSONString())
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
                    @Override
                    public void showError(int code, String error) {
                        getView().hideProgressDialog();
                        PluginRely.showToast(error);
                    }

                    @Override
                    public void showView(NetInfo<Boolean> data, boolean isCache) {
                        getView().hideProgressDialog();
                        if(type==1){
                            // Book-list like: flag and count flip together, e.g. 12 likes while
                            // liked become 11 and the flag clears. The current user is then built
                            // as a new CommentUser and added at the top of likers or removed;
                            // removal relies on CommentUser's equals, as this object is not the
                            // one stored.
                            int curLikes=getHeaderInfo().getLikesCount();
                            //当前是否已点赞
                            boolean isCurLike=getHeaderInfo().isLike();
                            //取反点赞状态
                            getHeaderInfo().setLike(!isCurLike);
                            getHeaderInfo().setLikesCount(isCurLike?curLikes-1:curLikes+1);
                            CommentUser user=new CommentUser();
                            user.setAvatar(UserDataManager.getInstance().getCurrentUser().getAvatar());
                            user.setId(UserDataManager.getInstance().getUserId());
                            user.setNickName(UserDataManager.getInstance().getCurrentUser().getNickName());
                            //如果此前没有点赞用户页加载过，此次不做点赞用户的插入/移除
                            if(likers!=null){
                                if(isCurLike){
                                    likers.remove(user);
                                }else {
                                    likers.add(0,user);
                                }
                                //如果选中tab是点赞用户tab，直接在点赞后进行刷新
                                if(tabType==1){
                                    // likers changes even on the comments tab but is pushed to the
                                    // view only while the likers tab shows; a likers list never
                                    // loaded stays null for the first page load.
                                    getView().onLikersLoaded(getHeaderInfo().getLikesCount(),likers);
                                }
                            }
                            getView().onLikeStatusChanged(type);
                        }else {
                            // index must still point at the comment sent in buildLikeParams, as
                            // the list is read again when the response arrives.
                            CommentSingleInfo ci=comments.get(index);
                            boolean curLike=ci.isLike();
                            int curLikes=ci.getLikesCount();
                            ci.setLike(!curLike);
                            ci.setLikesCount(curLike?curLikes-1:curLikes+1);
                            getView().onAllCommentsLoaded(getHeaderInfo().getCommentCount(),comments);
                        }
                        getView().setResultData(2);
                    }
                })
                .build(str->JSON.parseObject(str,new LikeResultTypeRef(BookListCommentPresenter.this)))
                .fetch_Post(UrlManager.getBasePath()+"/api/front/common/like");
    }

    //刷新书单信息
    @Override
    public void refreshList() {
        fetchBookListDetail();
    }

    //发布评论
    @Override
    public void sendComment(String comment) {
        if(!AccountPermissionManager.getInstance().runFunction("meta_bookstore/bookListComment")){
            return;
        }
        getView().showProgressDialog("发布中...");
        new Fetcher.Build<NetInfo<CommentSingleInfo>>()
                .setDefHeadContent()
                .setJsonParams(buildCommentParams(comment).toJSONString())
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<CommentSingleInfo>>() {
                    @Override
                    public void showError(int code, String error) {
                        getView().hideProgressDialog();
                        PluginRely.showToast(error);
                        selectComment(-1);
                    }

                    @Override
                    public void showView(NetInfo<CommentSingleInfo> data, boolean isCache) {
                        getView().hideProgressDialog();
                        // addReply uses the server-returned comment and the selection made before
                        // sending, so the selection must stay unchanged until the response
                        // arrives.
                        addReply(data.getData());
                        getView().clearInput();
                        getView().setResultData(2);
                    }
                })
                .build(str->JSON.parseObject(str,new CommentTypeRef(BookListCommentPresenter.this)))
                .fetch_Post(UrlManager.getBasePath()+"/api/front/common/comments");
    }

    //切换收藏状态，需要刷新按钮图标
    @Override
    public void toggleCollect() {
        if(!AccountPermissionManager.getInstance().runFunction("meta_bookstore/bookListComment")){
            return;
        }
        JSONObject param=new JSONObject();
        // isCancel is the current collected flag, so a collected list is sent as a cancel; flag
        // and count flip only on success.
        param.put("isCancel",getHeaderInfo().isCollected());
        param.put("listId",bookListId);
        new Fetcher.Build<NetInfo<Boolean>>()
                .setDefHeadContent()
                .setJsonParams(param.toJSONString())
                .setOnFetchListener(new Fetcher.OnFetchFinishListener<NetInfo<Boolean>>() {
                    @Override
                    public void showView(NetInfo<Boolean> booleanNetInfo, boolean isCache) {
                        boolean curCollect=getHeaderInfo().isCollected();
                        getHeaderInfo().setCollected(!curCollect);
                        if(curCollect){
                            getHeaderInfo().setCollectCount(getHeaderInfo().getCollectCount()-1);
                        }else {
                            getHeaderInfo().setCollectCount(getHeaderInfo().getCollectCount()+1);
                        }
                        getView().hideProgressDialog();
                        getView().refreshCollection();
                    }
                })
                .build(str->JSON.parseObject(str,new CollectResultTypeRef(BookListCommentPresenter.this)))
                .fetch_Post(UrlManager.getBasePath()+"/api/front/book-list/collect");
    }

    //加载当前tab的下一页
    @Override
    public void loadNextPage() {
        // tabType 0 pages comments; any other value pages likers.
        if(tabType==0){
            fetchCommentsPage(commentsPage+1);
        }else {
            fetchLikesPage(likesPage+1);
        }
    }

    //加载评论第page页，首页为1
    @Override
    public void fetchCommentsPage(int page) {
        // The shared fetcher gets a fresh JSON body on each call because PageParams changes; page
        // 1 makes the listener clear the existing comments.
        commentPageParams.setCurrent(page);
        commentFetcher.build.setJsonParams(JSON.toJSONString(commentPageParams));
        commentFetcher.fetch_Post(UrlManager.getBasePath()+"/api/front/common/comments/list");
    }

    //加载点赞用户第page页，首页为1
    @Override
    public void fetchLikesPage(int page) {
        // Reuses likeUserFetcher the same way, with likePageParams carrying the page plus the
        // shared dataId and type.
        likePageParams.setCurrent(page);
        likeUserFetcher.build.setJsonParams(JSON.toJSONString(likePageParams));
        likeUserFetcher.fetch_Post(UrlManager.getBasePath()+"/api/front/common/like/users");
    }
}
