/*
 * Serializable generic container holding three lists of the same element type T, named mark, label
 * and scribe, each with a direct getter and setter.
 */
package com.selmero.reader.model.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Serialization succeeds only if the stored T values are themselves serializable at runtime.
 */
public class SignList<T> implements Serializable {

    private List<T> mark;
    private List<T> label; //标签
    private List<T> scribe;

    public List<T> getMark() {
        return mark;
    }

    public void setMark(List<T> mark) {
        this.mark = mark;
    }

    public List<T> getScribe() {
        return scribe;
    }

    public void setScribe(List<T> scribe) {
        this.scribe = scribe;
    }

    public List<T> getLabel() {
        return label;
    }

    public void setLabel(List<T> label) {
        this.label = label;
    }
}
