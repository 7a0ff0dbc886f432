/*
 * Contract for loading native ads: one success callback with the list of AdItem, and two failure
 * callbacks with an int reason.
 */
package cn.valvorix.ad.sdk.listener;

import cn.valvorix.ad.sdk.AdItem;

import java.util.List;

public interface NativeAdListener {
    /**
     * 广告加载成功，返回广告数据列表
     */
    void onADLoaded(List<AdItem> ads);

    /**
     * 广告加载失败
     */
    void onADLoadFail(int reason);
    /**
     * 没有广告
     */
    void onNoAD(int reason);
}
