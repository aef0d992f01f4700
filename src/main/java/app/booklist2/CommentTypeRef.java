/*
 * Fastjson TypeReference holding NetInfo<CommentSingleInfo>, used by sendComment to parse the
 * comment the server returns after posting.
 */
package app.booklist2;

import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.model.bean.CommentSingleInfo;
import com.selmero.reader.model.bean.NetInfo;

class CommentTypeRef extends TypeReference<NetInfo<CommentSingleInfo>>{
    private final BookListCommentPresenter presenter;
    public CommentTypeRef(BookListCommentPresenter presenter) {
        this.presenter=presenter;
    }
}
