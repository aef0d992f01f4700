/*
 * Supplies the string parameters given by an SDK host: app, tenant and user ids, phone, secret and
 * nickname.
 */
package com.selmero.reader.interfaces;

public interface ISDKParam {

    public String getAppId();

    public String getTenantId();

    public String getUserId();

    public String getPhone();

    public String getSecret();

    public String getNickName();
}
