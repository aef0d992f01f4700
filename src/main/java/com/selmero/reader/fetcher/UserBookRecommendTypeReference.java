/*
 * Captures NetInfo<Object> so fastjson can parse user recommendation replies.
 */
package com.selmero.reader.fetcher;

import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.model.bean.NetInfo;

public class UserBookRecommendTypeReference extends TypeReference<NetInfo<Object>> {
}
