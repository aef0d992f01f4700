/*
 * A named fastjson TypeReference for NetInfo<User> replies, used when parsing requestBindLogin.
 */
package com.selmero.reader.fetcher;

import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.model.bean.NetInfo;

public class UserBindType extends TypeReference<NetInfo<User>> {
}
