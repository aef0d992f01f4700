/*
 * Captures NetInfo<UpdateRecommendInfo> so fastjson can parse recommendation-refresh replies with
 * their generic type.
 */
package com.selmero.reader.fetcher;

import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.UpdateRecommendInfo;

public class BookRecommendTypeReference extends TypeReference<NetInfo<UpdateRecommendInfo>> {
}
