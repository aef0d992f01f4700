/*
 * Holds three values returned when an order is created: a WxPayStartAppInfo result, a codeUrl
 * string and an id. Each is exposed through plain getters and setters and stays null until set.
 */
package com.selmero.reader.model.bean;

/**
 * 订阅创建微信订单成功返回的结果
 */

public class WxPayStartInfo {

    private WxPayStartAppInfo appResult;
    private String            codeUrl;
    private String            id;

    public WxPayStartAppInfo getAppResult() {
        return appResult;
    }

    public String getCodeUrl() {
        return codeUrl;
    }

    public String getId() {
        return id;
    }

    public void setAppResult(WxPayStartAppInfo appResult) {
        this.appResult = appResult;
    }

    public void setCodeUrl(String codeUrl) {
        this.codeUrl = codeUrl;
    }

    public void setId(String id) {
        this.id = id;
    }

}
