/*
 * Holds the extension fields of a bid as plain properties. The static parse method reads each
 * property out of a JSONObject through JsonUtil by its key. toJSON hands the whole object to
 * JsonUtil.toJson, and each field carries its key in a JSONProperty annotation. parse takes the
 * value of the "package" key twice, once into packageName and once into pkgName, so after parsing
 * the two hold the same string.
 */
package cn.valvorix.ad.sdk.e;

import cn.valvorix.ad.sdk.JSONConvertable;
import cn.valvorix.ad.sdk.JSONProperty;
import cn.valvorix.ad.sdk.util.JsonUtil;

import java.util.Arrays;
import java.util.List;

import org.json.JSONObject;

public class BidExt implements JSONConvertable {
    private static final long serialVersionUID = 8808941616184147369L;

    @JSONProperty("type")
    private int type;

    @JSONProperty("stype")
    private int stype;

    // url
    @JSONProperty("aurl")
    private String[] aurl;

    @JSONProperty("title")
    private String title;

    @JSONProperty("text")
    private String text;

    // url
    @JSONProperty("curl")
    private String curl;

    // url
    @JSONProperty("cmurl")
    private String[] cmurl;

    // url
    @JSONProperty("murl")
    private String[] murl;

    // url
    @JSONProperty("durl")
    private String durl;

    @JSONProperty("ddesc")
    private String ddesc;

    // url
    @JSONProperty("dmurl")
    private String[] dmurl;

    @JSONProperty("ext_id")
    private Long ext_id;

    @JSONProperty("appid")
    private String appid;

    /**
     * The JSON key is the singular "tracking", while the field and its accessors use the plural;
     * parse fills the list from that same key.
     */
    @JSONProperty("tracking")
    private List<Tracking> trackings;

    @JSONProperty("req_uuid")
    private int req_uuid;

    /**
     * The annotation names the key "packageName", but parse fills this field from the "package"
     * key, the same key that fills pkgName.
     */
    @JSONProperty("packageName")
    private String packageName;

    /**
     * Filled by parse from the "appmd5" key and reached through getMD5/setMD5.
     */
    @JSONProperty("appmd5")
    private String MD5;

    @JSONProperty("posid")
    private String posid;

    //android包名
    @JSONProperty("package")
    private String pkgName;

    //应用名称
    @JSONProperty("appname")
    private String appName;

    /**
     * Each field is read through JsonUtil by key. No default is set here for keys that are
     * absent, so it depends on what JsonUtil returns for them. ext_id is never set here.
     */
    public static BidExt parse(JSONObject extJson) {
        // Fields that parse does not set keep their Java defaults, so ext_id stays null and the
        // ints stay 0 until a setter runs.
        BidExt ext = new BidExt();
        ext.setType(JsonUtil.getInt("type", extJson));
        ext.setStype(JsonUtil.getInt("stype", extJson));
        ext.setAurl(JsonUtil.getStringArray("aurl", extJson));
        ext.setTitle(JsonUtil.getString("title", extJson));
        ext.setText(JsonUtil.getString("text", extJson));
        ext.setCurl(JsonUtil.getString("curl", extJson));
        ext.setCmurl(JsonUtil.getStringArray("cmurl", extJson));
        ext.setMurl(JsonUtil.getStringArray("murl", extJson));
        ext.setDurl(JsonUtil.getString("durl", extJson));
        ext.setDdesc(JsonUtil.getString("ddesc", extJson));
        ext.setDmurl(JsonUtil.getStringArray("dmurl", extJson));
        ext.setReq_uuid(JsonUtil.getInt("req_uuid", extJson));
        // The element class is passed in so JsonUtil can build each list entry as a Tracking.
        ext.setTrackings(JsonUtil.getList("tracking", extJson, Tracking.class));
        // packageName is filled from "package", not from the "packageName" key named in its
        // annotation.
        ext.setPackageName(JsonUtil.getString("package", extJson));
        ext.setMD5(JsonUtil.getString("appmd5", extJson));
        ext.setAppid(JsonUtil.getString("appid", extJson));
        ext.setPosid(JsonUtil.getString("posid", extJson));

        ext.setAppName(JsonUtil.getString("appname", extJson));
        // pkgName reads the same "package" key as packageName above, so both fields get one value.
        ext.setPkgName(JsonUtil.getString("package", extJson));
        return ext;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getStype() {
        return stype;
    }

    public void setStype(int stype) {
        this.stype = stype;
    }

    /**
     * The array getters return the stored array itself, so a caller who changes its elements
     * changes this object too.
     */
    public String[] getAurl() {
        return aurl;
    }

    public void setAurl(String[] aurl) {
        this.aurl = aurl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getCurl() {
        return curl;
    }

    public void setCurl(String curl) {
        this.curl = curl;
    }

    public String[] getCmurl() {
        return cmurl;
    }

    public void setCmurl(String[] cmurl) {
        this.cmurl = cmurl;
    }

    public String[] getMurl() {
        return murl;
    }

    public void setMurl(String[] murl) {
        this.murl = murl;
    }

    public String getDurl() {
        return durl;
    }

    public void setDurl(String durl) {
        this.durl = durl;
    }

    public String getDdesc() {
        return ddesc;
    }

    public void setDdesc(String ddesc) {
        this.ddesc = ddesc;
    }

    public String[] getDmurl() {
        return dmurl;
    }

    public void setDmurl(String[] dmurl) {
        this.dmurl = dmurl;
    }

    public List<Tracking> getTrackings() {
        return trackings;
    }

    public void setTrackings(List<Tracking> trackings) {
        this.trackings = trackings;
    }

    public int getReq_uuid() {
        return req_uuid;
    }

    public void setReq_uuid(int req_uuid) {
        this.req_uuid = req_uuid;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getMD5() {
        return MD5;
    }

    public void setMD5(String MD5) {
        this.MD5 = MD5;
    }

    public String getAppid() {
        return appid;
    }

    public void setAppid(String appid) {
        this.appid = appid;
    }

    public String getPosid() {
        return posid;
    }

    public void setPosid(String posid) {
        this.posid = posid;
    }

    public String getAppName() { return appName; }

    public void setAppName(String appName) { this.appName = appName; }

    public String getPkgName() { return pkgName; }

    public void setPkgName(String pkgName) { this.pkgName = pkgName; }


    /**
     * Prints only type through req_uuid; appid, trackings, packageName, MD5, posid, appName,
     * pkgName and ext_id are left out. Arrays go through Arrays.toString, so a null array prints
     * as "null". The cmurl and murl values are also wrapped in single quotes, while aurl and dmurl
     * are not.
     */
    @Override
    public String toString() {
        return "BidExt{" +
                "type=" + type +
                ", stype=" + stype +
                ", aurl=" + Arrays.toString(aurl) +
                ", title='" + title + '\'' +
                ", text='" + text + '\'' +
                ", curl='" + curl + '\'' +
                ", cmurl='" + Arrays.toString(cmurl) + '\'' +
                ", murl='" + Arrays.toString(murl) + '\'' +
                ", durl='" + durl + '\'' +
                ", ddesc='" + ddesc + '\'' +
                ", dmurl=" + Arrays.toString(dmurl) +
                ", req_uuid=" + req_uuid +
                '}';
    }

    @Override
    public JSONObject toJSON() {
        return JsonUtil.toJson(this);
    }
}
