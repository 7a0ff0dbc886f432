package cn.valvorix.ad.sdk.listener;

import cn.valvorix.ad.sdk.AdItem;

/**
 * Declared concrete rather than abstract, so it can be created directly as a listener that ignores
 * all three callbacks.
 */
public class AbstractNotificationAdListener implements NotificationAdListener {
    @Override
    public void onADLoaded(AdItem data) {
    }

    @Override
    public void onADLoadFail(int code) {
    }

    @Override
    public void onNoAD(int code) {
    }
}
