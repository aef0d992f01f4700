/*
 * Sends comment, reply and like requests and fetches a single comment's detail and lists. Each
 * operation pairs a static helper that builds parameters with a Fetcher subclass that fixes the
 * endpoint and parses the reply. Write requests put a JSON string under the params key with a JSON
 * content-type header. Comment list pages are flattened by toNewData, which also moves nested
 * replies into the shared static replys map, so that map holds only the data of the latest
 * toNewData call.
 */
package com.selmero.reader.fetcher;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.callback.OnFetchFinishEventListener;
import com.selmero.reader.dao.bean.CommentUser;
import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.global.net.model.CacheMode;
import com.selmero.reader.global.net.path.UrlManager;
import com.selmero.reader.model.bean.CommentHeadDetailInfo;
import com.selmero.reader.model.bean.CommentSingleInfo;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.NetPagerInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Comment {


    /**
     * Parses a boolean result; it declares no request method of its own, so the caller supplies
     * the URL.
     */
    public static class DeleteCommentFetcher extends Fetcher<NetInfo<Boolean>> {

        public DeleteCommentFetcher(Build<NetInfo<Boolean>> build) {
            super(build);
        }

        @Override
        public NetInfo<Boolean> parse(String str) {
            return JSONObject.parseObject(str, new TypeReference<NetInfo<Boolean>>() {
            });
        }
    }

    /**
     * params must already be a JSON string; it is sent under the params key with a JSON content
     * type and post-params type 0. isAsync is handed to setSync.
     */
    public static void addComment(boolean isAsync, String params, Fetcher.OnFetchFinishListener<NetInfo<Long>> listener) {
        Map<String, String> head = new HashMap<>();
        head.put("Content-Type", "application/json");
        Map<String, String> param = new HashMap<>();
        param.put("params", params);
        new Fetcher.Build<NetInfo<Long>>()
                .setSync(isAsync)
                .setParams(param)
                .setHeadParams(head)
                .setPostParamsType(0)
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(listener)
                .build(AddCommentFetcher.class).fetcher();
    }


    /**
     * Posts to the note save endpoint and parses the reply's data as a Long.
     */
    public static class AddCommentFetcher extends Fetcher<NetInfo<Long>> {

        public AddCommentFetcher(Build<NetInfo<Long>> build) {
            super(build);
        }

        public void fetcher() {
            super.fetch_Post(UrlManager.getBasePath() + "/api/front/books/note/save");
        }

        @Override
        public NetInfo<Long> parse(String str) {
            return JSONObject.parseObject(str, new TypeReference<NetInfo<Long>>() {
            });
        }
    }

    /**
     * 评论点赞
     */

    public static void likeStar(long noteId, long commentId, int rootType, boolean unLike, Fetcher.OnFetchFinishListener<NetInfo<Boolean>> listener) {
        Map<String, String> head = new HashMap<>();
        head.put("Content-Type", "application/json");
        // Body carries noteId, commentId, the unLike flag under isUnLike, and rootType under the
        // type key.
        JSONObject object = new JSONObject();
        object.put("noteId", noteId);
        object.put("commentId", commentId);
        object.put("isUnLike", unLike);
        object.put("type", rootType);
        Map<String, String> param = new HashMap<>();
        param.put("params", JSONObject.toJSONString(object));
        // Unlike addComment, no setSync call is made, so the Fetcher's default applies.
        new Fetcher.Build<NetInfo<Boolean>>()
                .setParams(param)
                .setHeadParams(head)
                .setPostParamsType(0)
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(listener)
                .build(LikeStarCommentFetcher.class).fetcher();
    }


    /**
     * Posts to the like endpoint; the reply's data is a Boolean.
     */
    public static class LikeStarCommentFetcher extends Fetcher<NetInfo<Boolean>> {


        public LikeStarCommentFetcher(Build<NetInfo<Boolean>> build) {
            super(build);
        }

        public void fetcher() {
            super.fetch_Post(UrlManager.getBasePath() + "/api/front/books/like");
        }

        @Override
        public NetInfo<Boolean> parse(String str) {
            return JSONObject.parseObject(str, new TypeReference<NetInfo<Boolean>>() {
            });
        }
    }

    /**
     * 调用回复保存接口
     */
    public static void sendAddComment(long noteId, long rootCommentId, long toCommentId, long toUserId, String content, Fetcher.OnFetchFinishListener<NetInfo<CommentSingleInfo>> listener) {
        Map<String, String> head = new HashMap<>();
        head.put("Content-Type", "application/json");
        JSONObject object = new JSONObject();
        object.put("noteId", noteId);
        object.put("rootCommentId", rootCommentId);
        object.put("toCommentId", toCommentId);
        object.put("toUserId", toUserId);
        object.put("content", content);
        Map<String, String> param = new HashMap<>();
        param.put("params", JSONObject.toJSONString(object));
        // Same params wrapping and header as likeStar; the reply parses into a single
        // CommentSingleInfo.
        new Fetcher.Build<NetInfo<CommentSingleInfo>>()
                .setParams(param)
                .setHeadParams(head)
                .setPostParamsType(0)
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(listener)
                .build(AddReplyFetcher.class).fetcher();
    }

    /**
     * Posts to the reply save endpoint and returns the saved reply as one CommentSingleInfo.
     */
    public static class AddReplyFetcher extends Fetcher<NetInfo<CommentSingleInfo>> {


        public AddReplyFetcher(Build<NetInfo<CommentSingleInfo>> build) {
            super(build);
        }


        public void fetcher() {
            super.fetch_Post(UrlManager.getBasePath() + "/api/front/books/reply/save");
        }

        @Override
        public NetInfo<CommentSingleInfo> parse(String str) {
            return JSONObject.parseObject(str, new TypeReference<NetInfo<CommentSingleInfo>>() {
            });
        }
    }

    /**
     * 查询单独说的详情
     */
    public static void requestSingleCommentDetails(long noteId, OnFetchFinishEventListener<NetInfo<CommentHeadDetailInfo>> listener) {
        Map<String, String> param = new HashMap<>();
        // noteId is sent as text, and the request goes out as GET, unlike the other helpers, which
        // post.
        param.put("noteId", String.valueOf(noteId));
        new Fetcher.Build<NetInfo<CommentHeadDetailInfo>>()
                .setParams(param)
                .setCacheType(CacheMode.NET_ONLY)
                .setOnFetchListener(listener)
                .build(SingleCommentDetailFetcher.class).fetcher();
    }

    public static class SingleCommentDetailFetcher extends Fetcher<NetInfo<CommentHeadDetailInfo>> {
        public SingleCommentDetailFetcher(Build<NetInfo<CommentHeadDetailInfo>> build) {
            super(build);
        }

        public void fetcher() {
            super.fetch_Get(UrlManager.getBasePath() + "/api/front/comment/single/info");
        }

        @Override
        public NetInfo<CommentHeadDetailInfo> parse(String str) {
            return JSON.parseObject(str, new TypeReference<NetInfo<CommentHeadDetailInfo>>() {
            });
        }
    }

    /**
     * Posts to the single-comment like list and parses a page of CommentUser entries; no helper in
     * this class builds its request.
     */
    public static class SingleCommentStarFetcher extends Fetcher<NetInfo<NetPagerInfo<CommentUser>>> {
        public SingleCommentStarFetcher(Build<NetInfo<NetPagerInfo<CommentUser>>> build) {
            super(build);
        }

        public void fetcher() {
            super.fetch_Post(UrlManager.getBasePath() + "/api/front/comment/single/like");
        }

        @Override
        public NetInfo<NetPagerInfo<CommentUser>> parse(String str) {
            return JSON.parseObject(str, new TypeReference<NetInfo<NetPagerInfo<CommentUser>>>() {
            });
        }
    }


    /**
     * 展开后的子评论所带的回复，按子评论的 commentId 存放
     */
    public static Map<Long, List<CommentSingleInfo>> replys = new HashMap<>();

    /**
     * 数据转换：把嵌套的子评论平铺到同一列表中
     */
    public static List<CommentSingleInfo> toNewData(List<CommentSingleInfo> records) {
        // Cleared first, so replies from an earlier page are dropped each time a page is
        // converted.
        replys.clear();
        List<CommentSingleInfo> models = new ArrayList<>();
        for (CommentSingleInfo record : records) {
            List<CommentSingleInfo> comments = record.getSubComments();
            // Sub-comments are detached from their parent so each item appears only once in the
            // flat list.
            record.setSubComments(null);
            models.add(record);
            if (comments != null) {
                for (CommentSingleInfo comment : comments) {
                    // Only sub-comments with replies have those replies moved into replys under
                    // their commentId and are marked open.
                    if (comment.getSubCommentsCount() > 0) {
                        replys.put(comment.getCommentId(), comment.getSubComments());
                        comment.setSubComments(null);
                        comment.setOpen(true);
                    }
                }
                // All sub-comments follow their parent, including those with no replies. Example:
                // R with [S1 (2 replies X, Y), S2 (0)] gives [R, S1, S2] and replys maps S1's id
                // to [X, Y], with S1 marked open.
                models.addAll(comments);
            }
        }
        return models;
    }

    /**
     * Posts to the single-comment list endpoint; parse flattens each successful page through
     * toNewData.
     */
    public static class SingleCommentCommentsFetcher extends Fetcher<NetInfo<NetPagerInfo<CommentSingleInfo>>> {

        public SingleCommentCommentsFetcher(Build<NetInfo<NetPagerInfo<CommentSingleInfo>>> build) {
            super(build);
        }

        public void fetcher() {
            super.fetch_Post(UrlManager.getBasePath() + "/api/front/comment/single/list");
        }

        @Override
        public NetInfo<NetPagerInfo<CommentSingleInfo>> parse(String str) {
            NetInfo<NetPagerInfo<CommentSingleInfo>> info = JSON.parseObject(str, new TypeReference<NetInfo<NetPagerInfo<CommentSingleInfo>>>() {
            });
            // Failed replies and pages without records are returned unchanged and leave replys
            // untouched.
            if (info != null && info.isSuccess()) {
                if (info.getData() != null && info.getData().getRecords() != null) {
                    List<CommentSingleInfo> records = info.getData().getRecords();
                    records = toNewData(records);
                    info.getData().setRecords(records);
                }
            }
            return info;
        }
    }

}
