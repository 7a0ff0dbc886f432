package cn.valvorix.ad.sdk.e;

import cn.valvorix.ad.sdk.net.AdHttp;
import cn.valvorix.ad.sdk.util.JsonUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One bid of a seat: the ad's id, its size and the extension that describes the ad itself. The
 * field names are the JSON keys, for parse and for JsonUtil.toJson.
 */
public class Bid {
    private String adid;
    private int w;
    private int h;
    private BidExt ext;

    public static Bid parse(JSONObject json) throws JSONException {
        Bid bid = new Bid();
        bid.adid = JsonUtil.getString("adid", json);
        bid.w = JsonUtil.getInt("w", json);
        bid.h = JsonUtil.getInt("h", json);
        // Without an ext key, ext stays null; BidResponse and NativeExpressAD skip such bids.
        if (json.has("ext")) {
            bid.ext = BidExt.parse(json.getJSONObject("ext"));
        }
        return bid;
    }

    /**
     * Reports a click a page made on an ad it got through on_loaded: the ad's cmurl are sent with
     * the page's touch coordinates, then cb hears the end. A missing key throws.
     */
    public static void handleClick(JSONObject ad, AdHttp.Callback cb) throws JSONException {
        AdMacros macros = new AdMacros();
        // The page's doubles are narrowed to float, since AdMacros holds floats.
        macros.setDown_x((float) ad.getDouble("downX"));
        macros.setDown_y((float) ad.getDouble("downY"));
        macros.setUp_x((float) ad.getDouble("upX"));
        macros.setUp_y((float) ad.getDouble("upY"));
        // No location is set here, so lat and lon are sent as 0.
        AdHttp.sendBatchAsync(0, 0, JsonUtil.toStringArray(ad.getJSONArray("cmurl")), macros, cb);
    }

    public String getAdid() {
        return adid;
    }

    public int getW() {
        return w;
    }

    public int getH() {
        return h;
    }

    public BidExt getExt() {
        return ext;
    }
}
