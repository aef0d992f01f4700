/*
 * Holds one queued record as a type code, JSON text and a time, with plain getters and setters.
 * The class never parses json or interprets type or time, and its boxed id may be null.
 */
package com.selmero.reader.dao.bean;

/**
 * A queued request (table SEND_NET_INFO): its type, JSON body and the time it was queued.
 */
public class SendNetInfo {
    private Long id;
    private int type;
    private String json;
    private long time;

    public SendNetInfo() {
    }

    /**
     * Stores all four values as given; json is not validated.
     */
    public SendNetInfo(Long id, int type, String json, long time) {
        this.id = id;
        this.type = type;
        this.json = json;
        this.time = time;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }
}
