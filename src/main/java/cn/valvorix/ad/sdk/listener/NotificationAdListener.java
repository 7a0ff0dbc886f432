/*
 * Contract for loading a notification ad: a single AdItem on success, or an int reason on failure
 * or when there is no ad.
 */
package cn.valvorix.ad.sdk.listener;

import cn.valvorix.ad.sdk.AdItem;

public interface NotificationAdListener {
    /**
     * 广告加载成功，返回广告数据
     */
    void onADLoaded(AdItem ads);

    /**
     * 广告加载失败
     */
    void onADLoadFail(int reason);
    /**
     * 没有广告
     */
    void onNoAD(int reason);
}
