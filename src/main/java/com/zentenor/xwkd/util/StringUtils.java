package com.zentenor.xwkd.util;

import android.content.Context;

import com.google.gson.Gson;
import com.zentenor.xwkd.crypto.HashUtil;
import com.zentenor.xwkd.model.bean.DeviceBean;
import com.zentenor.xwkd.model.items.LogItem;

import java.net.URLDecoder;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Text helpers: emptiness checks, URL parameters, request signing and feed titles.
 */
public class StringUtils {

    public static boolean isEmpty(String text) {
        return text == null || text.length() == 0;
    }

    public static boolean isBlank(String text) {
        return text == null || text.trim().length() == 0;
    }

    /**
     * The raw value of a query parameter of the url; an empty string when the url or the key is
     * absent, never null.
     */
    public static String getUrlParam(String url, String key) {
        if (url != null && url.indexOf('?') >= 0) {
            String query = url.substring(url.indexOf('?') + 1);
            if (query.indexOf('#') >= 0) {
                query = query.substring(0, query.indexOf('#'));
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                // eq > 0 skips pairs without "=" and pairs with an empty name, such as "=5".
                if (eq > 0 && pair.substring(0, eq).equals(key)) {
                    return pair.substring(eq + 1);
                }
            }
        }
        return "";
    }

    /**
     * The mission page an ad points at: the ad URL without its mq_activity parameter.
     */
    public static String getMissionUrl(String adUrl) {
        return adUrl.replaceAll("([?&])mq_activity=[^&#]*&?", "$1").replaceAll("[?&]$", "");
    }

    /**
     * The script a mission page asks to be added to it, named by its jsurl parameter; empty when
     * it asks for none.
     */
    public static String getJsUrl(Context context, String pageUrl) {
        // Decodes "%2F" to "/" and "+" to a space; an absent parameter stays "".
        return URLDecoder.decode(getUrlParam(pageUrl, "jsurl"));
    }

    /**
     * The browsing log as the url log endpoint takes it: JSON with the user, the device and the
     * entries.
     */
    public static String buildUrlLogData(List<LogItem> items, Context context) {
        Map<String, Object> data = new HashMap<>();
        data.put("userid", AppPrefs.getUserId(context));
        data.put("deviceid", DeviceBean.getInstance().getPhoneDid());
        data.put("logs", items);
        return new Gson().toJson(data);
    }

    /**
     * The signature the servers check: the MD5 of the signed text, in uppercase hex.
     */
    public static String sign(String text) {
        return HashUtil.md5(text);
    }

    /**
     * A feed title as shown: markup tags removed, surrounding space trimmed.
     */
    public static String cleanTitle(String title) {
        // Example: " <b>Hot</b> news " becomes "Hot news"; a null title gives "".
        return title == null ? "" : title.replaceAll("<[^>]*>", "").trim();
    }
}
