/*
 * Data holder whose JSONField names make fastjson read and write WeChat's lowercase keys, while
 * Java code uses camel-case accessors.
 */
package com.selmero.reader.model.bean;

import com.alibaba.fastjson.annotation.JSONField;

/**
 * The WeChat app-pay parameters of an order, under WeChat's own keys.
 */
public class WxPayStartAppInfo {
    /**
     * Without these names, fastjson would use appId, partnerId and so on, which do not match the
     * keys.
     */
    @JSONField(name = "appid")
    private String appId;
    @JSONField(name = "partnerid")
    private String partnerId;
    @JSONField(name = "prepayid")
    private String prepayId;
    /**
     * package is a Java keyword, so the field is named packageValue and only the JSON key is
     * package.
     */
    @JSONField(name = "package")
    private String packageValue;
    @JSONField(name = "noncestr")
    private String nonceStr;
    /**
     * The timestamp arrives and stays a String, so it is passed on without any number conversion.
     */
    @JSONField(name = "timestamp")
    private String timeStamp;
    /**
     * sign is kept exactly as received. This class neither computes it nor verifies it.
     */
    @JSONField(name = "sign")
    private String sign;

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public void setPackageValue(String packageValue) {
        this.packageValue = packageValue;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getSign() {
        return sign;
    }

    public void setSign(String sign) {
        this.sign = sign;
    }
}
