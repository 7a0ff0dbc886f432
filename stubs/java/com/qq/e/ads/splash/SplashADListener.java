// Stand-in for the third-party GDT ad SDK (com.qq.e.*), which cannot be had here.
package com.qq.e.ads.splash;

import com.qq.e.comm.util.AdError;

/**
 * Splash callbacks; the stand-in only ever calls onNoAD.
 */
public interface SplashADListener extends AdError.NoAdListener {
    void onADDismissed();

    void onADPresent();

    void onADClicked();

    void onADTick(long millisUntilFinished);
}
