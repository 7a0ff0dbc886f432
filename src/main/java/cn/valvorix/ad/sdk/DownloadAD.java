/*
 * Loads download ads for a placement through a bid request and caches each returned DownloadItem
 * in the shared SdkContext.dm store. Each ad is then driven by its adid. onExposured sends
 * impression URLs and starts recording touch coordinates into the item's macros. getDownloadInfo
 * sends click URLs and resolves the download link on a worker thread. reportDownloadStatus moves
 * the item forward in status and fires the matching tracking URLs. The static methods only look
 * items up in the store, so they succeed only for ads that loadAD has saved and that the expiry
 * sweep has not yet removed.
 */
package cn.valvorix.ad.sdk;

import android.app.PendingIntent;
import android.content.Context;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import cn.valvorix.ad.sdk.net.AdHttp;
import cn.valvorix.ad.sdk.e.AdMacros;
import cn.valvorix.ad.sdk.e.BidResponse;
import cn.valvorix.ad.sdk.e.Tracking;
import cn.valvorix.ad.sdk.listener.DownloadAdListener;
import cn.valvorix.ad.sdk.listener.DownloadInfoListener;
import cn.valvorix.ad.sdk.util.SdkUtils;

import java.util.List;

import org.json.JSONObject;

public class DownloadAD extends BaseAD {

    /**
     * Type value whose download URL is handed out directly. Any other type is resolved through
     * getGDTAd, and only other types get their expiry pushed forward on each status change.
     */
    public static final int TYPE_PEAR_APK = 2;

    private static final String TAG = DownloadAD.class.getSimpleName();
    /**
     * Lifetime in milliseconds (3,600,000 ms is one hour). It is added to the current time for a
     * new item's expiry and, for types other than TYPE_PEAR_APK, on each forward status change.
     */
    public static final long EXPIRE_INVERVAL = 3600000L;

    private Context context;
    private String pid;
    private DownloadAdListener adListener;
    private PendingIntent mPendingIntent;
    /**
     * Cleared when a sweep thread is started and set again when that thread ends, so loadAD calls
     * made while a sweep is pending do not start another.
     */
    private boolean goCheckExpire = true;

    public DownloadAD(Context context, String pid, DownloadAdListener adListener, PendingIntent pendingIntent) {
        this.context = context;
        this.pid = pid;
        this.adListener = adListener;
        this.mPendingIntent = pendingIntent;
    }

    /**
     * Same as the four-argument constructor with no PendingIntent.
     */
    public DownloadAD(Context context, String pid, DownloadAdListener adListener) {
        this(context, pid, adListener,null);
    }

    /**
     * Missing permissions report 2005 to onADLoadFail and return without any request. Otherwise
     * the bid result arrives later through the callback, and an expiry sweep may be started
     * alongside it.
     */
    public void loadAD() {
        if (!hasPermission(context)) {
            //权限不足
            if (adListener != null) {
                adListener.onADLoadFail(2005);
            }
            SdkUtils.logMessage(510);
            return;
        }
        AdHttp.requestBidWithSecret(context, pid, new AdHttp.Callback<BidResponse>() {

            @Override public void onResult(BidResponse response) {
                List<DownloadItem> dis = response.getDownloadItems();
                // Items are saved only when a listener is set, so with no listener the response is
                // dropped and later static calls with these adids find nothing. A null or empty
                // list is reported as onNoAD(1000).
                if (dis != null && dis.size() > 0 && adListener != null) {
                    for (DownloadItem item : dis) {
                        // Saving before onADLoaded lets the listener call onExposured or
                        // getDownloadInfo with an item's adid straight away.
                        SdkContext.dm.save(item);
                    }
                    adListener.onADLoaded(dis);
                } else if (adListener != null) {
                    adListener.onNoAD(1000);
                }
            }

            @Override public void onError(int errorCode) {
                if (adListener != null) {
                    // 1000 is routed to onNoAD, matching the empty-response case above; every
                    // other code counts as a load failure.
                    if (errorCode == 1000) {
                        adListener.onNoAD(errorCode);
                    } else {
                        adListener.onADLoadFail(errorCode);
                    }
                }
            }
        }, 0L, secret);

        // The sweep waits 5 seconds, then removes expired items once; it runs per started thread,
        // not on a schedule.
        if (goCheckExpire) {
            goCheckExpire = false;
            new Thread(new Runnable() {
                @Override public void run() {
                    try {
                        Thread.sleep(5 * 1000);
                        SdkContext.dm.removeExpired();
                    } catch (Exception e) {
                        SdkUtils.logException(e, 100);
                    }
                    // Reset even when the sweep threw, so a later loadAD can start another one.
                    goCheckExpire = true;
                }
            }).start();
        }
    }

