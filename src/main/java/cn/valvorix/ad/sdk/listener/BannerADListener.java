package cn.valvorix.ad.sdk.listener;

/**
 * Banner ad lifecycle. Failure and no-fill are reported with integer reason codes.
 */
public interface BannerADListener {
    /**
     * 广告数据拉取成功
     */
    void onADReceiv();

    /**
     * 没有广告
     */
    void onNoAD(int reason);

    /**
     * 广告请求出错
     */
    void onADLoadFail(int reason);

    /**
     * 广告曝光时调用
     */
    void onADExposure();

    /**
     * 广告关闭时调用
     */
    void onADClosed();

    /**
     * 广告被点击时调用
     */
    void onADClicked();

    /**
     * 广告离开应用（如打开落地页）时调用
     */
    void onADLeftApplication();

    /**
     * 广告打开浮层时调用
     */
    void onADOpenOverlay();

    /**
     * 浮层关闭时调用
     */
    void onADCloseOverlay();
}
