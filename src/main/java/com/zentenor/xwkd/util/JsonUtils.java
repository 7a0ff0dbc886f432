package com.zentenor.xwkd.util;

import org.json.JSONObject;

/**
 * Reads optional fields of a server reply: a missing or mistyped field gives the default.
 */
public class JsonUtils {

    public static String getString(JSONObject object, String key, String def) {
        return object.optString(key, def);
    }

    /**
     * A numeric string such as "12" gives 12; a value that is not a number gives def.
     */
    public static int getInt(JSONObject object, String key, int def) {
        return object.optInt(key, def);
    }
}
