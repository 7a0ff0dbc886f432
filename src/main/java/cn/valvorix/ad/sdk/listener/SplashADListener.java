/*
 * Callbacks for a splash ad's lifecycle. onADTick passes a long countdown value, and the two
 * failure callbacks pass an int reason.
 */
package cn.valvorix.ad.sdk.listener;

public interface SplashADListener {
    /**
     * 广告被点击后调用
     */
    void onADClicked();

    /**
     * 开屏广告从屏幕中移除调用
     */
    void onADDismissed();
    /**
     * 广告请求出错
     */
    void onADLoadFail(int reason);

    /**
     * 广告成功展现时调用
     */
    void onADPresent();

    /**
     * 广告展示倒计时回调
     */
    void onADTick(long time);

    /**
     * 没有广告被拉取回来的回调
     */
    void onNoAD(int reason);
}
