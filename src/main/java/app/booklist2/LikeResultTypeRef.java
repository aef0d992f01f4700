/*
 * Fastjson TypeReference holding NetInfo<Boolean>, used by toggleLike to parse the server's answer
 * to a like change.
 */
package app.booklist2;

import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.model.bean.NetInfo;

class LikeResultTypeRef extends TypeReference<NetInfo<Boolean>>{
    private final BookListCommentPresenter presenter;
    public LikeResultTypeRef(BookListCommentPresenter presenter) {
        this.presenter=presenter;
    }
}
