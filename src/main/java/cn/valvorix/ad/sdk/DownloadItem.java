/*
 * Holds one download ad as stored in SdkContext.dm. It carries the creative fields and URL arrays,
 * the macros used to fill tracking URLs, and the state DownloadAD advances: download status,
 * expiry time, click id, destination link and the exposure flag. The no-argument and Bid
 * constructors set expiry one hour ahead. The full constructor takes every value as given, expiry
 * and status included, and leaves bid unset.
 */
package cn.valvorix.ad.sdk;

import cn.valvorix.ad.sdk.e.AdMacros;
import cn.valvorix.ad.sdk.e.Bid;
import cn.valvorix.ad.sdk.e.Tracking;

import java.util.Arrays;
import java.util.List;

public class DownloadItem {

    /**
     * Steps in the order a download moves through them. reportDownloadStatus accepts only a value
     * higher than the current one, so this ordering must be kept.
     */
    public static final int DOWNLOAD_STARTED=1;
    public static final int DOWNLOAD_FINISHED=2;
    public static final int DOWNLOAD_INSTALL_STARTED=3;
    public static final int DOWNLOAD_INSTALLED=4;

    private static final long serialVersionUID = -1543228504794147837L;
    private Long id;
    int h;
    /**
     * Compared with DownloadAD.TYPE_PEAR_APK to choose between using dUrl directly and resolving
     * it through a network report.
     */
    int type;
    int w;
    int stype;
    String[] aurl;
    String title;
    String text;
    String cUrl;
    /**
     * For types other than TYPE_PEAR_APK, rewritten to carry acttype=1 before the report is
     * fetched.
     */
    String dUrl;
    /**
     * Impression URLs, sent only on the item's first exposure.
     */
    String[] murl;
    /**
     * Click-monitor URLs, sent by getDownloadInfo before the link is resolved.
     */
    String[] cmurl;
    boolean used;
    Long bid_id;
    /**
     * Macros substituted into tracking URLs. They are replaced on first exposure and then updated
     * with touch coordinates.
     */
    AdMacros mc;
    Bid bid;
    private String onlyID;
    /**
     * Starts at 0 in the short constructors, below every DOWNLOAD_ constant, so any first reported
     * status is accepted.
     */
    private int status;
    private long expireTime;
    /**
     * Set from the report's clickid and sent along with status tracking URLs.
     */
    private String clickID;
    private String dstLink;
    /**
     * Once true, onExposured does nothing more for this item.
     */
    private boolean exposured=false;
    String adid;
    /**
     * Each entry maps a status key to URLs sent when the item reaches that status.
     */
    private List<Tracking> trackings;
    private String packageName;//apk package name
    private String appMd5;//apk md5

    /**
     * Items built this way expire one hour after creation unless a status change pushes expiry
     * later.
     */
    public DownloadItem(){
        expireTime = System.currentTimeMillis()+DownloadAD.EXPIRE_INVERVAL;
    }

    /**
     * Only the bid is stored; no other field is filled from it here.
     */
    public DownloadItem(Bid bid){
        this();
        this.bid = bid;
    }

    /**
     * Takes every field verbatim with no defaults applied, so a zero expireTime or status stays
     * zero.
     */
    public DownloadItem( Long id,  int h,  int type,  int w,  int stype,  String[] aurl,  String title,  String text,  String cUrl,  String dUrl,  String[] murl,  String[] cmurl,  boolean used,  Long bid_id,  AdMacros mc, String onlyID, int status, long expireTime, String clickID, String dstLink, boolean exposured, String adid, List<Tracking> trackings, String packageName, String appMd5) {
        this.id = id;
        this.h = h;
        this.type = type;
        this.w = w;
        this.stype = stype;
        this.aurl = aurl;
        this.title = title;
        this.text = text;
        this.cUrl = cUrl;
        this.dUrl = dUrl;
        this.murl = murl;
        this.cmurl = cmurl;
        this.used = used;
        this.bid_id = bid_id;
        this.mc = mc;
        this.onlyID = onlyID;
        this.status = status;
        this.expireTime = expireTime;
        this.clickID = clickID;
        this.dstLink = dstLink;
        this.exposured = exposured;
        this.adid = adid;
        this.trackings = trackings;
        this.packageName = packageName;
        this.appMd5 = appMd5;
    }

