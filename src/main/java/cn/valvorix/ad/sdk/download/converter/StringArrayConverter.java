package cn.valvorix.ad.sdk.download.converter;

import cn.valvorix.ad.sdk.util.DeviceUtil;
import cn.valvorix.ad.sdk.util.JsonUtil;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Stores a String[] column as a JSON array; null stays null.
 */
public class StringArrayConverter {
    /**
     * An empty array is stored as [], not null; only a null array stays null.
     */
    public String format(String[] values) {
        return values == null ? null : DeviceUtil.toJsonArray(values).toString();
    }

    public String[] parse(String text) throws JSONException {
        return text == null ? null : JsonUtil.toStringArray(new JSONArray(text));
    }
}
