package com.selmero.reader.model.bean;

/**
 * A slide-puzzle captcha: background and piece images (base64), its token and the key the
 * answer is encrypted with. result is false when the server refused, with msg saying why.
 */
public class CaptchaGetIt {
    /**
     * Check result before reading the images. On refusal msg holds the reason.
     */
    private boolean result;
    private String msg;
    /**
     * Both images arrive as base64 text and must be decoded before drawing.
     */
    private String originalImageBase64;
    private String jigsawImageBase64;
    /**
     * token and secretKey belong to this captcha only. The answer to it is encrypted with this
     * secretKey and sent with this token.
     */
    private String token;
    private String secretKey;

    public boolean isResult() {
        return result;
    }

    public void setResult(boolean result) {
        this.result = result;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getOriginalImageBase64() {
        return originalImageBase64;
    }

    public void setOriginalImageBase64(String originalImageBase64) {
        this.originalImageBase64 = originalImageBase64;
    }

    public String getJigsawImageBase64() {
        return jigsawImageBase64;
    }

    public void setJigsawImageBase64(String jigsawImageBase64) {
        this.jigsawImageBase64 = jigsawImageBase64;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getSecretKey() {
        return secretKey;
    }

    public void setSecretKey(String secretKey) {
        this.secretKey = secretKey;
    }
}
