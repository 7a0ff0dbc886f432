package cn.valvorix.ad.sdk.listener;

/**
 * Empty defaults, so callers can override only the callbacks they care about.
 */
public abstract class AbstractBannerADListener implements BannerADListener {
    @Override
    public void onADReceiv() {
    }

    @Override
    public void onNoAD(int reason) {
    }

    @Override
    public void onADLoadFail(int reason) {
    }

    @Override
    public void onADExposure() {
    }

    @Override
    public void onADClosed() {
    }

    @Override
    public void onADClicked() {
    }

    @Override
    public void onADLeftApplication() {
    }

    @Override
    public void onADOpenOverlay() {
    }

    @Override
    public void onADCloseOverlay() {
    }
}
