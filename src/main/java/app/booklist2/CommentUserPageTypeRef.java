/*
 * Fastjson TypeReference that keeps NetInfo<NetPagerInfo<CommentUser>> at runtime so
 * likeUserFetcher can parse each page of users who liked the book list.
 */
package app.booklist2;

import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.dao.bean.CommentUser;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.NetPagerInfo;

class CommentUserPageTypeRef extends TypeReference<NetInfo<NetPagerInfo<CommentUser>>> {
    private final BookListCommentPresenter presenter;
    public CommentUserPageTypeRef(BookListCommentPresenter presenter) {
        this.presenter=presenter;
    }
}
