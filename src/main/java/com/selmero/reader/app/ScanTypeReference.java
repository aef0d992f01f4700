/*
 * Fastjson type token that keeps NetInfo<JSONObject> as the runtime target type; it also holds the
 * helper that created it.
 */
package com.selmero.reader.app;

import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.model.bean.NetInfo;

public class ScanTypeReference extends TypeReference<NetInfo<JSONObject>> {

    public final TenantScanHelper helper;
    public ScanTypeReference(TenantScanHelper tenantScanHelper) {
        this.helper = tenantScanHelper;
    }
}
