/*
 * Puts one key and value into a fastjson JSONObject, replacing any earlier value for that key.
 */
package u3;

import com.alibaba.fastjson.JSONObject;

/**
 * JSON request bodies.
 */
public class JsonUtil {

    public static void put(JSONObject json, String key, Object value) {
        json.put(key, value);
    }
}
