/*
 * Extends org.json's JSONObject so that put calls can be chained and never throw: each override
 * catches JSONException, prints it and returns the object unchanged. The Object overload also
 * skips null and empty-string values, so callers can pass optional fields without checking them.
 * Two static helpers build a ParameterizedType at runtime so that fastjson can deserialize generic
 * types.
 */
package com.selmero.reader.data.action;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.alibaba.fastjson.JSON;
import com.selmero.reader.model.bean.NetInfo;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonObject extends JSONObject {

    /**
     * Deserializes into NetInfo parameterized by the given classes; for example,
     * parseNetInfo(json, String.class) parses as NetInfo<String>. T is unchecked, so a mismatch
     * with the caller's variable shows up as a ClassCastException at the assignment.
     */
    public static <T> T parseNetInfo(String json, Class<?>... type) {
        return JSON.parseObject(json, new ParameterizedType() {
            @NonNull
            @Override
            public Type[] getActualTypeArguments() {
                return type;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }

            @NonNull
            @Override
            public Type getRawType() {
                return NetInfo.class;
            }
        });
    }

    /**
     * Works like parseNetInfo but with a raw type the caller chooses; for example,
     * parseObject(json, List.class, String.class) parses as List<String>.
     */
    public static <T> T parseObject(String json, Class<?> rawType, Class<?>... type) {
        return JSON.parseObject(json, new ParameterizedType() {
            @NonNull
            @Override
            public Type[] getActualTypeArguments() {
                return type;
            }

            @Override
            public Type getOwnerType() {
                return null;
            }

            @NonNull
            @Override
            public Type getRawType() {
                return rawType;
            }
        });
    }

    @NonNull
    @Override
    public JsonObject put(@NonNull String name, boolean value) {
        try {
            // The cast holds because JSONObject.put returns this same object.
            return (JsonObject) super.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
            return this;
        }
    }

    @NonNull
    @Override
    public JsonObject put(@NonNull String name, double value) {
        // org.json rejects NaN and infinite doubles with a JSONException, so such a value is not
        // stored.
        try {
            return (JsonObject) super.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
            return this;
        }
    }

    @NonNull
    @Override
    public JsonObject put(@NonNull String name, int value) {
        try {
            return (JsonObject) super.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
            return this;
        }
    }

    @NonNull
    @Override
    public JsonObject put(@NonNull String name, long value) {
        try {
            return (JsonObject) super.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
            return this;
        }
    }

    @NonNull
    @Override
    public JsonObject put(@NonNull String name, @Nullable Object value) {
        // Returning early means a null or empty value adds nothing and leaves any existing value
        // under name in place, whereas JSONObject.put with null would remove the key.
        if (value == null) return this;
        if (value instanceof String) {
            if (TextUtils.isEmpty((String) value)) return this;
        }
        try {
            return (JsonObject) super.put(name, value);
        } catch (JSONException e) {
            e.printStackTrace();
            return this;
        }
    }

}
