/*
 * Holds one location answer in four independent setters with no validation, so any mix of error
 * and coordinates can be stored.
 */
package com.selmero.reader.model.bean;

/**
 * A located position: latitude and longitude, or an error code other than 0 with its text.
 */
public class MapLocation {
    /**
     * Defaults to 0 in a new object. An instance whose code is never set reads as a success at
     * coordinates 0,0.
     */
    private int errorCode;
    private String errorInfo;
    private double latitude;
    private double longitude;

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public void setErrorInfo(String errorInfo) {
        this.errorInfo = errorInfo;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }
}