    public void setAppMd5(String appMd5){
        this.appMd5 = appMd5;
    }

    public String getPackageName(){
        return this.packageName;
    }

    public String getAppMd5(){
        return this.appMd5;
    }

    public void setPackageName(String packageName){
        this.packageName = packageName;
    }

    public String[] getCmurl() {
        return cmurl;
    }

    public long getExpireTime() { return expireTime; }

    public void setExpireTime(long expireTime) { this.expireTime = expireTime; }

    public String getClickID() { return clickID; }

    public void setClickID(String clickID) { this.clickID = clickID; }

    public String getDstLink() { return dstLink; }

    public void setDstLink(String dstLink) { this.dstLink = dstLink; }

    public List<Tracking> getTrackings(){ return trackings; }

    public void setTrackings(List<Tracking> trackings){ this.trackings = trackings; }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getAdid() {
        return adid;
    }

    public void setAdid(String adid) {
        this.adid = adid;
    }

    public String getOnlyID() {
        return onlyID;
    }

    public void setOnlyID(String onlyID) {
        this.onlyID = onlyID;
    }

    /**
     * Arrays print element by element through Arrays.toString; mc, bid and trackings use their own
     * toString.
     */
    @Override public String toString() {
        return "DownloadItem{" +
            "id=" + id +
            ", h=" + h +
            ", type=" + type +
            ", w=" + w +
            ", stype=" + stype +
            ", aurl=" + Arrays.toString(aurl) +
            ", title='" + title + '\'' +
            ", text='" + text + '\'' +
            ", cUrl='" + cUrl + '\'' +
            ", dUrl='" + dUrl + '\'' +
            ", murl=" + Arrays.toString(murl) +
            ", cmurl=" + Arrays.toString(cmurl) +
            ", used=" + used +
            ", bid_id=" + bid_id +
            ", mc=" + mc +
            ", bid=" + bid +
            ", onlyID='" + onlyID + '\'' +
            ", status=" + status +
            ", expireTime=" + expireTime +
            ", clickID='" + clickID + '\'' +
            ", dstLink='" + dstLink + '\'' +
            ", exposured=" + exposured +
            ", adid='" + adid + '\'' +
            ", trackings=" + trackings +
            ", appMd5=" + appMd5 +
            ", packageName=" + packageName +
            '}';
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getH() {
        return h;
    }

    public void setH(int h) {
        this.h = h;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getW() {
        return w;
    }

    public void setW(int w) {
        this.w = w;
    }

    public int getStype() {
        return stype;
    }

    public void setStype(int stype) {
        this.stype = stype;
    }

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

    public String getCUrl() {
        return cUrl;
    }

    public void setCUrl(String cUrl) {
        this.cUrl = cUrl;
    }

    public String getDUrl() {
        return dUrl;
    }

    public void setDUrl(String dUrl) {
        this.dUrl = dUrl;
    }


    public boolean getUsed() {
        return used;
    }

    public void setUsed(boolean used) {
        this.used = used;
    }

    public Long getBid_id() {
        return bid_id;
    }

    public void setBid_id(Long bid_id) {
        this.bid_id = bid_id;
    }

    public String[] getMurl() {
        return murl;
    }

    public void setMurl(String[] murl) {
        this.murl = murl;
    }

    public AdMacros getMc() {
        return mc;
    }

    public void setMc(AdMacros mc) {
        this.mc = mc;
    }

    public void setCmurl(String[] cmurl) {
        this.cmurl = cmurl;
    }

    public boolean getExposured() {
        return exposured;
    }

    public void setExposured(boolean exposured) {
        this.exposured = exposured;
    }

}
