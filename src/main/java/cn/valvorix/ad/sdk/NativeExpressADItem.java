package cn.valvorix.ad.sdk;

import android.view.View;

import cn.valvorix.ad.sdk.e.AdMacros;
import cn.valvorix.ad.sdk.e.BidExt;
import cn.valvorix.ad.sdk.net.AdHttp;

import com.qq.e.ads.nativ.NativeExpressADView;

/**
 * A native express ad: the view the third-party SDK drew for a bid, with the bid's murl sent the
 * first time it is shown and its cmurl on each click.
 */
public class NativeExpressADItem {
    private final NativeExpressADView adView;
    private final String[] murl;
    private final String[] cmurl;
    private boolean exposured;

    NativeExpressADItem(NativeExpressADView adView, BidExt ext) {
        this.adView = adView;
        this.murl = ext.getMurl();
        this.cmurl = ext.getCmurl();
    }

    public NativeExpressADView getAdView() {
        return adView;
    }

    /**
     * murl are sent only once. An item without murl never sets exposured. No touches are tracked,
     * so the new macros carry -999 coordinates and a 0 location.
     */
    public void onExposured(View container) {
        if (!exposured && murl != null && murl.length > 0) {
            exposured = true;
            AdHttp.sendBatch(murl, new AdMacros());
        }
    }

    /**
     * Every click sends the cmurl again.
     */
    public void handleClick(View container) {
        if (cmurl != null && cmurl.length > 0) {
            AdHttp.sendBatch(cmurl, new AdMacros());
        }
    }
}
