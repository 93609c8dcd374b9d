package com.qn.device.out;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * des：SDK 内部工具
 */
public class QNUtils {

    /**
     * @return 1 for true, 0 for false, a number as an int
     * @throws JSONException when the key is missing or holds neither
     */
    public static int getIntMaybeBoolean(JSONObject jsonObject, String key) throws JSONException {
        Object value = jsonObject.get(key);
        if (value instanceof Boolean) {
            return (Boolean) value ? 1 : 0;
        }
        return jsonObject.getInt(key);
    }
}
