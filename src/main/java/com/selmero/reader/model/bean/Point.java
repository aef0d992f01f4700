/*
 * Two float coordinates with setters. A new Point starts at 0,0, and equals is not overridden.
 */
package com.selmero.reader.model.bean;

/**
 * A point of a note's track.
 */
public class Point {
    private float x;
    private float y;

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
