/*
 * Captures NetInfo<BookDetail> so fastjson can parse end-of-book replies into that generic type.
 */
package com.selmero.reader.fetcher;

import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.model.bean.BookDetail;
import com.selmero.reader.model.bean.NetInfo;

public class BookEndTypeReference extends TypeReference<NetInfo<BookDetail>> {
}
