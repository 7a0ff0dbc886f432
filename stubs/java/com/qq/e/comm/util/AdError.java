// Stand-in for the third-party GDT ad SDK (com.qq.e.*), which cannot be had here: its ads report
// "no ad" through their listeners, so the caller's own fallbacks run.
package com.qq.e.comm.util;

/**
 * Why a stand-in ad was not shown.
 */
public class AdError {
    /** The code of the stand-in's "no ad". */
    public static final int NO_AD = 5000;

    private final int errorCode;

    public AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Posts listener's "no ad" to the main thread, as a load of a real ad would answer later.
     */
    public static void postNoAd(final NoAdListener listener) {
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                listener.onNoAD(new AdError(NO_AD));
            }
        });
    }

    /** The one callback every stand-in listener shares. */
    public interface NoAdListener {
        void onNoAD(AdError error);
    }
}
