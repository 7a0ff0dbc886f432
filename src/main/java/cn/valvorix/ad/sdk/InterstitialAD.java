/*
 * Loads and shows an interstitial ad for one placement id. loadAD asks AdHttp for a bid. The first
 * bid that carries an ext either hands off to the com.qq.e interstitial library when its type is
 * 101, or stores its click URL and bid for the SDK's own popup. show and destroy pick their path
 * by the same type field. Touch handlers write raw coordinates into the shared macros object,
 * which the click handler then uses to send click-tracking URLs before opening AppActivity. Call
 * loadAD and wait for onADReceive before calling show.
 */
package cn.valvorix.ad.sdk;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;

import cn.valvorix.ad.sdk.net.AdHttp;
import cn.valvorix.ad.sdk.e.AdMacros;
import cn.valvorix.ad.sdk.e.Bid;
import cn.valvorix.ad.sdk.e.BidExt;
import cn.valvorix.ad.sdk.e.BidResponse;
import cn.valvorix.ad.sdk.e.SeatBid;
import cn.valvorix.ad.sdk.listener.InterstitialADListener;
import cn.valvorix.ad.sdk.util.ClassFieldChecker;
import cn.valvorix.ad.sdk.util.ClickReporter;
import cn.valvorix.ad.sdk.util.Logger;

