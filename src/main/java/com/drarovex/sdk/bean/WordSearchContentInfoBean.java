package com.drarovex.sdk.bean;

/**
 * Result handed to a search callback: the status code (200 on success) and the JSON body.
 */
public class WordSearchContentInfoBean {
    /**
     * Both stay 0 and null until set.
     */
    private int code;
    private String body;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }
}
