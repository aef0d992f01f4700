/*
 * A named fastjson TypeReference for NetInfo<User> replies, used when parsing registerUser.
 */
package com.selmero.reader.fetcher;

import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.dao.bean.User;
import com.selmero.reader.model.bean.NetInfo;

public class UserRegisterType extends TypeReference<NetInfo<User>> {
}
