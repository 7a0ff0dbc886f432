package cn.valvorix.ad.sdk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import cn.valvorix.ad.sdk.e.AdMacros;
import cn.valvorix.ad.sdk.e.Bid;
import cn.valvorix.ad.sdk.e.BidExt;
import cn.valvorix.ad.sdk.net.AdHttp;

/**
 * A native ad that the caller draws itself. Its murl are sent the first time it is shown, with
 * the touches on the view it is shown in recorded for the click; a click sends its cmurl.
 */
public class AdItem {
    /**
     * Filled from the bid and its extension. ext is dereferenced, so the bid must have one;
     * BidResponse.getAdItems passes only such bids.
     */
    int h;
    int w;
    int type;
    int stype;
    String[] aurl;
    String title;
    String text;
    String cUrl;
    String[] murl;
    String[] cmurl;
    private transient AdMacros macros;

    public AdItem(Bid bid) {
        BidExt ext = bid.getExt();
        h = bid.getH();
        w = bid.getW();
        type = ext.getType();
        stype = ext.getStype();
        aurl = ext.getAurl();
        title = ext.getTitle();
        text = ext.getText();
        cUrl = ext.getCurl();
        murl = ext.getMurl();
        cmurl = ext.getCmurl();
    }

    /**
     * Sends the murl once, with the last known location, and records the touches on contentView
     * for the click reports.
     */
    public void onExposured(View contentView) {
        // macros doubles as the shown-once flag: a second call resends no murl and attaches no
        // second touch listener.
        if (macros != null) {
            return;
        }
        macros = new AdMacros();
        // Without a known location, lat and lon stay 0.
        if (LocationHelper.lastGeo != null) {
            macros.setLat(LocationHelper.lastGeo.getLat());
            macros.setLon(LocationHelper.lastGeo.getLon());
        }
        // The listener writes into the same macros the click sends later, so a click carries the
        // last down and up coordinates. Returning false leaves the touch to the view's own
        // handling.
        contentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    macros.setDown_x(event.getRawX());
                    macros.setDown_y(event.getRawY());
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    macros.setUp_x(event.getRawX());
                    macros.setUp_y(event.getRawY());
                }
                return false;
            }
        });
        if (murl != null && murl.length > 0) {
            AdHttp.sendBatch(murl, macros);
        }
    }

    /**
     * Sends the cmurl; with openPage the landing page cUrl opens in AppActivity, which hands it
     * on to pendingIntent when there is one.
     */
    public void handleClick(View view, PendingIntent pendingIntent, boolean openPage) {
        // If onExposured was never called, macros is still null here.
        if (cmurl != null && cmurl.length > 0) {
            AdHttp.sendBatch(cmurl, macros);
        }
        if (openPage) {
            Context context = view.getContext();
            // The landing URL goes to AppActivity as extra_ad_url. A PendingIntent goes with it,
            // so AppActivity hands the URL on instead of showing it.
            Intent intent = new Intent(context, AppActivity.class);
            intent.setAction("action.ad.native");
            intent.putExtra("extra_ad_url", cUrl);
            if (pendingIntent != null) {
                intent.putExtra("notification_pending_intent", pendingIntent);
            }
            context.startActivity(intent);
        }
    }

    public int getH() {
        return h;
    }

    public int getW() {
        return w;
    }

    public int getStype() {
        return stype;
    }

    public String[] getAurl() {
        return aurl;
    }

    public String getTitle() {
        return title;
    }

    public String getText() {
        return text;
    }

    public String getcUrl() {
        return cUrl;
    }

    public String[] getCmurl() {
        return cmurl;
    }
}
