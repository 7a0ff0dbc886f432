/*
 * Gets a bid for a placement and, when the bid points at the external com.qq.e SDK, has that SDK
 * load and render the express ad. The bid callback picks the first bid with an extension.
 * loadGdtAD then builds the SDK's loader on the main thread with that bid's appid and posid.
 * GdtListener relays the SDK's events to the caller and wraps each loaded view with the bid's
 * tracking URLs.
 */
package cn.valvorix.ad.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import cn.valvorix.ad.sdk.e.Bid;
import cn.valvorix.ad.sdk.e.BidExt;
import cn.valvorix.ad.sdk.e.BidResponse;
import cn.valvorix.ad.sdk.e.SeatBid;
import cn.valvorix.ad.sdk.listener.NativeExpressADListener;
import cn.valvorix.ad.sdk.net.AdHttp;

import com.qq.e.ads.nativ.ADSize;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * Native express ads, drawn by the third-party (GDT) SDK: the placement's first bid with an
 * extension names the GDT app and position (type 101); its views come back as
 * NativeExpressADItems. Any other bid is no ad.
 */
public class NativeExpressAD extends BaseAD {
    /**
     * These are kept from the constructor for the permission check and for the external loader,
     * which needs context and adSize.
     */
    private Context context;
    private ADSize adSize;
    private String posId;
    private NativeExpressADListener adListener;

    public NativeExpressAD(Context context, ADSize adSize, String posId, NativeExpressADListener adListener) {
        this.context = context;
        this.adSize = adSize;
        this.posId = posId;
        this.adListener = adListener;
    }

    public void loadAD() {
        if (!hasPermission(context)) {
            adListener.onADLoadFail(2005);
            return;
        }
        AdHttp.requestBidWithSecret(context, posId, new AdHttp.Callback<BidResponse>() {
            @Override
            public void onResult(BidResponse response) {
                // Scans seats and bids in order. The first bid that carries an extension decides
                // the outcome alone, and later bids are never looked at.
                if (response.getSeatbid() != null) {
                    for (SeatBid seatBid : response.getSeatbid()) {
                        for (Bid bid : seatBid.getBid()) {
                            BidExt ext = bid.getExt();
                            if (ext != null) {
                                // Example: type 101 with both appid and posid set starts the
                                // external load. Type 101 with an empty posid, or any other type,
                                // is reported as 1000.
                                if (ext.getType() == 101 && !TextUtils.isEmpty(ext.getAppid()) && !TextUtils.isEmpty(ext.getPosid())) {
                                    loadGdtAD(ext);
                                } else {
                                    adListener.onNoAD(1000);
                                }
                                return;
                            }
                        }
                    }
                }
                // Reached when seatbid is absent or when no bid has an extension.
                adListener.onNoAD(1000);
            }

            @Override
            public void onError(int code) {
                if (code == 1000) {
                    adListener.onNoAD(code);
                } else {
                    adListener.onADLoadFail(code);
                }
            }
        }, 0L, secret);
    }

    private void loadGdtAD(final BidExt ext) {
        // The bid callback need not run on the main thread, so the external loader is created and
        // started there, where its views can be built.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Asks the external SDK for one ad; its results arrive on a new GdtListener tied
                // to this bid.
                new com.qq.e.ads.nativ.NativeExpressAD(context, adSize, ext.getAppid(), ext.getPosid(), new GdtListener(ext)).loadAD(1);
            }
        });
    }

    /**
     * Hands the GDT callbacks on to the caller's listener, the loaded views as items of this bid.
     */
    private class GdtListener implements com.qq.e.ads.nativ.NativeExpressAD.NativeExpressADListener {
        private final BidExt ext;

        GdtListener(BidExt ext) {
            this.ext = ext;
        }

        @Override
        public void onADLoaded(List<NativeExpressADView> views) {
            // Each view becomes an item that carries this bid's murl and cmurl. Exposure and click
            // reports therefore go to the tracking URLs of the bid that chose this ad.
            List<NativeExpressADItem> items = new ArrayList<>();
            for (NativeExpressADView view : views) {
                items.add(new NativeExpressADItem(view, ext));
            }
            adListener.onADLoaded(items);
        }

        @Override
        public void onNoAD(AdError error) {
            // The external SDK's error code is passed through as the no-ad code, so it need not be
            // 1000.
            adListener.onNoAD(error.getErrorCode());
        }

        @Override
        public void onRenderFail(NativeExpressADView view) {
            // These relays send no tracking themselves. Exposure and click URLs are sent when the
            // caller calls the NativeExpressADItem methods.
            adListener.onRenderFail(view);
        }

        @Override
        public void onRenderSuccess(NativeExpressADView view) {
            adListener.onRenderSuccess(view);
        }

        @Override
        public void onADExposure(NativeExpressADView view) {
            adListener.onADExposure(view);
        }

        @Override
        public void onADClicked(NativeExpressADView view) {
            adListener.onADClicked(view);
        }

        @Override
        public void onADClosed(NativeExpressADView view) {
            adListener.onADClosed(view);
        }

        @Override
        public void onADLeftApplication(NativeExpressADView view) {
            adListener.onADLeftApplication(view);
        }

        @Override
        public void onADOpenOverlay(NativeExpressADView view) {
            adListener.onADOpenOverlay(view);
        }

        @Override
        public void onADCloseOverlay(NativeExpressADView view) {
            adListener.onADCloseOverlay(view);
        }
    }
}
