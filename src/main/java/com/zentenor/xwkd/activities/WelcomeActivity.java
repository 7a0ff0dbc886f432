/*
 * Shows a startup screen that either opens SparrowActivity after 1.5 s or, for a new version,
 * picks between a stored image ad and an SDK splash ad and then moves on. onCreate sets up the
 * views, the main-thread handler and the ad data before anything is posted to that handler. For
 * the image ad, a Timer runs CountdownTask, which sends tick and finish messages to the handler;
 * the handler updates the skip label and then leaves the screen. A click on the image sends a jump
 * message that is routed by the ad URL. adShown is set when the screen is left through
 * goToSparrow, a jump or back, so a late finish message does not navigate a second time.
 */
package com.zentenor.xwkd.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valvorix.ad.sdk.SplashAD;
import cn.valvorix.ad.sdk.listener.SplashADListener;

import com.zentenor.xwkd.BrowserApp;
import com.zentenor.xwkd.R;
import com.zentenor.xwkd.util.ApiClient;
import com.zentenor.xwkd.util.ApkInstaller;
import com.zentenor.xwkd.util.AppPrefs;
import com.zentenor.xwkd.util.AppStateUtil;
import com.zentenor.xwkd.util.Logger;
import com.zentenor.xwkd.util.StringUtils;
import com.facebook.drawee.view.SimpleDraweeView;

import java.io.File;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 欢迎界面
 */
public class WelcomeActivity extends Activity {
    private ImageView logoImage;//LOGO界面
    private RelativeLayout splashContainer;//mq广告
    private SimpleDraweeView adImage;//图片广告
    private TextView skipText;//跳过广告
    /**
     * Local path of the downloaded ad image: the file name from the stored image URL, under the
     * pearFiles folder of external storage.
     */
    private String imagePath;
    private String adUrl;//广告跳转url
    private File imageFile;
    /**
     * Main-thread handler, created in initHandlerAndData before the delayed launch and scheduleAd
     * post to it.
     */
    private Handler mHandler;
    private static final int MSG_FINISH = 1;
    private static final int MSG_JUMP = 2;
    private static final int MSG_TICK = 3;
    /**
     * Milliseconds left in the image-ad countdown, lowered by tickInterval on each tick message
     * and checked in onResume.
     */
    private int countdownMillis;
    private int tickInterval;

