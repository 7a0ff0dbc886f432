// Stand-in for the third-party GDT ad SDK (com.qq.e.*), which cannot be had here.
package com.qq.e.ads.interstitial;

import com.qq.e.comm.util.AdError;

/**
 * Interstitial callbacks; the stand-in only ever calls onNoAD.
 */
public interface InterstitialADListener extends AdError.NoAdListener {
    void onADReceive();

    void onADOpened();

    void onADExposure();

    void onADClicked();

    void onADLeftApplication();

    void onADClosed();
}
