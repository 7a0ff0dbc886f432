// Stand-in for the third-party GDT ad SDK (com.qq.e.*), which cannot be had here.
package com.qq.e.ads.banner;

import com.qq.e.comm.util.AdError;

/**
 * Banner callbacks; the stand-in only ever calls onNoAD.
 */
public abstract class AbstractBannerADListener implements AdError.NoAdListener {
    public abstract void onADReceiv();

    public abstract void onADExposure();

    public abstract void onADClosed();

    public abstract void onADClicked();

    public abstract void onADLeftApplication();

    public abstract void onADOpenOverlay();

    public abstract void onADCloseOverlay();
}
