package com.selmero.reader.model.bean;

/**
 * The answer to a captcha check: result, msg, and the verification string sent on with the SMS
 * request.
 */
public class CaptchaCheckIt {
    /**
     * Check result first. When it is false, msg gives the reason.
     */
    private boolean result;
    private String msg;
    /**
     * Passed on with the SMS request after a passing check.
     */
    private String captchaVerification;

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

    public String getCaptchaVerification() {
        return captchaVerification;
    }

    public void setCaptchaVerification(String captchaVerification) {
        this.captchaVerification = captchaVerification;
    }
}
