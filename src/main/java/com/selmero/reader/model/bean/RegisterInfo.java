/*
 * Plain mutable holder for registration values: a pass flag, an IP string, a condition string, an
 * integer limit and two strings named lg and lt, each with a direct getter and setter and no
 * validation.
 */
package com.selmero.reader.model.bean;

public class RegisterInfo {

    /**
     * Backs both setPass and isPass(), and stays false until setPass is called.
     */
    boolean isPass;
    String lg;
    String lt;
    String ip;
    String condition;
    /**
     * Stays 0 if never set, and no range check is applied.
     */
    int registerLimit;

    public void setCondition(String condition) {
        this.condition = condition;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public void setLg(String lg) {
        this.lg = lg;
    }

    public void setLt(String lt) {
        this.lt = lt;
    }

    public void setPass(boolean pass) {
        isPass = pass;
    }

    public void setRegisterLimit(int registerLimit) {
        this.registerLimit = registerLimit;
    }

    public String getLt() {
        return lt;
    }

    public String getLg() {
        return lg;
    }

    public String getIp() {
        return ip;
    }

    public String getCondition() {
        return condition;
    }

    public boolean isPass() {
        return isPass;
    }

    public int getRegisterLimit() {
        return registerLimit;
    }
}
