/*
 * A named fastjson TypeReference for NetInfo<Tenant> replies, used when parsing requestTenantInfo.
 */
package com.selmero.reader.fetcher;

import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.dao.bean.Tenant;
import com.selmero.reader.model.bean.NetInfo;

public class TenantInfoType extends TypeReference<NetInfo<Tenant>> {
}
