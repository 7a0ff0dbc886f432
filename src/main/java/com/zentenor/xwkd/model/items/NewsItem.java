/*
 * Carries one entry of a news feed: its text fields, up to three image URLs, channel and type
 * codes, two URL lists, and optional ad objects from the ad library. It is filled through setters
 * after construction and read through getters. No method checks or links the fields, so any
 * combination of them may be set.
 */
package com.zentenor.xwkd.model.items;

import cn.valvorix.ad.sdk.AdItem;
import cn.valvorix.ad.sdk.NativeExpressADItem;

import java.util.List;

public class NewsItem {
    /**
     * Int fields default to 0 and object fields to null until set, since there is no constructor
     * besides the implicit one.
     */
    private int dtype;
    private String resource;
    private String date;
    private String title;
    private String url;
    private String docid;
    private String url_imge_one;
    private String url_imge_two;
    private String url_imge_three;
    private int channelid;
    private String ctype;
    /**
     * imgType is a separate int from dtype and ctype; the code here gives no meaning to any of
     * their values.
     */
    private int imgType;
    /**
     * The two ad fields are independent of the news fields and of each other; nothing here stops
     * both being set together with a title and url.
     */
    private AdItem adItem;
    private NativeExpressADItem nativeExpressADItem;
    /**
     * Two separate URL lists, stored by reference without copying, so later changes by the caller
     * show through the getters.
     */
    private List<String> listMurl;
    private List<String> listCmurl;


    public NativeExpressADItem getNativeExpressADItem() {
        return nativeExpressADItem;
    }

    public void setNativeExpressADItem(NativeExpressADItem nativeExpressADItem) {
        this.nativeExpressADItem = nativeExpressADItem;
    }

    public AdItem getAdItem() {
        return adItem;
    }

    public void setAdItem(AdItem adItem) {
        this.adItem = adItem;
    }

    public String getCtype() {
        return ctype;
    }

    public void setCtype(String ctype) {
        this.ctype = ctype;
    }

    public int getImgType() {
        return imgType;
    }

    public void setImgType(int imgType) {
        this.imgType = imgType;
    }

    public void setResource(String resource) {
        this.resource = resource;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setDocid(String docid) {
        this.docid = docid;
    }

    public void setUrl_imge_one(String url_imge_one) {
        this.url_imge_one = url_imge_one;
    }

    public void setUrl_imge_two(String url_imge_two) {
        this.url_imge_two = url_imge_two;
    }

    public void setUrl_imge_three(String url_imge_three) {
        this.url_imge_three = url_imge_three;
    }

    public void setChannelid(int channelid) {
        this.channelid = channelid;
    }

    public void setDtype(int dtype) {
        this.dtype = dtype;
    }

    public int getDtype() {
        return dtype;
    }

    public String getResource() {
        return resource;
    }

    public String getDate() {
        return date;
    }

    public String getTitle() {
        return title;
    }

    public String getUrl() {
        return url;
    }

    public String getDocid() {
        return docid;
    }

    public String getUrl_imge_one() {
        return url_imge_one;
    }

    public String getUrl_imge_two() {
        return url_imge_two;
    }

    public String getUrl_imge_three() {
        return url_imge_three;
    }

    public int getChannelid() {
        return channelid;
    }

    public List<String> getListCmurl() {
        return listCmurl;
    }

    public List<String> getListMurl() {
        return listMurl;
    }

    public void setListCmurl(List<String> listCmurl) {
        this.listCmurl = listCmurl;
    }

    public void setListMurl(List<String> listMurl) {
        this.listMurl = listMurl;
    }

    /**
     * Lists dtype, the text fields, the three image URLs and channelid; ctype, imgType, both URL
     * lists and both ad objects are left out of the string.
     */
    @Override
    public String toString() {
        return "NewsItem{" +
                "dtype=" + dtype +
                ", resource='" + resource + '\'' +
                ", date='" + date + '\'' +
                ", title='" + title + '\'' +
                ", url='" + url + '\'' +
                ", docid='" + docid + '\'' +
                ", url_imge_one='" + url_imge_one + '\'' +
                ", url_imge_two='" + url_imge_two + '\'' +
                ", url_imge_three='" + url_imge_three + '\'' +
                ", channelid=" + channelid +
                '}';
    }
}
