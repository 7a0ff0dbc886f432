/*
 * Pairs an integer key with an array of strings and converts itself to JSON through JsonUtil.
 */
package cn.valvorix.ad.sdk.e;

import cn.valvorix.ad.sdk.JSONConvertable;
import cn.valvorix.ad.sdk.JSONProperty;
import cn.valvorix.ad.sdk.util.JsonUtil;

import java.util.Arrays;

import org.json.JSONObject;

public class Tracking implements JSONConvertable {
    @JSONProperty("tracking_key")
    private int tracking_key;
    @JSONProperty("tracking_value")
    private String[] tracking_value;

    public int getTracking_key() {
        return tracking_key;
    }

    public void setTracking_key(int tracking_key) {
        this.tracking_key = tracking_key;
    }

    /**
     * Returns the stored array itself rather than a copy, so changes made by the caller show up in
     * this object.
     */
    public String[] getTracking_value() {
        return tracking_value;
    }

    public void setTracking_value(String[] tracking_value) {
        this.tracking_value = tracking_value;
    }

    @Override
    public String toString() {
        return "Tracking{" +
                "tracking_key=" + tracking_key +
                ", tracking_value=" + Arrays.toString(tracking_value) +
                '}';
    }

    @Override
    public JSONObject toJSON(){
        return JsonUtil.toJson(this);
    }
}
