/*
 * Shows a splash ad inside the caller's container. After a permission check it requests a bid for
 * the placement id and sends the bid's impression URLs, then shows one of three forms chosen by
 * the bid's type: a hand-off to the com.qq.e.ads splash, a locally cached video with a countdown,
 * or an image view. Click, tick, present, no-ad and dismissal events reach the app's listener.
 * Touch coordinates and location are written into a shared AdMacros that later click and tracking
 * requests use. The ad_clicked and ad_dismissed flags are shared by the click handlers and
 * timeCountListener, so that listener sends no dismissal after a click or an earlier dismissal.
 */
package cn.valvorix.ad.sdk;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valvorix.ad.sdk.net.AdHttp;
import cn.valvorix.ad.sdk.e.AdMacros;
import cn.valvorix.ad.sdk.e.Bid;
import cn.valvorix.ad.sdk.e.BidExt;
import cn.valvorix.ad.sdk.e.BidResponse;
import cn.valvorix.ad.sdk.e.SeatBid;
import cn.valvorix.ad.sdk.e.Tracking;
import cn.valvorix.ad.sdk.listener.AbstractMediaListener;
import cn.valvorix.ad.sdk.listener.AbstractSurfaceCallBack;
import cn.valvorix.ad.sdk.util.ClickReporter;
import cn.valvorix.ad.sdk.util.DeviceUtil;
import cn.valvorix.ad.sdk.util.Logger;
import cn.valvorix.ad.sdk.util.NetUtil;
import cn.valvorix.ad.sdk.util.ResourceUtil;

