/*
 * Wraps a native auth object from the jd_auth library. The constructor builds the object from an
 * app id and token and keeps its handle. generateAuthorization signs requests through that handle,
 * and finalize releases it.
 */
package com.drarovex.auth;

import java.util.HashMap;

public class JD {
    static {
        // Runs once when the class loads, before any native method can be called.
        System.loadLibrary("jd_auth");
    }

    private final long jdPtr;
    private final String distinctId;

    public JD(String appId, String token, String distinctId) {
        this.distinctId = distinctId;
        // The returned handle lives as long as this object, and each instance native call receives
        // it.
        jdPtr = init(appId, token);
    }

    @Override
    public void finalize() throws Throwable {
        super.finalize();

        // Releases the handle after super.finalize; no call may use jdPtr after this.
        freeJd(jdPtr);
    }

    /**
     * 生成请求头的Authorization字段
     *
     * @param httpMethod HTTP请求方法
     * @param apiUrl     API URL
     * @param body       HTTP请求体
     * @param timestamp  时间戳
     * @param header     其他请求头
     * @return Authorization字段的值
     */
    public String generateAuthorization(String httpMethod, String apiUrl, String body, String timestamp, HashMap<String, String> header) {
        return generateAuthorization(jdPtr, httpMethod, apiUrl, body, timestamp, header);
    }

    public String getDistinctId() {
        // Passes the stored id to native code on every call and returns its result rather than the
        // stored value.
        return decryptDistinctId(distinctId);
    }

    public native long init(String appId, String token);

    private native String generateAuthorization(long jdPtr, String httpMethod, String apiUrl, String body, String timestamp, HashMap<String, String> header);

    private native void freeJd(long jdPtr);

    public native static String genDistinctId();

    private native String decryptDistinctId(String distinctId);
}
