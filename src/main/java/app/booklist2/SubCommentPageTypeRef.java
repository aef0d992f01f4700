/*
 * Fastjson TypeReference that keeps NetInfo<NetPagerInfo<CommentSingleInfo>> at runtime so
 * expandReplies can parse each page of replies under a top-level comment.
 */
package app.booklist2;

import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.model.bean.CommentSingleInfo;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.NetPagerInfo;

class SubCommentPageTypeRef extends TypeReference<NetInfo<NetPagerInfo<CommentSingleInfo>>> {
    private final BookListCommentPresenter presenter;
    public SubCommentPageTypeRef(BookListCommentPresenter presenter) {
        this.presenter=presenter;
    }
}