import com.qq.e.ads.cfg.GDTAD;
import com.qq.e.ads.splash.SplashADListener;
import com.qq.e.comm.util.AdError;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class SplashAD extends BaseAD implements SplashADListener {

	/**
	 * External storage root, read once when the class loads; cached splash videos are looked up
	 * and saved directly under it.
	 */
	private static String SAVE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath();
	private List<Tracking> trackings;
	private cn.valvorix.ad.sdk.listener.SplashADListener adListener;

	private AdMacros macros;
	private ViewGroup adContainer;
	private String pid;
	private SplashView splashView;
	private Bid bid;
	private PendingIntent mPendingIntent;
	private Activity activity;
	/**
	 * The landing URL passed to AppActivity on click; cmUrls are sent on click, and aUrls holds
	 * creative URLs, of which a video splash plays only the first.
	 */
	private String cUrl;
	private String[] cmUrls;
	private String[] aUrls;
	private Timer mediaplayer_time;
	private MediaPlayer mediaPlayer;
	private SurfaceHolder surfaceHolder;
	private AbstractSurfaceCallBack surfaceCallback;
	private AbstractMediaListener mediaListener;
	private RelativeLayout adVideoContainer;
	private SurfaceView surfaceView;
	private View skipContainer;
	/**
	 * Video length in ms from the prepared player; it stays 0 until then, which keeps the midpoint
	 * poller from reporting.
	 */
	private long duration;
	/**
	 * The com.qq.e.ads splash created for bids of type 101, with this object as its listener.
	 */
	com.qq.e.ads.splash.SplashAD gdtSplashAD;
	private int fetchDelay;
	/**
	 * Shared by the image splash (SplashView) and the video's countdown; the dismissal is sent
	 * once, whichever of skip, countdown end, video end or error comes first.
	 */
	private SplashView.TimeCountListener timeCountListener = new SplashView.TimeCountListener() {
		@Override
		public void onTimeCountFinish() {
			if (adListener != null&&!ad_clicked&&!ad_dismissed){
				ad_dismissed = true;
				adListener.onADDismissed();
			}
		}
		@Override
		public void onTimeCount(long time) {
			if (adListener != null) {
				adListener.onADTick(time);
			}
		}
		@Override
		public void onTimeClick() {
			if (adListener != null&&!ad_clicked&&!ad_dismissed){
				ad_dismissed = true;
				adListener.onADDismissed();
			}
		}
	};
	private TextView tv_time_count_splash;
	/**
	 * Set once the midpoint tracking is sent, so the 50 ms poller sends it a single time.
	 */
	private boolean middle_report;
	/**
	 * Set by either click handler; it stops timeCountListener from sending a dismissal after the
	 * click has already reported one.
	 */
	private boolean ad_clicked = false;
	private boolean ad_dismissed = false;
	private Timer timer;
	/**
	 * Countdown in ms; the 5 s default is replaced by the video duration in onPrepared before the
	 * countdown starts.
	 */
	private int count_time = 5 * 1000;

	public static final int SPLASH_AD_NO_BRAND = 1;
	public static final int SPLASH_AD_HAS_BRAND = 2;

	public SplashAD(Activity activity,ViewGroup adContainer,String pid,cn.valvorix.ad.sdk.listener.SplashADListener adListener){
		this(activity, adContainer, null, pid, adListener, 0);
	}
	
	public SplashAD(Activity activity,ViewGroup adContainer,View skipContainer,String pid,cn.valvorix.ad.sdk.listener.SplashADListener adListener){
		this(activity, adContainer, skipContainer, pid, adListener, 0);
	}
	
	public SplashAD(Activity activity,ViewGroup adContainer,String pid,cn.valvorix.ad.sdk.listener.SplashADListener adListener,int fetchDelay){
		this(activity, adContainer, null, pid, adListener, fetchDelay);
	}

	/**
	 * Only stores its arguments and builds the video holder. The load is posted to the container
	 * so it runs on the UI thread after work already queued there; a failed permission check
	 * reports load failure 2005 instead.
	 */
	public SplashAD(final Activity activity, final ViewGroup adContainer, View skipContainer, String pid, final cn.valvorix.ad.sdk.listener.SplashADListener adListener, int fetchDelay) {
		this.activity = activity;
		this.adContainer = adContainer;
		this.pid = pid;
		this.fetchDelay = fetchDelay;
		this.adListener = adListener;
		this.skipContainer = skipContainer;
		
		macros = new AdMacros();
		
		adVideoContainer = new RelativeLayout(activity);
		adVideoContainer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		adContainer.post(new Runnable() {
			@Override
			public void run() {
				if (hasPermission(activity)) {
					loadAD();
				} else {
					if (adListener != null) {
						adListener.onADLoadFail(2005);
					}
				}
			}
		});
		
	}

	/**
	 * Builds the image splash sized by the container's layout type; it must run before showAD,
	 * which loads the bid into the view made here.
	 */
	private void initViews() {
		splashView = new SplashView(activity, DeviceUtil.getScreenLayoutType(activity, adContainer),
				skipContainer);
		
		splashView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Set before the callbacks so that a countdown finishing afterwards does not
				// report a second dismissal.
				ad_clicked = true;
				if (adListener != null) {
					adListener.onADClicked();
					adListener.onADDismissed();
				}

				// The last known position, when there is one, fills the lat/lon macros before the
				// click URLs are sent with them.
				if (LocationHelper.lastGeo != null) {
					macros.setLat(LocationHelper.lastGeo.getLat());
					macros.setLon(LocationHelper.lastGeo.getLon());
				}
				ClickReporter.replaceLocationMacros(cUrl, macros);
				if (cmUrls != null && cmUrls.length > 0) {
					AdHttp.sendBatch(cmUrls, macros);
				}

				// The landing URL opens in AppActivity; a pending intent given through
				// setPendingIntent travels with it as an extra.
				Intent intentAd = new Intent(activity, AppActivity.class);
				intentAd.setAction("action.ad.splash");
				intentAd.putExtra("extra_ad_url", cUrl);
				if (mPendingIntent != null) {
					intentAd.putExtra("notification_pending_intent", mPendingIntent);
				}
				activity.startActivity(intentAd);
			}
		});
		
		splashView.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Raw screen coordinates of press and release are kept in macros for the click
				// URLs; returning false lets the click listener still fire.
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
				return false;
			}
		});
		splashView.setTimeCountListener(timeCountListener);
		
	}

	private void loadAD() {
		if (hasPermission(activity)) {
			// The result is handled in a callback, and every view change below is routed through
			// runOnUiThread.
			AdHttp.requestBidWithSecret(activity, pid, new AdHttp.Callback<BidResponse>() {
				@Override
				public void onResult(BidResponse result) {
					List<SeatBid> seatbidlist = result.getSeatbid();
					if (seatbidlist != null) {
						for (SeatBid seatbid : seatbidlist) {
							// The first bid of a seat that carries an extension decides the result.
							for (Bid bid : seatbid.getBid()) {
								final BidExt bidExt = bid.getExt();
								if (bidExt == null) {
									continue;
								}
								
								// Kept in fields because the click handlers and the video listener
								// read them later.
								cUrl = bidExt.getCurl();
								cmUrls = bidExt.getCmurl();
								aUrls = bidExt.getAurl();
								final String[] murls = bidExt.getMurl();
								trackings = bidExt.getTrackings();
								
								// Impression URLs are sent as soon as a bid is picked, before any
								// view is shown; a bid may come without them.
								if (murls != null && murls.length > 0) {
									AdHttp.sendBatch(murls, macros);
								}
								
								SplashAD.this.bid = bid;
								int type = bidExt.getType();
								// Type 101 hands the whole splash to the com.qq.e.ads SDK with the
								// bid's app and position ids, type 5 plays a video, and any other
								// type shows the image splash.
								if (type == 101) {
									final String appId = bidExt.getAppid();
									final String posId = bidExt.getPosid();
									final String appName = bidExt.getAppName();
									final String pkgName = bidExt.getPkgName();
									// The static app name and package name are taken from the bid
									// only when either is blank and the bid supplies both, so
									// values already set are kept.
									if ((TextUtils.isEmpty(GDTAD.APP_NAME) || TextUtils.isEmpty(GDTAD.PKG_NAME))
											&& !TextUtils.isEmpty(appName) && !TextUtils.isEmpty(pkgName)) {
										GDTAD.APP_NAME = appName;
										GDTAD.PKG_NAME = pkgName;
									}
									// Without both ids no GDT splash is made, and the response
									// counts as no ad.
									if (TextUtils.isEmpty(appId) || TextUtils.isEmpty(posId)) {
										if (adListener != null) {
											adListener.onNoAD(1000);
										}
										return;
									}
									// The external splash gets this object as its listener, so its
									// events arrive in the override methods at the end of the
									// class.
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											gdtSplashAD = new com.qq.e.ads.splash.SplashAD(activity, adContainer,
													skipContainer, appId, posId, SplashAD.this, fetchDelay);
										}
									});
								}
								else if (type==5){
									if (aUrls != null && aUrls.length > 0){
										final String videoUrl = aUrls[0];
										activity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												initSplahVideo(videoUrl);
											}
										});
									}
									else {
										adListener.onNoAD(1000);
									}
								}
								else {
									// The image form needs both a creative URL and a landing URL;
									// without either, no view is built.
									if (bidExt.getAurl() == null || bidExt.getAurl().length == 0 || cUrl == null) {
										adListener.onNoAD(1000);
										return;
									}
									activity.runOnUiThread(new Runnable() {
										@Override
										public void run() {
											initViews();
											showAD();
										}
									});
									// Presence is reported right after the view work is queued,
									// not after the view is drawn.
									if (adListener != null) {
										adListener.onADPresent();
									}
								}
								return;
							}
						}
						// Reached only when no bid of any seat carries an extension.
						if (adListener != null)
							adListener.onNoAD(1000);
					} else {
						if (adListener != null)
							adListener.onNoAD(1000);
					}
				}

				@Override
				public void onError(int code) {
					Logger.error("SplashAD load error!");
					if (adListener != null) {
						if (code == 1000) {
							adListener.onNoAD(code);
						} else {
							adListener.onADLoadFail(code);
						}
					}
				}
			}, fetchDelay, secret);
		} else {
			if (adListener != null) {
				adListener.onADLoadFail(2005);
			}
			Logger.error("权限不足！");
		}
	}

	private void initSplahVideo(String videoUrl){
		if (!TextUtils.isEmpty(videoUrl)){
			// The name keeps its leading slash: for a URL ending in /v/a.mp4 it is /a.mp4, and the
			// joined path has a doubled slash that java.io.File normalizes away.
			String fileName = videoUrl.substring(videoUrl.lastIndexOf("/"));
			Logger.debug("KG_SDK_TAG", "fileName=" + fileName);
			if (!TextUtils.isEmpty(fileName)) {
				final String filePath = SAVE_PATH + "/" + fileName;
				File videoFile = new File(filePath);
				Logger.debug("KG_SDK_TAG", "video info " + videoFile.getAbsolutePath());
				if (!videoFile.exists()) {
					// Not cached yet: download it for a later splash and dismiss this one.
					final String downloadUrl = videoUrl;
					(new Thread(new Runnable() {
						@Override
						public void run() {
							NetUtil.downloadFile(downloadUrl, new File(filePath), null, 1);
						}
					})).start();
					if (adListener != null){
						adListener.onADDismissed();
					}
					return;
				}
				else {
					// When the file is cached, the local path replaces the URL as the player's
					// data source.
					videoUrl = filePath;
				}
			}
		}
		
		try {
			surfaceView = new SurfaceView(activity);
			surfaceView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			surfaceView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					ad_clicked = true;
					if (adListener != null) {
						adListener.onADClicked();
						adListener.onADDismissed();
					}
					
					if (LocationHelper.lastGeo != null) {
						macros.setLat(LocationHelper.lastGeo.getLat());
						macros.setLon(LocationHelper.lastGeo.getLon());
					}
					ClickReporter.replaceLocationMacros(cUrl, macros);
					if (cmUrls != null && cmUrls.length > 0) {
						AdHttp.sendBatch(cmUrls, macros);
					}
					
					Intent intentAd = new Intent(activity, AppActivity.class);
					intentAd.setAction("action.ad.splash");
					intentAd.putExtra("extra_ad_url", cUrl);
					if (mPendingIntent != null) {
						intentAd.putExtra("notification_pending_intent", mPendingIntent);
					}
					activity.startActivity(intentAd);
				}
			});
			surfaceHolder = surfaceView.getHolder();
			surfaceCallback = new AbstractSurfaceCallBack() {
				@Override
				public void surfaceCreated(SurfaceHolder holder) {
					// Preparation waits for the surface. The player is created and the views are
					// added after this callback is registered, so the player exists by the time
					// the surface is created.
					if (mediaPlayer != null && !mediaPlayer.isPlaying()) {
						mediaPlayer.prepareAsync();
						mediaPlayer.setDisplay(holder);
					}
				}

				@Override
				public void surfaceDestroyed(SurfaceHolder holder) {
					// Stopping and clearing the field here keeps later callbacks from touching the
					// player once the surface is gone; the poller is cancelled as well.
					if (mediaPlayer != null && mediaPlayer.isPlaying()) {
						mediaPlayer.pause();
						mediaPlayer.stop();
						mediaPlayer = null;
					}
					if (mediaplayer_time != null) {
						mediaplayer_time.purge();
						mediaplayer_time.cancel();
					}
				}
			};
			surfaceHolder.addCallback(surfaceCallback);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setDataSource(activity, Uri.parse(videoUrl));
			mediaListener = new AbstractMediaListener() {

				@Override
				public void onPrepared(MediaPlayer mp) {
					// Playback and the countdown both start from the real duration; for example, a
					// 15000 ms video sets count_time to 15000.
					mediaPlayer.start();
					duration = mediaPlayer.getDuration();
					count_time = (int) duration;
					initTimeCount(activity);
					if (adListener != null) {
						adListener.onADPresent();
					}
					// Each stage's tracking is skipped when the list is too short; for example, a
					// list of two entries gives start and midpoint reports but none at completion.
					if (trackings != null && trackings.size() >= 1) {
						AdHttp.sendBatch(trackings.get(0).getTracking_value(), macros);
						Logger.debug("start report");
					}
				}

				@Override
				public void onCompletion(MediaPlayer mp) {
					// countDestroy stops the midpoint poller before dismissal is reported, and
					// stops the countdown.
					super.onCompletion(mp);
					countDestroy();
					
					if (trackings != null && trackings.size() >= 3) {
						AdHttp.sendBatch(trackings.get(2).getTracking_value(), macros);
						Logger.debug("end report");
					}
				}

				@Override
				public boolean onError(MediaPlayer mp, int what, int extra) {
					// Dismissal is reported on any playback error, through countDestroy; the
					// return value is left to the base listener.
					countDestroy();
					return super.onError(mp, what, extra);
				}
			};
			// Polls the playback position to report the midpoint tracking once.
			mediaplayer_time = new Timer();
			// The first run fires at once and later runs follow every 50 ms on the timer's own
			// thread; with duration 15000, the first poll at or past 7500 ms sends entry 1.
			mediaplayer_time.schedule(new TimerTask() {
				@Override
				public void run() {
					if (mediaPlayer != null) {
						long currentPosition = mediaPlayer.getCurrentPosition();
						if (duration != 0 && currentPosition >= duration / 2 && !middle_report) {
							if (trackings != null && trackings.size() >= 2) {
								AdHttp.sendBatch(trackings.get(1).getTracking_value(), macros);
								middle_report = true;
								Logger.debug("mid report");
							}
						}
					}

				}
			}, 0, 50);
			// One listener object receives every player event; its overrides here are onPrepared,
			// onCompletion and onError.
			mediaPlayer.setOnCompletionListener(mediaListener);
			mediaPlayer.setOnInfoListener(mediaListener);
			mediaPlayer.setOnErrorListener(mediaListener);
			mediaPlayer.setOnSeekCompleteListener(mediaListener);
			mediaPlayer.setOnPreparedListener(mediaListener);
			mediaPlayer.setOnVideoSizeChangedListener(mediaListener);

			// Adding the views last attaches the surface, which triggers surfaceCreated and so
			// starts preparation.
			adVideoContainer.addView(surfaceView);
			adContainer.addView(adVideoContainer);
		} catch (IOException e) {
			e.printStackTrace();
			countDestroy();
		} catch (Exception e) {
			e.printStackTrace();
			countDestroy();
		}
	}

	/**
	 * The timer must exist before either branch schedules on it. An app-supplied skip view gets
	 * click and tick handling; otherwise a built-in label is drawn.
	 */
	private void initTimeCount(Context context) {
		timer = new Timer();
		if (skipContainer==null){
			initCountViewDefault(context);
		}else {
			initUserSkip(context);
		}	
	}
	
	/**
	 * Counts down through onTimeCount and leaves the display to the app. Each tick subtracts
	 * first: with count_time 15000 the ticks report 14000 down to 0, and the next tick, at about
	 * 15 s, finds 0 and calls countDestroy.
	 */
	private void initUserSkip(final Context context){
		skipContainer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (timeCountListener !=null){
					timeCountListener.onTimeClick();
				}
				countDestroy();
			}
		});
		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				// Timer tasks run on a background thread, so each tick is posted to the view's UI
				// thread.
				skipContainer.post(new Runnable() {
					@Override
					public void run() {
						if (count_time > 0) {
							count_time -= 1000;
							if (timeCountListener != null) {
								timeCountListener.onTimeCount(count_time);
							}
						} else {
							countDestroy();
						}
					}
				});
			}
		}, 0, 1000);	
	}

	/**
	 * Draws a label at the top right showing the whole seconds left, followed by a skip word;
	 * tapping it ends the splash. The label shows the value before subtracting: for 15000 it shows
	 * 15, 14 and so on down to 0, and once count_time reaches -1000 the next tick calls
	 * countDestroy, about 16 s after start.
	 */
	private void initCountViewDefault(Context context){
		final int screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
		RelativeLayout.LayoutParams containerParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// Left margin in pixels, 200 short of the screen width: on a 1080 px wide screen the label
		// starts at x = 880.
		containerParams.leftMargin = screenWidth - 200;
		containerParams.topMargin = 20;
		tv_time_count_splash = new TextView(context);
		tv_time_count_splash.setPadding(DeviceUtil.dp2px(context, 10.0F), DeviceUtil.dp2px(context, 5.0F),
				DeviceUtil.dp2px(context, 10.0F), DeviceUtil.dp2px(context, 5.0F));
		tv_time_count_splash.setLayoutParams(containerParams);
		tv_time_count_splash.setGravity(Gravity.CENTER);
		tv_time_count_splash.setTextColor(Color.WHITE);
		tv_time_count_splash
				.setBackgroundResource(ResourceUtil.getDrawableResource(context, "ad_max_count_corner_bg_white"));
		tv_time_count_splash.setEllipsize(TextUtils.TruncateAt.END);
		// Hidden until the first tick sets its text.
		tv_time_count_splash.setVisibility(View.GONE);
		// countDestroy reports the dismissal through timeCountListener.
		tv_time_count_splash.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				countDestroy();
			}
		});
		adVideoContainer.addView(tv_time_count_splash);

		timer.schedule(new TimerTask() {
			@Override
			public void run() {
				tv_time_count_splash.post(new Runnable() {
					@Override
					public void run() {
						if (count_time >= 0) {
							tv_time_count_splash.setVisibility(View.VISIBLE);
							// Integer division drops the remainder, so 15500 ms shows 15 and a
							// final 500 ms shows 0.
							tv_time_count_splash.setText((count_time / 1000) + "  跳过");
							count_time -= 1000;
						} else {
							countDestroy();
						}
					}
				});
			}
		}, 0, 1000);
		
	}
	
	
	/**
	 * Stops and releases the player, stops the midpoint poller and the countdown timer, then hides
	 * the label; safe to call more than once since each step checks for null.
	 */
	public void countDestroy() {
		Logger.debug("TIME_COUNT_FINISH");
		releaseMediaPlayer();
		if (timer != null) {
			timer.cancel();
			timer.purge();
			timer = null;
		}
		if (tv_time_count_splash != null) {
			tv_time_count_splash.setVisibility(View.GONE);
		}
		if (timeCountListener != null) {
			timeCountListener.onTimeCountFinish();
		}
	}

	/**
	 * Pauses and stops the player only while it is playing, then releases it and clears the field,
	 * so a second call skips it; the midpoint poller is cancelled as well.
	 */
	private void releaseMediaPlayer() {
		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.pause();
				mediaPlayer.stop();
			}
			mediaPlayer.release();
			mediaPlayer = null;
		}
		if (mediaplayer_time != null) {
			mediaplayer_time.purge();
			mediaplayer_time.cancel();
		}
	}

	/**
	 * Requires initViews to have run; it places the chosen bid into the container.
	 */
	public void showAD() {
		splashView.loadAd(bid, adContainer,skipContainer);
	}

	/**
	 * Must be set before a click for the intent to be forwarded to AppActivity.
	 */
	public void setPendingIntent(PendingIntent mPendingIntent) {
		this.mPendingIntent = mPendingIntent;
	}

	/**
	 * These overrides relay events from the com.qq.e.ads splash to the app's listener; a no-ad
	 * error is reduced to its code.
	 */
	@Override
	public void onADDismissed() {
		if (adListener != null) {
			adListener.onADDismissed();
		}
	}

	@Override
	public void onNoAD(AdError error) {
		if (adListener != null) {
			adListener.onNoAD(error.getErrorCode());
		}
	}

	@Override
	public void onADPresent() {
		if (adListener != null) {
			adListener.onADPresent();
		}
	}

	/**
	 * For the external splash, the click URLs are sent here with whatever macros have been
	 * gathered, before the app is told.
	 */
	@Override
	public void onADClicked() {
		if (cmUrls != null && cmUrls.length > 0) {
			AdHttp.sendBatch(cmUrls, macros);
		}
		if (adListener != null) {
			adListener.onADClicked();
		}
	}

	@Override
	public void onADTick(long millisUntilFinished) {
		if (adListener != null) {
			adListener.onADTick(millisUntilFinished);
		}
	}
}
