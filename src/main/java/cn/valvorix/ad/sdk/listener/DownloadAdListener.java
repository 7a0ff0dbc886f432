/*
 * Callbacks for loading download ads. Success passes a list of DownloadItem, while a failed
 * request or no ad passes an int reason.
 */
package cn.valvorix.ad.sdk.listener;

import cn.valvorix.ad.sdk.DownloadItem;

import java.util.List;

public interface DownloadAdListener {
    /**
     * 广告加载成功，返回广告数据列表
     */
    void onADLoaded(List<DownloadItem> ads);

    /**
     * 广告加载失败
     */
    void onADLoadFail(int reason);
    /**
     * 没有广告
     */
    void onNoAD(int reason);
}
