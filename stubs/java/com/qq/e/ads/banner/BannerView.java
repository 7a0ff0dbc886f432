// Stand-in for the third-party GDT ad SDK (com.qq.e.*), which cannot be had here: its ads report
// "no ad" through their listeners, so the caller's own fallbacks run.
package com.qq.e.ads.banner;

import android.app.Activity;
import android.widget.FrameLayout;

import com.qq.e.comm.util.AdError;

/**
 * A banner of the third-party SDK: an empty view whose load answers "no ad".
 */
public class BannerView extends FrameLayout {
    private AbstractBannerADListener listener;

    public BannerView(Activity activity, ADSize size, String appId, String posId) {
        super(activity);
    }

    public void setADListener(AbstractBannerADListener listener) {
        this.listener = listener;
    }

    public void setRefresh(int seconds) {
    }

    public void setShowClose(boolean showClose) {
    }

    public void loadAD() {
        AdError.postNoAd(listener);
    }

    public void destroy() {
    }
}
