/*
 * Subclasses fastjson's TypeReference so the full type NetInfo<BookListInfo> survives erasure when
 * fetchBookListDetail parses the detail response.
 */
package app.booklist2;

import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.model.bean.BookListInfo;
import com.selmero.reader.model.bean.NetInfo;

class BookListDetailTypeRef extends TypeReference<NetInfo<BookListInfo>>{
    private final BookListCommentPresenter presenter;
    public BookListDetailTypeRef(BookListCommentPresenter presenter) {
        this.presenter=presenter;
    }
}
