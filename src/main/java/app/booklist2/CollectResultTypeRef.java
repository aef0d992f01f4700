/*
 * Fastjson TypeReference keeping NetInfo<Boolean> so toggleCollect can parse the server's collect
 * response.
 */
package app.booklist2;

import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.model.bean.NetInfo;

class CollectResultTypeRef extends TypeReference<NetInfo<Boolean>> {
    private final BookListCommentPresenter presenter;
    public CollectResultTypeRef(BookListCommentPresenter presenter) {
        this.presenter=presenter;
    }
}
