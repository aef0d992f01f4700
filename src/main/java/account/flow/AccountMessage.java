/*
 * Carries one account request's arguments, its outcome and the callback to answer. The requester
 * fills the Bundle, AccountHandler reads it and writes success, code and message into the same
 * object, and AccountResultHandler reads them back on the main thread to call the listener.
 * Setters and puts return this so calls can be chained.
 */
package account.flow;

import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.selmero.reader.global.net.Fetcher;
import com.selmero.reader.model.bean.NetInfo;

import java.io.Serializable;

/**
 * 账户请求的消息，携带结果、参数和结果回调
 */
public class AccountMessage {
    /**
     * 结果回调
     */
    public final Fetcher.OnFetchFinishListener<NetInfo<?>> listener;

    /**
     * Holds arguments and extra results by key. Reads use Bundle defaults, so a missing int or
     * long reads as 0 and a missing String as null.
     */
    public final Bundle bundle;
    /**
     * The requester sets this to the login sub-type; AccountHandler.handleLogin resets it to 0,
     * and it is then reused for the result code.
     */
    public int code;
    public String message;
    /**
     * Stays false until AccountHandler.postResult decides the outcome.
     */
    public boolean success;

    /**
     * listener is null for results that AccountHandler builds when the request carried no
     * AccountMessage.
     */
    public AccountMessage(Fetcher.OnFetchFinishListener<NetInfo<?>> listener) {
        this.listener = listener;
        bundle = new Bundle();
    }

    public long getLong(String key) {
        return bundle.getLong(key);
    }

    public String getMessage() {
        return message;
    }

    @Nullable
    public Parcelable getParcelable(@NonNull String kId) {
        // Returns null when the key is absent or its value is not Parcelable.
        return bundle.getParcelable(kId);
    }

    public Fetcher.OnFetchFinishListener<NetInfo<?>> getListener() {
        return listener;
    }

    public Serializable getSerializable(@NonNull String kId) {
        return bundle.getSerializable(kId);
    }

    public String getString(String key) {
        return bundle.getString(key);
    }

    public boolean isSuccess() {
        return success;
    }

    public AccountMessage putInt(String key, int value) {
        bundle.putInt(key, value);
        return this;
    }

    public AccountMessage putLong(String key, long value) {
        bundle.putLong(key, value);
        return this;
    }

    public AccountMessage putParcelable(@NonNull String kId, Parcelable data) {
        bundle.putParcelable(kId, data);
        return this;
    }

    public AccountMessage putSerializable(@NonNull String kId, Serializable data) {
        bundle.putSerializable(kId, data);
        return this;
    }

    public int getInt(String key) {
        return bundle.getInt(key);
    }

    public AccountMessage putString(String key, String value) {
        bundle.putString(key, value);
        return this;
    }

    public AccountMessage setCode(int code) {
        this.code = code;
        return this;
    }

    public AccountMessage setMessage(String message) {
        this.message = message;
        return this;
    }

    public AccountMessage setSuccess(boolean success) {
        this.success = success;
        return this;
    }

    public int getCode() {
        return code;
    }

    @Override
    public String toString() {
        return "AccountUpdateMsg{" +
                "listener=" + listener +
                ", success=" + success +
                ", code=" + code +
                ", msg='" + message + '\'' +
                ", bundle=" + bundle +
                '}';
    }
}
