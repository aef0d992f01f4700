/*
 * Fastjson type token that keeps the generic NetInfo<UserPermission>, so the permissions response
 * parses its data field as UserPermission.
 */
package com.selmero.reader.dao;

import com.alibaba.fastjson.TypeReference;
import com.selmero.reader.dao.bean.UserPermission;
import com.selmero.reader.model.bean.NetInfo;

public class UserPermissionTypeReference extends TypeReference<NetInfo<UserPermission>> {
    public final AccountPermissionManager manager;

    public UserPermissionTypeReference(AccountPermissionManager manager) {
        this.manager = manager;
    }
}
