/*
 * Gives fastjson the generic type NetInfo<Boolean> for parsing the collect response, and keeps the
 * presenter passed in.
 */
package app.booklist2;

import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.model.bean.NetInfo;

public class CollectResultTypeReference extends TypeReference<NetInfo<Boolean>> {
	public final BookListPresenter presenter;

	public CollectResultTypeReference(BookListPresenter presenter) {
		super();
		this.presenter = presenter;
	}
}