    private Timer countdownTimer;
    /**
     * Set once the screen is being left, so a later finish message does not start the main screen
     * again.
     */
    private boolean adShown = false;

    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        BrowserApp.activities.add(this);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // An intent that only brings an existing task to the front closes this screen at once,
        // without showing the logo or an ad.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
        } else {
            setContentView(R.layout.activity_welcome);
            initViews();
            initHandlerAndData();
            // Must be set before scheduleAd, because showImageAd checks that this file exists.
            imageFile = new File(imagePath);
            countdownTimer = new Timer();
            boolean isNewVersion = AppStateUtil.isNewVersion(getApplicationContext());
            // A version already seen goes to the main screen after 1.5 s with a fade; otherwise
            // the ad choice runs after the same delay.
            if (!isNewVersion) {
                mHandler.postDelayed(new Runnable() {
                    public void run() {
                        overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
                        startActivity(new Intent(WelcomeActivity.this, SparrowActivity.class));
                        finish();
                    }
                }, 1500);
            } else {
                scheduleAd();
            }
        }
    }

    @SuppressLint("HandlerLeak") private void initHandlerAndData() {
        mHandler = new Handler() {
            @Override public void handleMessage(Message msg) {
                super.handleMessage(msg);
                switch (msg.what) {
                    case MSG_FINISH:
                        // The countdown ends here. Nulling the timer also stops showImageAd from
                        // scheduling on it later.
                        if (countdownTimer != null) {
                            countdownTimer.cancel();
                            countdownTimer.purge();
                            countdownTimer = null;
                        }
                        // Skipped when a jump, a skip or back has already left the screen.
                        if (!adShown) {
                            skipText.setVisibility(View.GONE);
                            goToSparrow();
                        }
                        break;
                    case MSG_JUMP:
                        if (!StringUtils.isEmpty(adUrl)) {
                            adShown = true;
                            // The mq_activity parameter of the ad URL picks the route: "0" just
                            // opens the main screen, "1" passes the mission URL taken from the ad
                            // URL in a new task, and any other value passes the full ad URL.
                            String mqMode = StringUtils.getUrlParam(adUrl, "mq_activity");
                            if (mqMode.equals("0")) {
                                goToSparrow();
                            } else if (mqMode.equals("1")) {
                                String adMisson = StringUtils.getMissionUrl(adUrl);
                                Intent intent = new Intent(WelcomeActivity.this, SparrowActivity.class);
                                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intent.setAction("EXTRA_MQ_AD_MISSION");
                                intent.putExtra("ad_url", adMisson);
                                WelcomeActivity.this.startActivity(intent);
                                finish();
                            } else {
                                Intent intent = new Intent(WelcomeActivity.this, SparrowActivity.class);
                                intent.setAction("EXTRA_NATIVE_AD_URL");
                                intent.putExtra("extra_ad_url", adUrl);
                                WelcomeActivity.this.startActivity(intent);
                                finish();
                            }
                        }
                        break;
                    case MSG_TICK:
                        // Shows whole seconds left, never below 0, then lowers the count. Starting
                        // from 3000, the label reads 3, 2 and 1 on ticks at 0, 1 and 2 s, and at 3
                        // s the task sees 0 and sends finish.
                        skipText.setText((countdownMillis / 1000 > 0 ? countdownMillis / 1000 : 0) + " 跳过");
                        countdownMillis -= tickInterval;
                        break;
                }
            }
        };
        //ad_welcome_img
        SharedPreferences adWelcomePrefs = AppPrefs.getAdWelcomePrefs(getApplicationContext());
        String adImgUrl = adWelcomePrefs.getString("ad_welcome_img", "");
        String adImgName = ApkInstaller.getFileName(adImgUrl);
        imagePath = Environment.getExternalStorageDirectory().getPath() + File.separator + "pearFiles" + File.separator + adImgName;
        adUrl = AppPrefs.getAdWelcomePrefs(getApplicationContext()).getString("ad_welcome_url", "");
        // Three one-second ticks make up the image-ad countdown.
        countdownMillis = 3 * 1000;
        tickInterval = 1000;
    }

    /**
     * Marks the screen as left before starting the main screen and finishing, so any pending
     * finish message does nothing.
     */
    private void goToSparrow() {
        adShown = true;
        startActivity(new Intent(this, SparrowActivity.class));
        finish();
    }

    private void initViews() {
        splashContainer = (RelativeLayout) findViewById(R.id.welcome_splash_ad);
        adImage = (SimpleDraweeView) findViewById(R.id.sdv_ad_welcome);
        logoImage = (ImageView) findViewById(R.id.welcome_img_logo);
        skipText = (TextView) findViewById(R.id.tv_ad_welcome);
        // Hidden until an image ad shows, while still keeping its place in the layout.
        skipText.setVisibility(View.INVISIBLE);
        skipText.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                adShown = true;
                goToSparrow();
            }
        });
        adImage.setOnClickListener(new View.OnClickListener() {
            @Override public void onClick(View view) {
                // The click is routed through the handler's jump case and reported with 0, where
                // an SDK ad click is reported with 1.
                mHandler.sendEmptyMessage(MSG_JUMP);
                ApiClient.getInstance().reportSplashClick(WelcomeActivity.this, 0);
            }
        });
        // Stays unclickable until showImageAd has put a decoded image in place.
        adImage.setClickable(false);
    }

    private void scheduleAd() {
        mHandler.postDelayed(new Runnable() {
            public void run() {
                Random random = new Random();
                // r is uniform over 0..99, so the SDK ad is chosen with about splashRate percent
                // chance. With splashRate 30, r from 0 to 29 picks the SDK ad and 30 to 99 the
                // image ad.
                int r = random.nextInt(100);
                Logger.log("load_welcome", " r " + r + " rate " + BrowserApp.splashRate);
                if (r >= BrowserApp.splashRate) {
                    showImageAd();
                } else {
                    showSdkAd();
                }
            }
        }, 1500);
    }

    public void showImageAd() {
        // Needs both the downloaded image and a target URL. A missing file, an empty URL or an
        // undecodable image goes straight to the main screen.
        if (imageFile.exists() && !adUrl.equals("")) {
            Bitmap bitmap = BitmapFactory.decodeFile(imagePath);
            if (bitmap != null) {
                logoImage.setVisibility(View.GONE);
                adImage.setImageBitmap(bitmap);
                adImage.setVisibility(View.VISIBLE);
                adImage.setClickable(true);
                // Records on the application instance when the image ad was shown, and which one.
                BrowserApp.getInstance().lastShowTime = System.currentTimeMillis();
                BrowserApp.getInstance().welcomeAdUrl = adUrl;
                BrowserApp.getInstance().welcomeAdImage = AppPrefs.getAdWelcomePrefs(this).getString("ad_welcome_img", "");
                skipText.setText("3 跳过");
                countdownMillis = 3 * 1000;
                skipText.setVisibility(View.VISIBLE);
                // The timer is null once the countdown has finished or back was pressed, so no new
                // countdown starts then.
                if (countdownTimer != null) {
                    // The first run is immediate, then one every tickInterval ms.
                    countdownTimer.schedule(new CountdownTask(), 0, tickInterval);
                }
            } else {
                goToSparrow();
            }
        } else {
            goToSparrow();
        }
    }

    public void showSdkAd() {
        Logger.log("load_welcome", " showMqSdkAd ");
        // SDK outcomes: no ad or a load failure falls back to the image ad, dismissal opens the
        // main screen, and a click reports itself and closes this screen.
        SplashAD ad = new SplashAD(this, splashContainer, "YOUR_SPLASH_AD_ID", new SplashADListener() {
            @Override public void onNoAD(int errorCode) {
                Logger.log("load_welcome", " onNoAD " + errorCode);
                showImageAd();
            }

            @Override public void onADDismissed() {
                Logger.log("load_welcome", " ad onADDismissed ");
                goToSparrow();
            }

            @Override public void onADPresent() {
                Logger.log("load_welcome", " ad onADPresent ");
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        // Hides the image-ad skip label while the SDK ad is showing.
                        skipText.setVisibility(View.GONE);
                    }
                });
            }

            @Override public void onADClicked() {
                Logger.log("load_welcome", " ad onADClicked ");
                ApiClient.getInstance().reportSplashClick(WelcomeActivity.this, 1);
                // Only finishes; the main screen is not started here.
                finish();
            }

            @Override public void onADTick(long millisUntilFinished) {
                Logger.log("load_welcome", " ad onADTick " + millisUntilFinished);
            }

            @Override public void onADLoadFail(int errorCode) {
                Logger.log("load_welcome", " ad onADLoadFail " + errorCode);
                // Falls back on the UI thread, because showImageAd changes views.
                runOnUiThread(new Runnable() {
                    @Override public void run() {
                        showImageAd();
                    }
                });

            }
        });
        // Intent handed to the SDK to open the main screen with the native-ad action, carrying no
        // ad URL extra.
        Intent intent = new Intent(this, SparrowActivity.class);
        intent.setAction("EXTRA_NATIVE_AD_URL");
        PendingIntent directIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        ad.setPendingIntent(directIntent);
    }

    @Override public void onResume() {
        super.onResume();
        // If the countdown already ran down, for example while the screen was away, leave for the
        // main screen on return.
        if (countdownMillis <= 0) {
            goToSparrow();
        }
    }

    @Override public void onPause() {
        super.onPause();
    }

    /**
     * Runs on the Timer thread and only posts messages, so every view change and every decrement
     * of the count happens on the main thread.
     */
    private class CountdownTask extends TimerTask {
        @Override public void run() {
            Logger.log("load_welcome", " task run " + countdownMillis + "s");
            if (countdownMillis > 0) {
                mHandler.sendEmptyMessage(MSG_TICK);
            } else {
                // The finish message goes out with a 10 ms delay; the handler cancels the timer
                // when it arrives.
                mHandler.sendEmptyMessageDelayed(MSG_FINISH, 10);
            }
        }
    }

    @Override protected void onDestroy() {
        super.onDestroy();
        // Leaves the app-wide activity list and stops the timer so it sends no further messages.
        BrowserApp.activities.remove(this);
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer.purge();
            countdownTimer = null;
        }
        Logger.log("load_welcome", " destroy ");
    }

    @Override public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Marks the ad as handled, stops the countdown and drops the posted logo and ad delays,
            // so nothing starts the main screen after back.
            adShown = true;
            if (countdownTimer != null) {
                countdownTimer.cancel();
                countdownTimer.purge();
                countdownTimer = null;
            }
            if (mHandler != null) {
                mHandler.removeCallbacksAndMessages(null);
            }
        }
        // The back key still gets its default handling after the cleanup.
        return super.onKeyDown(keyCode, event);
    }
}
