/*
 * Callbacks for an interstitial ad from receiving data through exposure, clicks, overlays and
 * closing. Only the two failure callbacks carry an int reason.
 */
package cn.valvorix.ad.sdk.listener;

public interface InterstitialADListener {
    /**
     *广告被点击后调用
     */
    void onADClicked();

    /**
     *广告离开应用（如打开其它应用）时调用
     */
    void onADLeftApplication();

    /**
     *广告关闭后调用
     */
    void onADClosed();

    /**
     *广告曝光成功调用
     */
    void onADExposure();

    /**
     *广告数据拉取成功
     */
    void onADReceive();

    /**
     *当广告打开浮层（如打开内置浏览器）时调用
     */
    void onADOpened();
    /**
     *没有广告
     */
    void onNoAD(int reason);

    /**
     *广告请求出错
     */
    void onADLoadFail(int reason);
}
