// Stand-in for the third-party GDT ad SDK (com.qq.e.*), which cannot be had here: its ads report
// "no ad" through their listeners, so the caller's own fallbacks run.
package com.qq.e.ads.nativ;

import android.content.Context;

import com.qq.e.comm.util.AdError;

import java.util.List;

/**
 * Native express ads of the third-party SDK, whose load answers "no ad".
 */
public class NativeExpressAD {

    /**
     * Load and per-view callbacks; the stand-in only ever calls onNoAD.
     */
    public interface NativeExpressADListener extends AdError.NoAdListener {
        void onADLoaded(List<NativeExpressADView> views);

        void onRenderFail(NativeExpressADView view);

        void onRenderSuccess(NativeExpressADView view);

        void onADExposure(NativeExpressADView view);

        void onADClicked(NativeExpressADView view);

        void onADClosed(NativeExpressADView view);

        void onADLeftApplication(NativeExpressADView view);

        void onADOpenOverlay(NativeExpressADView view);

        void onADCloseOverlay(NativeExpressADView view);
    }

    private final NativeExpressADListener listener;

    public NativeExpressAD(Context context, ADSize size, String appId, String posId, NativeExpressADListener listener) {
        this.listener = listener;
    }

    public void loadAD(int count) {
        AdError.postNoAd(listener);
    }
}
