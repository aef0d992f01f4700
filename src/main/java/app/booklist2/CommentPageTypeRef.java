/*
 * Fastjson TypeReference that keeps the generic page type NetInfo<NetPagerInfo<CommentSingleInfo>>
 * so commentFetcher can parse each page of top-level comments.
 */
package app.booklist2;

import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.model.bean.CommentSingleInfo;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.NetPagerInfo;

class CommentPageTypeRef extends TypeReference<NetInfo<NetPagerInfo<CommentSingleInfo>>> {
    private final BookListCommentPresenter presenter;
    public CommentPageTypeRef(BookListCommentPresenter presenter) {
        this.presenter=presenter;
    }
}