    public void setPendingIntent(PendingIntent pendingIntent){
        this.mPendingIntent = pendingIntent;
    }

    /**
     * Statuses only move forward: a status equal to or below the stored one is ignored. For
     * example, FINISHED (2) reported after INSTALL_STARTED (3) neither saves nor sends tracking.
     * Exceptions are logged and swallowed.
     */
    public static void reportDownloadStatus(String adid, int status) {

        try {
            DownloadItem item = SdkContext.dm.find(adid);
            if (item != null && status > item.getStatus()) {
                item.setStatus(status);
                if (item.getType() != DownloadAD.TYPE_PEAR_APK) {
                    // Each accepted step restarts a one-hour lifetime from now. TYPE_PEAR_APK
                    // items keep their existing expiry.
                    item.setExpireTime(System.currentTimeMillis() + DownloadAD.EXPIRE_INVERVAL);
                }
                // Only STARTED, FINISHED and INSTALL_STARTED are saved here. INSTALLED and other
                // values update the item without a save, though tracking below still fires for
                // them.
                switch (status) {
                    case DownloadItem.DOWNLOAD_STARTED:
                        SdkContext.dm.save(item);
                        break;
                    case DownloadItem.DOWNLOAD_FINISHED:
                        SdkContext.dm.save(item);
                        break;
                    case DownloadItem.DOWNLOAD_INSTALL_STARTED:
                        SdkContext.dm.save(item);
                        break;
                    default:
                }
                // send the tracking urls registered for the new status
                List<Tracking> trackings = item.getTrackings();
                if (trackings != null) {
                    Tracking trackCur = null;
                    for (Tracking tracking : trackings) {
                        // Only the first Tracking whose key equals the new status is used, and its
                        // URLs are sent together with the item's click id.
                        if (tracking.getTracking_key() == status) {
                            trackCur = tracking;
                            break;
                        }
                    }
                    if (trackCur != null) {
                        String[] urls = trackCur.getTracking_value();
                        if (urls.length > 0) {
                            AdHttp.sendUrlsAsync(urls, item.getClickID());
                        }
                    }
                }
            }
        } catch (Exception e) {
            SdkUtils.logException(e, 100);
        }
    }


    /**
     * 在此接口内，需要先调用点击监测，再下载DUrl
     */
    public static void getDownloadInfo(String adid, final DownloadInfoListener listener) {
        // An unknown adid fails at once on the caller's thread, before any click URL is sent.
        final DownloadItem item = SdkContext.dm.find(adid);
        if (item == null) {
            //未经过loadAD加载的AD
            SdkUtils.logMessage(539);
            if (listener != null) {
                listener.onFailed();
            }
            return;
        }
        // Click URLs use the item's current macros, which onExposured replaces and fills with
        // touch coordinates. Exposure before this call therefore supplies those values.
        handleClick(item);

        // Listener callbacks come from this worker thread, not the caller's, and any exception
        // inside is reported as onFailed.
        new Thread(new Runnable() {
            @Override public void run() {
                try {
                    if (item.getType() == TYPE_PEAR_APK) {
                        // For TYPE_PEAR_APK an empty URL or a failed save is a failure.
                        if (listener != null && !TextUtils.isEmpty(item.getDUrl()) && SdkContext.dm.save(item)) {
                            listener.onSuccess(item.getDUrl());
                        } else if (listener != null) {
                            listener.onFailed();
                        }
                    } else { //针对广点通AD特殊处理，获得DstLink
                        getGDTAd(item, listener);
                    }
                } catch (Exception e) {
                    if (listener != null) {
                        listener.onFailed();
                    }
                    SdkUtils.logException(e, 100);
                }
            }
        }).start();
    }

