/*
 * A named fastjson TypeReference for NetInfo<RegisterInfo> replies, used by requestTenantVerify as
 * its parse type.
 */
package com.selmero.reader.fetcher;

import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.model.bean.NetInfo;
import com.selmero.reader.model.bean.RegisterInfo;

public class RegisterVerifyType extends TypeReference<NetInfo<RegisterInfo>> {
}
