package cn.valvorix.ad.sdk.download.converter;

import cn.valvorix.ad.sdk.e.AdMacros;
import cn.valvorix.ad.sdk.util.JsonUtil;

import org.json.JSONObject;

/**
 * Stores an item's macros (location and touch coordinates) as a JSON object; null stays null.
 */
public class TouchLocationConverter {
    /**
     * encode and parse both go through JsonUtil with AdMacros, so a stored row parses back to the
     * same fields.
     */
    public String encode(AdMacros macros) {
        return macros == null ? null : JsonUtil.toJson(macros).toString();
    }

    public AdMacros parse(String text) throws Exception {
        return text == null ? null : JsonUtil.parseObject(new JSONObject(text), AdMacros.class);
    }
}