    /**
     * Forces acttype=1 into the download URL, fetches a JSON report with the item's macros, and
     * takes data.clickid and data.dstlink from the reply. Success needs both values non-empty and
     * the updated item saved. Example: "...&acttype=0&x=1" becomes "...&acttype=1&x=1". A URL with
     * no acttype parameter stays unchanged, because replaceAll finds nothing to replace.
     */
    private static void getGDTAd(DownloadItem item, DownloadInfoListener listener)
        throws Exception {

        String url = item.getDUrl();
        String clickid=null;
        String dstlink=null;
        if (!TextUtils.isEmpty(url)) {
            if(!url.contains("acttype=1")){
                url = url.replaceAll("acttype=\\d*","acttype=1");
            }
            // The rewritten URL is kept on the item and is persisted by the save at the end when
            // the call succeeds.
            item.setDUrl(url);
            String report = AdHttp.fetchReport(url, item.getMc());
            if (TextUtils.isEmpty(report)) {
                if (listener != null) {
                    listener.onFailed();
                }
                return;
            }
            SdkUtils.logEvent(804, report);
            // A missing data, clickid or dstlink key makes the org.json getters throw. The
            // exception propagates to getDownloadInfo's catch, which reports onFailed.
            JSONObject jReport = new JSONObject(report);
            JSONObject jData = jReport.getJSONObject("data");
            if (jData != null) {
                clickid = jData.getString("clickid");
                dstlink = jData.getString("dstlink");
                item.setClickID(clickid);
                item.setDstLink(dstlink);
            }
        } else {
            if (listener != null) {
                listener.onFailed();
            }
            return;
        }
        if (listener != null) {
            if(TextUtils.isEmpty(dstlink) || TextUtils.isEmpty(clickid) || !SdkContext.dm.save(item)){
                listener.onFailed();
            }else{
                listener.onSuccess(dstlink);
            }
        }
    }

    /**
     * Acts only on the first call per item: exposured is set at once, then a fresh AdMacros
     * replaces any earlier one and takes the last known latitude and longitude. Impression URLs
     * are sent with those macros. When a view is given, every touch event on it records raw
     * coordinates and saves the item.
     */
    public static void onExposured(View contentView,String adid){
        try {
            final DownloadItem item = SdkContext.dm.find(adid);
            if (item != null && !item.getExposured()) {
                item.setExposured(true);

                final AdMacros macros = new AdMacros();
                item.setMc(macros);
                if (LocationHelper.lastGeo != null) {//更新最新的GEO信息
                    macros.setLat(LocationHelper.lastGeo.getLat());
                    macros.setLon(LocationHelper.lastGeo.getLon());
                }
                String[] impTrackingUrls = item.getMurl();
                if(contentView != null){
                    // touchMacros is the same object as macros, so recorded coordinates also reach
                    // the click URLs that handleClick sends later.
                    final AdMacros touchMacros = item.getMc();
                    contentView.setOnTouchListener(new View.OnTouchListener() {
                        @Override public boolean onTouch(View v, MotionEvent event) {
                            if (touchMacros != null && item != null) {
                                switch (event.getAction()) {
                                    case MotionEvent.ACTION_DOWN:
                                        touchMacros.setDown_x(event.getRawX());
                                        touchMacros.setDown_y(event.getRawY());
                                        break;
                                    case MotionEvent.ACTION_UP:
                                        touchMacros.setUp_x(event.getRawX());
                                        touchMacros.setUp_y(event.getRawY());
                                        break;
                                }
                                //save touchevent
                                SdkContext.dm.save(item);
                            }
                            // Returning false leaves the event unconsumed, so the view's own touch
                            // and click handling still runs.
                            return false;
                        }
                    });
                }
                if (impTrackingUrls.length > 0) {
                    AdHttp.sendBatch(impTrackingUrls, macros);
                }
            }
        } catch (Exception e) {
            SdkUtils.logException(e, 100);
        }
    }

    /**
     * Sends the click-monitor URLs with the item's current macros; a null or empty array sends
     * nothing. Any exception is only logged, so getDownloadInfo goes on to resolve the link.
     */
    private static void handleClick(DownloadItem item) {

        try {
            String[] cmArr = item.getCmurl();
            AdMacros macros = item.getMc();
            if (cmArr != null && cmArr.length > 0) {
                AdHttp.sendBatch(cmArr, macros);
            }
        } catch (Exception e) {
            SdkUtils.logException(e, 100);
        }
    }

}
