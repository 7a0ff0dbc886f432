/*
 * Holds one location fix as a float latitude, a float longitude and a source type, and turns
 * itself into JSON through JsonUtil. parse builds an instance from an Android Location and chooses
 * the source type from the provider name.
 */
package cn.valvorix.ad.sdk.e;

import android.location.Location;
import android.location.LocationManager;

import cn.valvorix.ad.sdk.JSONConvertable;
import cn.valvorix.ad.sdk.JSONProperty;
import cn.valvorix.ad.sdk.util.JsonUtil;

import org.json.JSONObject;

public class Geo implements JSONConvertable {
    /**
     * These are the values stored in type: parse maps the GPS provider to 1, the network provider
     * to 2, and any other named provider, such as passive, to 3.
     */
    public static final int TYPE_GPS = 1;
    public static final int TYPE_IP = 2;
    public static final int TYPE_USER = 3;

    @JSONProperty("lat")
    private float lat;
    @JSONProperty("lon")
    private float lon;
    /**
     * Stays 0, which matches no TYPE_ constant, when parse gets a null provider or nothing sets
     * it.
     */
    @JSONProperty("type")
    private int type;

    public float getLat() {
        return lat;
    }

    public void setLat(float lat) {
        this.lat = lat;
    }

    public float getLon() {
        return lon;
    }

    public void setLon(float lon) {
        this.lon = lon;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    /**
     * Returns null for a null location, so callers must check before calling toJSON on the result.
     */
    public static Geo parse(Location location, String provider){
        if (location == null){
            return null;
        }
        Geo geo = new Geo();
        if (provider != null) {
            if (provider.equals(LocationManager.GPS_PROVIDER)){
                geo.setType(Geo.TYPE_GPS);
            }else if (provider.equals(LocationManager.NETWORK_PROVIDER)){
                geo.setType(Geo.TYPE_IP);
            }else {
                geo.setType(Geo.TYPE_USER);
            }
        }
        if (location != null) {
            // The coordinates are narrowed from double to float. Near 116 degrees a float steps by
            // about 7.6e-6 degrees, so finer digits are rounded off.
            geo.setLon((float) location.getLongitude());
            geo.setLat((float) location.getLatitude());
        }
        return geo;
    }

    public String getJson() {
        return "";
    }

    @Override
    public JSONObject toJSON() {
        return JsonUtil.toJson(this);
    }

    @Override
    public String toString() {
        return "Geo{" +
                "lat=" + lat +
                ", lon=" + lon +
                ", type=" + type +
                '}';
    }
}
