package cn.valvorix.ad.sdk.e;

import cn.valvorix.ad.sdk.JSONConvertable;
import cn.valvorix.ad.sdk.util.JsonUtil;

import org.json.JSONObject;

/**
 * The device part of a bid request. The field names are the JSON keys; a field never set is left
 * out of the JSON.
 */
public class Device implements JSONConvertable {
    private String did;
    private String dpid;
    private String carrier;
    private String model;
    private String make;
    private String ua;
    private Integer devicetype;
    private String os;
    private String osv;
    private Geo geo;
    private Integer screen_orientation;
    private Integer w;
    private Integer h;
    private Integer ppi;
    private Integer connectiontype;
    private String mac;
    private String ip;

    public void setDid(String did) { this.did = did; }

    public void setDpid(String dpid) { this.dpid = dpid; }

    public void setCarrier(String carrier) { this.carrier = carrier; }

    public void setModel(String model) { this.model = model; }

    public void setMake(String make) { this.make = make; }

    public void setUa(String ua) { this.ua = ua; }

    public void setDevicetype(int devicetype) { this.devicetype = devicetype; }

    public void setOs(String os) { this.os = os; }

    public void setOsv(String osv) { this.osv = osv; }

    public void setGeo(Geo geo) { this.geo = geo; }

    public void setScreen_orientation(int screen_orientation) { this.screen_orientation = screen_orientation; }

    public void setW(int w) { this.w = w; }

    public void setH(int h) { this.h = h; }

    public void setPpi(int ppi) { this.ppi = ppi; }

    public void setConnectiontype(int connectiontype) { this.connectiontype = connectiontype; }

    public void setMac(String mac) { this.mac = mac; }

    public void setIp(String ip) { this.ip = ip; }

    @Override
    public JSONObject toJSON() {
        return JsonUtil.toJson(this);
    }
}
