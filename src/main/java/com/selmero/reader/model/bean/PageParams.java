/*
 * Holds the parameters of one paged query: a page number and page size, a typed model, a list of
 * string ids, an untyped extra, and an order column with a sort type, all reached through plain
 * getters and setters. A fresh instance asks for page 1 with 10 records per page. It is
 * Serializable, so a non-null model or extra must be serializable too.
 */
package com.selmero.reader.model.bean;

import java.io.Serializable;
import java.util.List;

public class PageParams<T> implements Serializable {
    //当前页
    private long current = 1;
    //实体类
    private T model;
    //请求参数
    private Object extra;
    //每页记录数
    private long size = 10;
    //参数列表
    private List<String> bids;
    //排序列
    private String order;
    //排序类型
    private String sort;


    public List<String> getBids() {
        return bids;
    }

    public long getCurrent() {
        return current;
    }

    public Object getExtra() {
        return extra;
    }
    public T getModel() {
        return model;
    }

    public String getOrder() {
        return order;
    }

    public long getSize() {
        return size;
    }

    public String getSort() {
        return sort;
    }

    /**
     * Stores the list reference as given, so later changes the caller makes to that list are seen
     * here.
     */
    public void setBids(List<String> bids) {
        this.bids = bids;
    }

    /**
     * Any long is stored as given, including 0 or negative values; nothing here checks the range.
     */
    public void setCurrent(long current) {
        this.current = current;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void setModel(T model) {
        this.model = model;
    }

    public void setOrder(String order) {
        this.order = order;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setSort(String sort) {
        this.sort = sort;
    }
}
