package cn.valvorix.ad.sdk.e;

import cn.valvorix.ad.sdk.JSONProperty;

/**
 * The values filled into the macros of tracking URLs: the last known location and the touch
 * coordinates of a click. A coordinate no touch has set keeps -999, the value the URLs carry for
 * "unknown".
 */
public class AdMacros {
    /**
     * lat and lon default to 0, not -999, so an unknown location reads as 0,0.
     */
    @JSONProperty("lat")
    private float lat;
    @JSONProperty("lon")
    private float lon;
    /**
     * -999 stays wherever no touch was seen. For example, a click with no down event keeps down_x
     * = -999.
     */
    @JSONProperty("down_x")
    private float down_x = -999;
    @JSONProperty("down_y")
    private float down_y = -999;
    @JSONProperty("up_x")
    private float up_x = -999;
    @JSONProperty("up_y")
    private float up_y = -999;

    public float getLat() { return lat; }

    public void setLat(float lat) { this.lat = lat; }

    public float getLon() { return lon; }

    public void setLon(float lon) { this.lon = lon; }

    public float getDown_x() { return down_x; }

    public void setDown_x(float down_x) { this.down_x = down_x; }

    public float getDown_y() { return down_y; }

    public void setDown_y(float down_y) { this.down_y = down_y; }

    public float getUp_x() { return up_x; }

    public void setUp_x(float up_x) { this.up_x = up_x; }

    public float getUp_y() { return up_y; }

    public void setUp_y(float up_y) { this.up_y = up_y; }

    @Override
    public String toString() {
        return "AdMacros{lat=" + lat + ", lon=" + lon + ", down_x=" + down_x + ", down_y=" + down_y
                + ", up_x=" + up_x + ", up_y=" + up_y + '}';
    }
}
