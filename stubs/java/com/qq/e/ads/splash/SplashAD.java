// Stand-in for the third-party GDT ad SDK (com.qq.e.*), which cannot be had here: its ads report
// "no ad" through their listeners, so the caller's own fallbacks run.
package com.qq.e.ads.splash;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.e.comm.util.AdError;

/**
 * A splash of the third-party SDK: it loads when made, and the load answers "no ad".
 */
public class SplashAD {
    public SplashAD(Activity activity, ViewGroup container, View skipContainer, String appId, String posId,
                    SplashADListener listener, int fetchDelay) {
        AdError.postNoAd(listener);
    }
}
