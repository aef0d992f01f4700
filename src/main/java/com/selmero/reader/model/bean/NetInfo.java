/*
 * Wraps one JSON response: a status code, a success flag, message and error text, a timestamp, a
 * path, an untyped extra and a payload of type T, each bound to its key through @JSONField. Only
 * code, errorMsg, isSuccess, msg, path and timestamp cross a Parcel. data and extra are neither
 * written nor read, so a parcelled copy comes back with both null. eCopy and reset work on the
 * same envelope fields and never touch data, so a caller can move a response's status onto a
 * wrapper with another payload type and keep that wrapper's own payload.
 */
package com.selmero.reader.model.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.alibaba.fastjson.annotation.JSONField;

public class NetInfo<T> implements Parcelable {
    @JSONField(name = "code")
    private int code;
    @JSONField(name = "isSuccess")
    private boolean isSuccess;
    @JSONField(name = "msg")
    private String msg;
    @JSONField(name = "data")
    private T data;

    @JSONField(name = "errorMsg")
    private String errorMsg;
    @JSONField(name = "timestamp")
    private long timestamp;
    @JSONField(name = "path")
    private String path;
    @JSONField(name = "extra")
    private Object extra;

    /**
     * Reads in the same order writeToParcel writes: code, errorMsg, the isSuccess byte (non-zero
     * means true), msg, path, timestamp.
     */
    public NetInfo(Parcel in) {
        code = in.readInt();
        errorMsg = in.readString();
        isSuccess = in.readByte() != 0;
        msg = in.readString();
        path = in.readString();
        timestamp = in.readLong();
    }

    /**
     * Copies this envelope onto info, not from it. data is left out, which lets info keep a
     * payload of a different type, and extra is handed over as the same object reference.
     */
    public void eCopy(NetInfo<?> info) {
        info.setCode(this.code);
        info.setMsg(this.msg);
        info.setSuccess(this.isSuccess);

        info.setErrorMsg(this.errorMsg);
        info.setExtra(this.extra);
        info.setPath(this.path);
        info.setTimestamp(this.timestamp);
    }
    /**
     * Puts the envelope fields back to their default values, zero, false or null, and leaves data
     * as it is.
     */
    public void reset(){
        code = 0;
        msg = null;
        isSuccess = false;

        errorMsg = null;
        extra = null;
        path = null;
        timestamp = 0;
    }
    /**
     * Raw-typed creator: createFromParcel yields a NetInfo whose T is unknown and whose payload is
     * null.
     */
    public static final Creator<NetInfo> CREATOR = new Creator<NetInfo>() {
        @Override
        public NetInfo[] newArray(int size) {
            return new NetInfo[size];
        }

        @Override
        public NetInfo createFromParcel(Parcel in) {
            return new NetInfo<>(in);
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(code);
        dest.writeString(errorMsg);
        dest.writeByte((byte) (isSuccess ? 1 : 0));
        dest.writeString(msg);
        dest.writeString(path);
        dest.writeLong(timestamp);
    }

    public NetInfo() {
    }

    public int getCode() {
        return code;
    }

    public T getData() {
        return data;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public Object getExtra() {
        return extra;
    }

    public String getMsg() {
        return msg;
    }

    public String getPath() {
        return path;
    }

    public long getTimestamp() {
        return timestamp;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setData(T data) {
        this.data = data;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public void setExtra(Object extra) {
        this.extra = extra;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setSuccess(boolean success) {
        isSuccess = success;
    }

    public void setTimestamp(long timestamp) {
        this.timestamp = timestamp;
    }
}
