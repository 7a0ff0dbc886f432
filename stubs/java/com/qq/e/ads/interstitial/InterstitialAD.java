// Stand-in for the third-party GDT ad SDK (com.qq.e.*), which cannot be had here: its ads report
// "no ad" through their listeners, so the caller's own fallbacks run.
package com.qq.e.ads.interstitial;

import android.app.Activity;

import com.qq.e.comm.util.AdError;

/**
 * An interstitial of the third-party SDK whose load answers "no ad"; there is never one to show.
 */
public class InterstitialAD {
    private InterstitialADListener listener;

    public InterstitialAD(Activity activity, String appId, String posId) {
    }

    public void setADListener(InterstitialADListener listener) {
        this.listener = listener;
    }

    public void loadAD() {
        AdError.postNoAd(listener);
    }

    public void show() {
    }

    public void destroy() {
    }
}
