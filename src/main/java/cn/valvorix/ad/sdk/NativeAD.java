/*
 * Requests bids for one placement and maps the outcome onto NativeAdListener. A missing permission
 * fails with 2005 before any request is made. Bids with an extension arrive as AdItems, and no
 * bids or code 1000 count as no ad rather than as a failure.
 */
package cn.valvorix.ad.sdk;

import android.content.Context;

import cn.valvorix.ad.sdk.e.BidResponse;
import cn.valvorix.ad.sdk.listener.NativeAdListener;
import cn.valvorix.ad.sdk.net.AdHttp;

import java.util.List;

/**
 * Native ads: the bids of a placement delivered as AdItems for the caller to draw. The listener
 * is called on the request's thread.
 */
public class NativeAD extends BaseAD {
    private Context context;
    private String pid;
    private NativeAdListener adListener;

    public NativeAD(Context context, String pid, NativeAdListener adListener) {
        this.context = context;
        this.pid = pid;
        this.adListener = adListener;
    }

    public void loadAD() {
        if (!hasPermission(context)) {
            adListener.onADLoadFail(2005);
            return;
        }
        AdHttp.requestBidWithSecret(context, pid, new AdHttp.Callback<BidResponse>() {
            @Override
            public void onResult(BidResponse response) {
                List<AdItem> items = response.getAdItems();
                // A response whose bids all lack an extension yields an empty list, and it is
                // reported the same way as the server's own 1000.
                if (items.size() > 0) {
                    adListener.onADLoaded(items);
                } else {
                    adListener.onNoAD(1000);
                }
            }

            @Override
            public void onError(int code) {
                // Only 1000 reaches onNoAD; every other code is a load failure.
                if (code == 1000) {
                    adListener.onNoAD(code);
                } else {
                    adListener.onADLoadFail(code);
                }
            }
        }, 0L, secret);
    }
}
