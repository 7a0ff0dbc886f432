/*
 * Converts the tracking list to and from a JSON array string for storage. Each element is written
 * through the Tracking's toJSON and read back with JsonUtil.parseObject.
 */
package cn.valvorix.ad.sdk.download.converter;

import cn.valvorix.ad.sdk.e.Tracking;
import cn.valvorix.ad.sdk.util.JsonUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

/**
 * Stores the tracking list as a JSON array of tracking_key / tracking_value objects; null stays
 * null.
 */
public class TrackingListConverter {
    public String format(List<Tracking> trackings) {
        if (trackings == null) {
            return null;
        }
        JSONArray array = new JSONArray();
        for (Tracking tracking : trackings) {
            // Order is kept, so parse returns the trackings in the order they were stored.
            array.put(tracking.toJSON());
        }
        return array.toString();
    }

    public List<Tracking> parse(String text) throws Exception {
        if (text == null) {
            return null;
        }
        // An empty list round-trips as "[]" to an empty list, unlike null, which stays null.
        // Malformed text throws.
        JSONArray array = new JSONArray(text);
        List<Tracking> trackings = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            trackings.add(JsonUtil.parseObject(array.getJSONObject(i), Tracking.class));
        }
        return trackings;
    }
}
