/*
 * Models one node in a comment tree: the text, author, reply target and like data, plus links to a
 * parent and to child comments and the state that controls expanding the children. Depth is held
 * in treeGrade. A grade 1 node is checked against its own counts, while grades 2 and 3 are checked
 * against their parent's counts. A parent records in showCount how many children are visible, and
 * each visible child holds its position in showIndex. isShowMore and isShowMoreClose read these
 * values to decide whether this row should carry an expand control or a collapse control. The
 * total number of children comes from replyCount when dataId is empty and from subCommentsCount
 * otherwise.
 */
package com.selmero.reader.model.bean;

import android.text.TextUtils;

import com.selmero.reader.dao.bean.CommentUser;

import java.util.List;

public class CommentSingleInfo {
    // 用户
    private CommentUser author;
    private long userId;
    // 回复
    private CommentUser replyUser;
    private long toUserId;
    // 评论内容
    private String content;
    // 创建时间
    private String createdTime;
    private String time;
    // 用户喜欢
    private boolean like;
    // 点赞数量
    private int likesCount;
    // 建树时候的子评论
    private List<CommentSingleInfo> subComments;
    // 子评论数量
    private int subCommentsCount;
    // 回复数量
    private int replyCount;
    //分页的参数
    private PageParams<Object> page;
    /**
     * The emptiness of dataId, as judged by TextUtils.isEmpty (null or ""), chooses the child
     * total: replyCount when empty, subCommentsCount otherwise.
     */
    private String dataId;
    private long id;
    //回复的父对象
    private CommentSingleInfo parent;
    //当前评论最顶级的id
    private long rootCommentId;
    //执行回复的这个评论的直接过去的id
    private long toCommentId;
    //该评论是几级评论
    private int treeGrade;
    //是否展开
    private boolean open;
    //展开子评论的数量
    private int showCount;
    //展示下标
    private int showIndex;

    private long partyId;
    private long commentId;

    private long noteId;

    public CommentUser getAuthor() {
        return author;
    }

    public long getCommentId() {
        return commentId;
    }

    public String getContent() {
        return content;
    }

    public String getCreatedTime() {
        return createdTime;
    }

    public String getDataId() {
        return dataId;
    }

    public long getId() {
        return id;
    }

    public int getLikesCount() {
        return likesCount;
    }

    public long getNoteId() {
        return noteId;
    }

    public PageParams<Object> getPage() {
        return page;
    }

    public CommentSingleInfo getParent() {
        return parent;
    }

    public long getPartyId() {
        return partyId;
    }

    public int getReplyCount() {
        return replyCount;
    }

    public CommentUser getReplyUser() {
        return replyUser;
    }

    public long getRootCommentId() {
        return rootCommentId;
    }

    public int getShowCount() {
        return showCount;
    }

    public int getShowIndex() {
        return showIndex;
    }

    public List<CommentSingleInfo> getSubComments() {
        return subComments;
    }

    public int getSubCommentsCount() {
        return subCommentsCount;
    }

    public String getTime() {
        return time;
    }

    public long getToCommentId() {
        return toCommentId;
    }

    public long getToUserId() {
        return toUserId;
    }

    public int getTreeGrade() {
        return treeGrade;
    }

    public long getUserId() {
        return userId;
    }

    public boolean isLike() {
        return like;
    }

    public boolean isOpen() {
        return open;
    }

    public void setAuthor(CommentUser author) {
        this.author = author;
    }

    public void setCommentId(long commentId) {
        this.commentId = commentId;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public void setCreatedTime(String createdTime) {
        this.createdTime = createdTime;
    }

    public void setDataId(String dataId) {
        this.dataId = dataId;
    }

    public void setId(long id) {
        this.id = id;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public void setLikesCount(int likesCount) {
        this.likesCount = likesCount;
    }

    public void setNoteId(long noteId) {
        this.noteId = noteId;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public void setPage(PageParams<Object> page) {
        this.page = page;
    }

    /**
     * On grade 2 and 3 rows, both show-more checks read the parent's counters, so without a parent
     * they return false.
     */
    public void setParent(CommentSingleInfo parent) {
        this.parent = parent;
    }

    public void setPartyId(long partyId) {
        this.partyId = partyId;
    }

    public void setReplyCount(int replyCount) {
        this.replyCount = replyCount;
    }

    public void setReplyUser(CommentUser replyUser) {
        this.replyUser = replyUser;
    }

    public void setRootCommentId(long rootCommentId) {
        this.rootCommentId = rootCommentId;
    }

    public void setShowCount(int showCount) {
        this.showCount = showCount;
    }

    public void setShowIndex(int showIndex) {
        this.showIndex = showIndex;
    }

    public void setSubComments(List<CommentSingleInfo> subComments) {
        this.subComments = subComments;
    }

    public void setSubCommentsCount(int subCommentsCount) {
        this.subCommentsCount = subCommentsCount;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public void setToCommentId(long toCommentId) {
        this.toCommentId = toCommentId;
    }

    public void setToUserId(long toUserId) {
        this.toUserId = toUserId;
    }

    public void setTreeGrade(int treeGrade) {
        this.treeGrade = treeGrade;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    /**
     * A grade 1 node shows the control when it has children and none are visible yet; for example,
     * replyCount 4 with showCount 0 gives true. A grade 2 or 3 node shows it only on the last
     * visible child while the parent still hides some. For example, a parent total of 5 with
     * parent showCount 3 makes the child at showIndex 2 return true.
     */
    public boolean isShowMore() {
        // 是否需要显示展开更多的位置
        switch (treeGrade) {
            case 1:
                return (TextUtils.isEmpty(dataId) ? replyCount : subCommentsCount) > 0 && showCount == 0;
            case 2:
            case 3:
                // If this test fails, control falls through to default and returns false.
                if (parent != null && (TextUtils.isEmpty(parent.dataId) ? parent.replyCount : parent.subCommentsCount) > parent.showCount) {
                    return showIndex == parent.showCount - 1;
                }
            default:
                return false;
        }
    }


    /**
     * Marks the last visible child once every child of the parent is shown. For example, with a
     * parent total of 5 and showCount 5, only the child at showIndex 4 returns true. Grade 1, and
     * any grade other than 2 or 3, returns false.
     */
    public boolean isShowMoreClose() {
        // 是否需要显示收起的位置
        switch (treeGrade) {
            case 2:
            case 3:
                if (parent != null) {
                    int totalCount = TextUtils.isEmpty(parent.dataId) ? parent.replyCount : parent.subCommentsCount;
                    // An exact match is required, so a showCount above the total also falls
                    // through to false.
                    if (totalCount == parent.showCount) {
                        return showIndex == parent.showCount - 1;
                    }
                }
            default:
                return false;
        }
    }
}
