/*
 * Gives fastjson the full generic type NetInfo<BookListInfo> for parsing the detail response, and
 * keeps the presenter passed in.
 */
package app.booklist2;

import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.model.bean.BookListInfo;
import com.selmero.reader.model.bean.NetInfo;

public class BookListTypeReference extends TypeReference<NetInfo<BookListInfo>> {
	public final BookListPresenter presenter;

	public BookListTypeReference(BookListPresenter presenter) {
		super();
		this.presenter = presenter;
	}
}
