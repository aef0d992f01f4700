/*
 * Groups fastjson JSONObject entries under one date string, with add appending to the times list,
 * which starts empty.
 */
package com.selmero.reader.model.bean;

import com.alibaba.fastjson.JSONObject;

import java.util.ArrayList;
import java.util.List;

public class TimeOrProgress {

    private String date;
    private List<JSONObject> times = new ArrayList<>();

    public TimeOrProgress() {
        times.clear();
    }

    public void add(JSONObject object) {
        times.add(object);
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public List<JSONObject> getTimes() {
        return times;
    }

    /**
     * Replaces the list reference, so later add calls go to this list. A null argument would make
     * add throw.
     */
    public void setTimes(List<JSONObject> times) {
        this.times = times;
    }
}
