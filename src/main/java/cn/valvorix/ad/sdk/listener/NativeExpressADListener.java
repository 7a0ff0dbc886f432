/*
 * Callbacks for native express ads, covering loading, rendering, exposure, clicks, closing and the
 * detail overlay. Each per-ad event passes the NativeExpressADView it concerns.
 */
package cn.valvorix.ad.sdk.listener;

import cn.valvorix.ad.sdk.NativeExpressADItem;

import com.qq.e.ads.nativ.NativeExpressADView;

import java.util.List;

/**
 * Only the two load-failure callbacks take an int reason instead of a view, while onADLoaded
 * receives the whole list.
 */
public interface NativeExpressADListener {

    /**
     * 拉回广告后调用此方法，list中返回的是一组NativeExpressADItem对象
     */
    void onADLoaded(List<NativeExpressADItem> list);

    /**
     * 渲染广告出错调用
     */
    void onRenderFail(NativeExpressADView nativeExpressADView);

    /**
     * 渲染广告成功后调用
     */
    void onRenderSuccess(NativeExpressADView adView);

    /**
     * 广告曝光时调用
     */
    void onADExposure(NativeExpressADView adView);

    /**
     * 广告点击时调用
     */
    void onADClicked(NativeExpressADView adView);

    /**
     * 广告关闭时调用
     */
    void onADClosed(NativeExpressADView adView);

    /**
     * 广告离开当前应用时调用
     */
    void onADLeftApplication(NativeExpressADView adView);

    /**
     * 点击广告时，广告详情页出现在当前APP之上后调用
     */
    void onADOpenOverlay(NativeExpressADView adView);

    /**
     * 关闭广告详情页后调用
     */
    void onADCloseOverlay(NativeExpressADView adView);

    /**
     *广告加载失败
     */
    void onADLoadFail(int reason);

    /**
     *没有广告
     */
    void onNoAD(int reason);
}