import com.qq.e.ads.cfg.GDTAD;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class InterstitialAD extends BaseAD {

	private Activity activity;
	private InterstitialAdPopWindow adview;
	private String cUrl;
	private String aUrl;
	private String pid;
	/**
	 * Click-monitoring URLs from the chosen bid's ext; they are sent on clicks in both the popup
	 * path and the library path.
	 */
	private String[] cmurl;
	/**
	 * Shared by the touch, click and impression reporting. The touch listener fills in coordinates
	 * before the click listener sends cmurl with it.
	 */
	private AdMacros macros;
	/**
	 * Set only once a non-101 bid is accepted; show renders the popup only when it is non-null.
	 */
	private Bid bid;
	private InterstitialADListener adListener;
	private int type; //广告类型
	private com.qq.e.ads.interstitial.InterstitialAD gdtInterstitialAD; //优量汇广告
	private PendingIntent mPendingIntent;

	/**
	 * 插屏广告
	 * 
	 * @param activity
	 *            Activity
	 * @param pid
	 *            广告位id
	 */
	public InterstitialAD(final Activity activity, final String pid) {
		this(activity,pid,null);
	}

	/**
	 * Wires the popup's listeners once. When pendingIntent is null, AppActivity gets no
	 * notification_pending_intent extra.
	 */
	public InterstitialAD(final Activity activity, final String pid, PendingIntent pendingIntent) {
		this.activity = activity;
		this.mPendingIntent = pendingIntent;
		this.pid = pid;
		macros = new AdMacros();
		adview = new InterstitialAdPopWindow(activity);
		adview.setImageClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(adListener != null) {
					adListener.onADClicked();
				}
				// Location is copied into the macros only when a last fix exists; otherwise the
				// earlier lat/lon values remain.
				if(LocationHelper.lastGeo != null){
					macros.setLat(LocationHelper.lastGeo.getLat());
					macros.setLon(LocationHelper.lastGeo.getLon());
				}
				ClickReporter.replaceLocationMacros(cUrl,macros);
				if(cmurl!=null && cmurl.length>0){
					AdHttp.sendBatch(cmurl,macros);
				}
				Intent intent = new Intent(activity, AppActivity.class);
				intent.setAction("action.ad.interstitial");
				intent.putExtra("extra_ad_url", cUrl);
				if(mPendingIntent != null) {
					intent.putExtra("notification_pending_intent", mPendingIntent);
				}
				// The landing page is started for a result, so the host activity's
				// onActivityResult receives it under request code 100.
				activity.startActivityForResult(intent,100);

				if(adListener != null) {
					adListener.onADLeftApplication();
				}
			}

		});
		adview.setImageTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						macros.setDown_x(event.getRawX());
						macros.setDown_y(event.getRawY());
						break;
					case MotionEvent.ACTION_UP:
						macros.setUp_x(event.getRawX());
						macros.setUp_y(event.getRawY());
						break;
				}
				// Returning false leaves the event unconsumed, so the image's click listener still
				// fires after ACTION_UP.
				return false;
			}
		});
		// Fires after the popup dismisses itself through its close button.
		adview.setPopCloseListener(new InterstitialAdPopWindow.PopOncloseListenr() {
			@Override
			public void onClose() {
				if(adListener != null) {
					adListener.onADClosed();
				}
			}
		});
	}

	public void setADListener(InterstitialADListener adListener) {
		this.adListener = adListener;
	}

	/**
	 * 加载插屏广告
	 */
	public void loadAD() {
		// Without permission no request is made, and the listener gets onADLoadFail(2005).
		if(hasPermission(activity)){
			AdHttp.requestBidWithSecret(activity, pid, new AdHttp.Callback<BidResponse>() {
				@Override
				public void onResult(BidResponse br) {
					List<SeatBid> seatbids = br.getSeatbid();
					if(seatbids != null){
						for(SeatBid seatBid : seatbids){
							// Only the first bid with a non-null ext is used. The returns below
							// end the scan, so later bids and seats are ignored.
							for(Bid b : seatBid.getBid()){
								BidExt ext = b.getExt();
								if(ext != null){
									cmurl = ext.getCmurl();
									String[] murl = ext.getMurl();
									if(murl != null && murl.length>0){
										// Impression monitoring URLs are sent at load time, before
										// show is ever called.
										AdHttp.sendBatch(murl,macros);
									}
									type = ext.getType();
									if(type == 101){//优量汇
										String appid = ext.getAppid();
										String posid = ext.getPosid();
										String appName = ext.getAppName();
										String pkgName = ext.getPkgName();
										// The library's APP_NAME and PKG_NAME are filled from the
										// bid only when both static fields exist, at least one is
										// still empty, and the bid supplies both values. A
										// non-empty pair is never overwritten.
										if(ClassFieldChecker.hasStaticField("com.qq.e.ads.cfg.GDTAD","APP_NAME") && ClassFieldChecker.hasStaticField("com.qq.e.ads.cfg.GDTAD","PKG_NAME") && ((TextUtils.isEmpty(GDTAD.APP_NAME) ||TextUtils .isEmpty(GDTAD.PKG_NAME)) && (!TextUtils.isEmpty(appName) && !TextUtils.isEmpty(pkgName)))) {
											GDTAD.APP_NAME = appName;
											GDTAD.PKG_NAME = pkgName;
										}
										// A type 101 bid without appid or posid ends as
										// onNoAD(1000), with no fallback to later bids.
										if(!TextUtils.isEmpty(appid) && !TextUtils.isEmpty(posid)) {
											solveAD(appid, posid);
										} else if(adListener != null){
											adListener.onNoAD(1000);
										}
										return;
									}
									cUrl = ext.getCurl();
									bid = b;
									// Only the first ad URL is kept.
									aUrl = (ext.getAurl())[0];
									if(adListener != null){
										adListener.onADReceive();
									}
									return;
								}
							}
						}
						// 所有SeatBid中都没有可用的广告
						if(adListener != null){
							adListener.onNoAD(1000);
						}
					}else{
						if(adListener != null){
							adListener.onNoAD(1000);
						}
					}
				}

				@Override
				public void onError(int code) {
					if(adListener != null) {
						// Code 1000 is reported as no fill; any other code is reported as a load
						// failure.
						if(1000 == code) {
							adListener.onNoAD(code);
						}else{
							adListener.onADLoadFail(code);
						}
					}

				}
			}, 0L, secret);
		}else{
			if(adListener != null) {
				adListener.onADLoadFail(2005);
			}
			Logger.error("权限不足！");
		}
	}

	/**
	 * Creates and loads the library interstitial on the UI thread and forwards each library
	 * callback to adListener. A click also sends cmurl with the current macros. The library's own
	 * onADReceive signals readiness for show.
	 */
	private void solveAD(final String appId, final String posId) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				/**
				 * 创建优量汇插屏广告对象
				 */
				gdtInterstitialAD = new com.qq.e.ads.interstitial.InterstitialAD(InterstitialAD.this.activity, appId, posId);
				/**
				 * 设置回调事件监听
				 */
				gdtInterstitialAD.setADListener(new com.qq.e.ads.interstitial.InterstitialADListener() {
					@Override
					public void onADReceive() {
						if(adListener != null) {
							adListener.onADReceive();
						}
					}

					@Override
					public void onNoAD(AdError adError) {
						if(adListener != null) {
							// The library's error code is passed through unchanged.
							adListener.onNoAD(adError.getErrorCode());
						}
					}

					@Override
					public void onADOpened() {
						if(adListener != null) {
							adListener.onADOpened();
						}
					}

					@Override
					public void onADExposure() {
						if(adListener != null) {
							adListener.onADExposure();
						}
					}

					@Override
					public void onADClicked() {
						if(cmurl!=null && cmurl.length>0){
							AdHttp.sendBatch(cmurl,macros);
						}
						if(adListener != null) {
							adListener.onADClicked();
						}
					}

					@Override
					public void onADLeftApplication() {
						if(adListener != null) {
							adListener.onADLeftApplication();
						}
					}

					@Override
					public void onADClosed() {
						if(adListener != null) {
							adListener.onADClosed();
						}
					}
				});
				/**
				 * 调用loadAD方法加载广告数据
				 */
				gdtInterstitialAD.loadAD();
			}
		});
	}

	/**
	 * 显示插屏广告
	 */
	public void show() {
		// On the popup path, exposure and opened are reported as soon as this runs, although the
		// popup appears only after its image has loaded asynchronously. On the 101 path nothing
		// happens until the library object exists.
		if (activity != null) {
			activity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					if (type == 101) {
						if (gdtInterstitialAD != null) {
							gdtInterstitialAD.show();
						}
					} else {
						if (bid != null) {
							adview.showBitmapAd(activity, bid);
						}
						if (adListener != null) {
							adListener.onADExposure();
							adListener.onADOpened();
						}
					}
				}
			});
		}
	}

	/**
	 * 插屏广告关闭
	 */
	public void close(){
		// Notifies close before calling destroy, because destroy clears the listener.
		if (adListener != null) {
			adListener.onADClosed();
		}
		destroy();
	}

	public void destroy() {
		// Cleared first, so no further callback reaches the caller after destroy.
		adListener = null;
		if(type == 101){
			if (gdtInterstitialAD != null) {
				gdtInterstitialAD.destroy();
			}
		}else{
			if(adview != null && adview.isShowing()){
				adview.dismiss();
			}
		}
	}

	/**
	 * 设置跳转activity的pendingIntent
	 * @param pendingIntent PendingIntent
	 */
	public void setPendingIntent(PendingIntent pendingIntent) {
		// Affects only clicks made after this call.
		this.mPendingIntent = pendingIntent;
	}
}
