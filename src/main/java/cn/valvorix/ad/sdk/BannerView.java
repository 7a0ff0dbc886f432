/*
 * Shows a banner ad that refreshes itself. loadAD checks the app's permissions and requests a bid
 * using pid and secret. With the bid it either inflates its own layout for the bid's images and
 * text, or hands the slot to a third-party banner when the bid's type is 101. A Timer started in
 * the constructor calls loadAD again after a random delay of minRefreshTime to maxRefreshTime
 * seconds, and each tick replaces that timer with a fresh one. Bid results are kept in fields
 * (bidExt, curl, cmurl, image size, type) that initViews and the click handlers read later, and
 * view building is posted to mhandler. Touch coordinates and the last known location collect in
 * clickInfo and go out with click reports.
 */
package cn.valvorix.ad.sdk;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.valvorix.ad.sdk.net.AdHttp;
import cn.valvorix.ad.sdk.e.Bid;
import cn.valvorix.ad.sdk.e.BidExt;
import cn.valvorix.ad.sdk.e.BidResponse;
import cn.valvorix.ad.sdk.e.SeatBid;
import cn.valvorix.ad.sdk.e.AdMacros;
import cn.valvorix.ad.sdk.listener.AbstractBannerADListener;
import cn.valvorix.ad.sdk.listener.BannerADListener;
import cn.valvorix.ad.sdk.util.ClassFieldChecker;
import cn.valvorix.ad.sdk.util.ClickReporter;
import cn.valvorix.ad.sdk.util.Logger;
import cn.valvorix.ad.sdk.util.NetUtil;
import cn.valvorix.ad.sdk.util.ResourceUtil;

import com.qq.e.ads.banner.ADSize;
import com.qq.e.ads.cfg.GDTAD;
import com.qq.e.comm.util.AdError;

import java.util.List;
import java.util.Random;
import java.util.Timer;
import java.util.TimerTask;

public class BannerView extends AdView {

    private static final String TAG = BannerView.class.getSimpleName();
    /**
     * Refresh bounds in seconds; they are multiplied by 1000 before reaching the Timer, which
     * takes milliseconds.
     */
    private int minRefreshTime = 60;
    private int maxRefreshTime = 120;
    /**
     * When false, the close area of the inflated layout is hidden, and the same flag is passed to
     * the third-party banner.
     */
    private boolean showClose = false;
    /**
     * Makes onADReceiv fire only for the first bid shown by this view's own layout, not on every
     * refresh.
     */
    private boolean first_load = true;
    private int style;
    private String pid;
    private int max_width;
    private int max_height;
    private BannerADListener adListener;
    /**
     * Size declared by the bid; initViews uses width/height as the starting aspect ratio of the
     * left image before the real bitmap arrives.
     */
    private int img_width;
    private int img_height;
    private Activity act;
    private FrameLayout view;
    /**
     * Landing URL from the bid; a click passes it to AppActivity as "extra_ad_url".
     */
    private String curl;
    /**
     * URLs sent with clickInfo on each click, both from this view's layout and from the
     * third-party banner.
     */
    private String[] cmurl;
    /**
     * Replaced on every refresh tick, so only the current instance is ever cancelled by
     * destroyTimer.
     */
    private Timer timer;
    private BidExt bidExt;
    //上报点击位置数据
    private AdMacros clickInfo;
    /**
     * Created with the no-argument Handler constructor, so it posts to the looper of the thread
     * that constructs the view, normally the UI thread.
     */
    private Handler mhandler;
    /**
     * Bid type of the last usable bid; destroy uses it to decide whether a third-party banner or
     * the inflated view is released.
     */
    private int type;
    /**
     * Non-null only while a type-101 bid is being served; init and destroy both destroy it and
     * null it.
     */
    private com.qq.e.ads.banner.BannerView gdtBannerView;
    /**
     * Optional; when set, it is attached to the AppActivity intent on click.
     */
    private PendingIntent mPendingIntent;
    /**
     * 设置加密串
     */
    private String secret;

    /**
     * 图片广告类型
     */
    public static final int STYLE_WITHOUT_TEXT = 1;
    /**
     * Any style value other than STYLE_WITHOUT_TEXT takes the text branch in initViews.
     */
    public static final int STYLE_WITH_TEXT = 2;

    /**
     * The refresh timer starts here, so a request fires after the first random delay even if
     * loadAD is never called; set the listener and secret right after construction.
     */
    public BannerView(Activity act, String pid, int style, int max_width, int max_height, boolean showClose) {

        super(act);
        this.act = act;
        this.style = style;
        this.pid = pid;
        this.max_width = max_width;
        this.max_height = max_height;
        this.showClose = showClose;
        this.clickInfo = new AdMacros();
        mhandler = new Handler();
        initTimer(getRandom(minRefreshTime, maxRefreshTime) * 1000);
    }

    /**
     * nextInt(max) gives 0..max-1, the modulo folds it into 0..max-min, and min is added. With 60
     * and 120: nextInt gives 0..119, mod 61 gives 0..60, and the result is 60..120.
     */
    private int getRandom(int min, int max) {

        Random random = new Random();
        return random.nextInt(max) % (max - min + 1) + min;
    }

    /**
     * Builds the banner from the shared bidExt and image size set by init, and must run on the UI
     * thread (init posts it). Exposure is reported every time a view is added, so each refresh
     * counts again.
     */
    private void initViews() {
        //初始化时移除所有视图
        this.removeAllViews();
        // Aspect ratio for the left image's first width, e.g. a 640x100 bid and max_height 50 give
        // a width of 320.
        float ratio = (img_width * 1.0f) / img_height;
        LinearLayout.LayoutParams params = null;
        int stype = bidExt.getStype();
        String[] aurl = bidExt.getAurl();
        String title = bidExt.getTitle();
        String text = bidExt.getText();

        // A bid with no image URLs reports no ad even though onADReceiv may already have fired,
        // because init calls onADReceiv before this posted method runs.
        if (aurl == null || aurl.length == 0) {
            if (adListener != null) {
                adListener.onNoAD(1000);
            }
            return;
        }

        // In both styles, stype values outside the listed cases inflate nothing new, so view keeps
        // whatever it held before.
        if (style == STYLE_WITHOUT_TEXT) {
            // Full-width cases lay every image side by side; the top caption is forced invisible
            // in this style.
            switch (stype) {
                case 1:
                case 930:
                case 201:
                case 202:
                case 301:
                case 915:
                case 916:
                case 932:
                    view = (FrameLayout) LayoutInflater.from(act).inflate(ResourceUtil.getLayoutResource(act, "ad_max_banner_view_full"), null);
                    LinearLayout layout = (LinearLayout) view.findViewById(ResourceUtil.getIdResource(act, "ll_banner_full"));
                    params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    solveImages(layout, aurl);
                    TextView tv_top_full = (TextView) view.findViewById(ResourceUtil.getIdResource(act, "tv_banner_full"));
                    tv_top_full.setVisibility(View.INVISIBLE);
                    break;
                // Left-image cases show text even in this style: title if present, plus text only
                // under a title; text alone moves into the title slot.
                case 3:
                case 911:
                    view = (FrameLayout) LayoutInflater.from(act).inflate(ResourceUtil.getLayoutResource(act, "ad_max_banner_view_left_with_text"), null);
                    final ImageView leftImage = (ImageView) view.findViewById(ResourceUtil.getIdResource(act, "iv_banner_left"));
                    LinearLayout ll_text = (LinearLayout) view.findViewById(ResourceUtil.getIdResource(act, "ll_banner_text"));
                    TextView tv_title = (TextView) view.findViewById(ResourceUtil.getIdResource(act, "tv_title_banner_left"));
                    TextView tv_text = (TextView) view.findViewById(ResourceUtil.getIdResource(act, "tv_text_banner_left"));
                    // Temporary size from the bid's ratio, replaced once the real bitmap has
                    // loaded.
                    params = new LinearLayout.LayoutParams((int) (ratio * max_height), max_height);
                    leftImage.setLayoutParams(params);
                    if (!TextUtils.isEmpty(title)) {
                        tv_title.setText(title);
                        tv_title.setVisibility(View.VISIBLE);
                        if (!TextUtils.isEmpty(text)) {
                            tv_text.setText(text);
                            tv_text.setVisibility(View.VISIBLE);
                        }
                    } else if (!TextUtils.isEmpty(text)) {
                        tv_title.setText(text);
                        tv_title.setVisibility(View.VISIBLE);
                    }

                    // Only the first URL is used for the left image; on failure the image keeps
                    // the bid-ratio size and stays empty.
                    NetUtil.loadBitmapAsync(aurl[0], new BitmapCallBack() {
                        @Override
                        public void onBitmapLoaded(final Bitmap b) {

                            // Width follows the real bitmap at a fixed height, e.g. a 300x200
                            // bitmap with max_height 100 gives a width of 150.
                            final float bitmapRatio = (b.getWidth() * 1.0f) / b.getHeight();
                            // The load callback comes off the UI thread, before or after the view
                            // is attached, so the layout change is posted to the UI thread's handler.
                            mhandler.post(new Runnable() {
                                @Override
                                public void run() {

                                    LinearLayout.LayoutParams bitmapParams = new LinearLayout.LayoutParams((int) (bitmapRatio * max_height), max_height);
                                    leftImage.setLayoutParams(bitmapParams);
                                    leftImage.setImageBitmap(b);
                                }
                            });
                        }

                        @Override
                        public void onBitmapLoadedFail() {
                        }
                    });
                    break;
            }
        } else {//普通样式(带字)
            // Same layouts as above, except the full-width caption shows the title, or the text
            // when there is no title.
            switch (stype) {
                case 930:
                case 1:
                case 201:
                case 202:
                case 301:
                case 915:
                case 916:
                case 932:
                    view = (FrameLayout) LayoutInflater.from(act).inflate(ResourceUtil.getLayoutResource(act, "ad_max_banner_view_full"), null);
                    LinearLayout layout = (LinearLayout) view.findViewById(ResourceUtil.getIdResource(act, "ll_banner_full"));
                    params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    solveImages(layout, aurl);
                    TextView tv_top_full = (TextView) view.findViewById(ResourceUtil.getIdResource(act, "tv_banner_full"));
                    if (!TextUtils.isEmpty(title)) {
                        tv_top_full.setText(title);
                        tv_top_full.setVisibility(View.VISIBLE);
                    } else if (!TextUtils.isEmpty(text)) {
                        tv_top_full.setText(text);
                        tv_top_full.setVisibility(View.VISIBLE);
                    }
                    break;
                // Here the left layout shows only one line of text: the title, or the text when
                // the title is empty.
                case 3:
                case 911:
                    view = (FrameLayout) LayoutInflater.from(act).inflate(ResourceUtil.getLayoutResource(act, "ad_max_banner_view_left"), null);
                    final ImageView leftImage = (ImageView) view.findViewById(ResourceUtil.getIdResource(act, "iv_banner_left"));
                    LinearLayout ll_text = (LinearLayout) view.findViewById(ResourceUtil.getIdResource(act, "ll_banner_text"));
                    TextView tv_title = (TextView) view.findViewById(ResourceUtil.getIdResource(act, "tv_title_banner_left"));
                    TextView tv_text = (TextView) view.findViewById(ResourceUtil.getIdResource(act, "tv_text_banner_left"));
                    params = new LinearLayout.LayoutParams((int) (ratio * max_height), max_height);
                    leftImage.setLayoutParams(params);

                    // Unlike the text-free branch, the body text is never shown alongside the
                    // title.
                    if (!TextUtils.isEmpty(title)) {
                        tv_title.setText(title);
                        tv_title.setVisibility(View.VISIBLE);
                    } else if (!TextUtils.isEmpty(text)) {
                        tv_title.setText(text);
                        tv_title.setVisibility(View.VISIBLE);
                    }

                    NetUtil.loadBitmapAsync(aurl[0], new BitmapCallBack() {
                        @Override
                        public void onBitmapLoaded(final Bitmap b) {

                            final float bitmapRatio = (b.getWidth() * 1.0f) / b.getHeight();
                            // Posted for the same reason as the matching load in the branch above.
                            mhandler.post(new Runnable() {
                                @Override
                                public void run() {

                                    LinearLayout.LayoutParams bitmapParams = new LinearLayout.LayoutParams((int) (bitmapRatio * max_height), max_height);
                                    leftImage.setLayoutParams(bitmapParams);
                                    leftImage.setImageBitmap(b);
                                }
                            });
                        }

                        @Override
                        public void onBitmapLoadedFail() {
                        }
                    });
                    break;
            }
        }

        // Wiring runs only when some layout has been inflated, now or on an earlier call.
        if (view != null) {
            // Every inflated layout must contain rl_close; the close listener is set even when the
            // area is then hidden.
            RelativeLayout layout = (RelativeLayout) view.findViewById(ResourceUtil.getIdResource(act, "rl_close"));
            layout.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (adListener != null) {
                        adListener.onADClosed();
                    }
                    destroy();
                    Logger.debug("BANNER_AD_CLOSED");
                }
            });
            // Hidden with GONE so the area takes no space and cannot be tapped.
            if (!showClose) {
                layout.setVisibility(View.GONE);
            }

            // A click reports to the listener, sends cmurl with the recorded touch and location
            // data, opens AppActivity with curl, and then reports leaving the app.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (adListener != null) {
                        adListener.onADClicked();
                    }
                    // Location is copied only when a fix exists; otherwise clickInfo keeps its
                    // earlier coordinates, if any.
                    if (LocationHelper.lastGeo != null) {
                        clickInfo.setLat(LocationHelper.lastGeo.getLat());
                        clickInfo.setLon(LocationHelper.lastGeo.getLon());
                    }
                    ClickReporter.replaceLocationMacros(curl, clickInfo);
                    // cmurl may be null or empty when the bid had none; then nothing is sent.
                    if (cmurl != null && cmurl.length > 0)
                        AdHttp.sendBatch(cmurl, clickInfo);
                    // Needs an Activity context because no new-task flag is set.
                    Intent intent = new Intent(act, AppActivity.class);
                    intent.setAction("action.ad.banner");
                    intent.putExtra("extra_ad_url", curl);
                    if (mPendingIntent != null) {
                        intent.putExtra("notification_pending_intent", mPendingIntent);
                    }
                    act.startActivity(intent);
                    if (adListener != null) {
                        adListener.onADLeftApplication();
                    }
                }
            });

            // Records raw screen coordinates on press and release so clickInfo holds them before
            // the click listener runs.
            view.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    switch (event.getAction()) {
                        case MotionEvent.ACTION_DOWN:
                            clickInfo.setDown_x(event.getRawX());
                            clickInfo.setDown_y(event.getRawY());

                            break;
                        case MotionEvent.ACTION_UP:
                            clickInfo.setUp_x(event.getRawX());
                            clickInfo.setUp_y(event.getRawY());
                            break;
                    }
                    // Returning false leaves the event unconsumed, so the click listener still
                    // fires.
                    return false;
                }
            });
            // removeAllViews at the start of this method keeps only one banner child at a time.
            addView(view);

            if (adListener != null) {
                adListener.onADExposure();
            }
        }
    }

    /**
     * Each URL gets an equal-weight, stretched ImageView, so n images split the row into n equal
     * parts.
     */
    private void solveImages(LinearLayout layout, String[] urls) {

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // The same LayoutParams object is shared by all images, which is fine since the weight is
        // equal.
        params.weight = 1.0f;
        for (String url : urls) {
            ImageView imageView = new ImageView(act);
            imageView.setLayoutParams(params);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            NetUtil.loadBitmapInto(url, imageView);
            layout.addView(imageView);
        }
    }

    /**
     * Called by the app and by each timer tick from the Timer's background thread; a missing
     * permission reports load failure 2005 and sends no request.
     */
    public void loadAD() {
        if (BaseAD.hasPermission(act)) {
            init();
        } else {
            if (adListener != null) {
                adListener.onADLoadFail(2005);
            }
            Logger.error("BANNER_VIEW_LOAD_AD permission error!");
        }
    }

    /**
     * Requests a bid and serves only the first usable bid found across all seats; later bids are
     * ignored once one is served.
     */
    private void init() {
        AdHttp.requestBidWithSecret(act, pid, new AdHttp.Callback<BidResponse>() {
            @Override
            public void onResult(BidResponse response) {
                List<SeatBid> seatbid = response.getSeatbid();
                // A null or empty seat list ends the request with onNoAD(1000).
                if (seatbid == null || seatbid.size() <= 0) {
                    if (adListener != null) {
                        adListener.onNoAD(1000);
                    }
                    return;
                }
                // A seat with no usable bid reports onNoAD(1000) and the loop moves to the next
                // seat, so onNoAD can come before a later onADReceiv.
                for (SeatBid seatBid : seatbid) {
                    List<Bid> bids = seatBid.getBid();
                    for (Bid bidItem : bids) {
                        img_width = bidItem.getW();
                        img_height = bidItem.getH();
                        bidExt = bidItem.getExt();

                        // Bids without an ext or with stype 0 are skipped, though their size and
                        // ext still overwrite the shared fields until a usable bid replaces them.
                        if (bidExt == null || bidExt.getStype() == 0) {
                            continue;
                        } else {
                            curl = bidExt.getCurl();
                            cmurl = bidExt.getCmurl();
                            String[] murl = bidExt.getMurl();
                            // The murl list is sent as soon as a usable bid is chosen, before any
                            // view is shown.
                            if (murl.length > 0)
                                AdHttp.sendBatch(murl, clickInfo);
                            // The banner of the third-party SDK that the new bid replaces is destroyed,
                            // so its own refresh stops.
                            if (gdtBannerView != null) {
                                gdtBannerView.destroy();
                                gdtBannerView = null;
                            }
                            type = bidExt.getType();
                            // Type 101 hands the slot to the third-party banner instead of
                            // inflating a layout here.
                            if (type == 101) {//调用Gdt广告
                                String openappid = bidExt.getAppid();
                                String openposid = bidExt.getPosid();
                                String appName = bidExt.getAppName();
                                String pkgName = bidExt.getPkgName();
                                // The static names are filled through reflection checks, so a
                                // third-party build without these fields is left alone; existing
                                // values are never overwritten.
                                if (ClassFieldChecker.hasStaticField("com.qq.e.ads.cfg.GDTAD", "APP_NAME") &&
                                        ClassFieldChecker.hasStaticField("com.qq.e.ads.cfg.GDTAD", "PKG_NAME")) {
                                    if (TextUtils.isEmpty(GDTAD.APP_NAME) || TextUtils.isEmpty(GDTAD.PKG_NAME)) {
                                        if (!TextUtils.isEmpty(appName) && !TextUtils.isEmpty(pkgName)) {
                                            GDTAD.APP_NAME = appName;
                                            GDTAD.PKG_NAME = pkgName;
                                        }
                                    }
                                }
                                // Without both ids no third-party banner is created, yet the
                                // method still returns and nothing is shown.
                                if (!TextUtils.isEmpty(openappid) && !TextUtils.isEmpty(openposid)) {
                                    initBannerG(act, openappid, openposid);
                                }
                                // Returning here skips initViews and the first-load callback; the
                                // third-party listener reports receipt itself.
                                return;
                            }
                        }
                        // initViews touches views, so it is posted to mhandler rather than run in
                        // this callback.
                        mhandler.post(new Runnable() {
                            @Override
                            public void run() {
                                initViews();
                            }
                        });
                        // Fires before the posted initViews runs, and only once for this view's
                        // own layouts.
                        if (adListener != null && first_load) {
                            first_load = false;
                            adListener.onADReceiv();
                        }
                        return;
                    }
                    //该席位没有可用的广告
                    if (adListener != null) {
                        adListener.onNoAD(1000);
                    }
                }
            }

            @Override
            public void onError(int code) {

                // Code 1000 is treated as no fill; every other code is a load failure.
                if (adListener != null) {
                    if (code == 1000) {
                        adListener.onNoAD(code);
                    } else {
                        adListener.onADLoadFail(code);
                    }
                }
            }

        }, 0l, secret);
    }

    public void setAdListener(AbstractBannerADListener adListener) {

        this.adListener = adListener;
    }

    /**
     * @param min 默认60
     * @param max 默认120
     */
    public void setRefresh(int min, int max) {
        // Rejects a min or max below the current minimum, or min above max, so the minimum can
        // only stay or rise; e.g. after the default 60, setRefresh(30, 90) is refused.
        if (min < this.minRefreshTime || max < this.minRefreshTime || min > max) {
            Logger.error("==>刷新时间参数设置错误!!!");
            return;
        }
        this.minRefreshTime = min;
        this.maxRefreshTime = max;
        // The old timer is cancelled before a new one starts with the new range.
        destroyTimer();
        initTimer(getRandom(min, max) * 1000);
    }

    public void setShowClose(boolean showClose) {
        this.showClose = showClose;
    }

    /**
     * Stops refreshing; for a type-101 bid the third-party banner is also destroyed. The inflated
     * view reference is dropped, but its child stays added.
     */
    public void destroy() {
        if (type == 101) {
            if (gdtBannerView != null) {
                gdtBannerView.destroy();
                gdtBannerView = null;
            }
        } else {
            view = null;
        }
        destroyTimer();
    }

    /**
     * Although a period is passed, each run cancels this timer and schedules a new one, so each
     * delay is drawn fresh from the current range.
     */
    private void initTimer(int delay) {

        this.timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {

                // Runs on the Timer thread; loadAD and init post any view work to the UI thread.
                loadAD();
                destroyTimer();
                initTimer(getRandom(minRefreshTime, maxRefreshTime) * 1000);
            }
        }, delay, (getRandom(minRefreshTime, maxRefreshTime) * 1000));
    }

    /**
     * Cancel then purge drops the pending task, and nulling the field lets destroy and setRefresh
     * be called more than once.
     */
    private void destroyTimer() {
        if (timer != null) {
            timer.cancel();
            timer.purge();
            timer = null;
        }
    }

    public void setPendingIntent(PendingIntent mPendingIntent) {
        this.mPendingIntent = mPendingIntent;
    }

    public String getSecret() {
        return secret;
    }

    public void setSecret(String secret) {
        this.secret = secret;
    }

    /**
     * 调用广点通BannerView
     *
     * @param activity 上下文
     * @param appId    AppId
     * @param posId    posId
     */
    private void initBannerG(final Activity activity, String appId, String posId) {
        // Replaces the slot with a third-party banner; it is added to this view only once that SDK
        // reports an ad was received.
        gdtBannerView = new com.qq.e.ads.banner.BannerView(activity, ADSize.BANNER, appId, posId);
        gdtBannerView.setADListener(new com.qq.e.ads.banner.AbstractBannerADListener() {

            @Override
            public void onNoAD(AdError e) {
                if (adListener != null) {
                    adListener.onNoAD(e.getErrorCode());
                }
            }

            @Override
            public void onADReceiv() {
                //加载Gdt广告成功回调
                if (adListener != null) {
                    adListener.onADReceiv();
                }
                // Swaps out any inflated banner for the third-party one on the activity's UI
                // thread.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        removeAllViews();
                        addView(gdtBannerView);
                    }
                });
            }

            @Override
            public void onADExposure() {
                if (adListener != null) {
                    adListener.onADExposure();
                }
            }

            @Override
            public void onADClosed() {
                if (adListener != null) {
                    adListener.onADClosed();
                }
            }

            @Override
            public void onADClicked() {
                // Clicks on the third-party banner still send this bid's cmurl, with whatever
                // touch data clickInfo last held.
                if (cmurl != null && cmurl.length > 0) {
                    AdHttp.sendBatch(cmurl, clickInfo);
                }
                if (adListener != null) {
                    adListener.onADClicked();
                }
            }

            @Override
            public void onADLeftApplication() {
                if (adListener != null) {
                    adListener.onADLeftApplication();
                }
            }

            @Override
            public void onADOpenOverlay() {
                if (adListener != null) {
                    adListener.onADOpenOverlay();
                }
            }

            @Override
            public void onADCloseOverlay() {
                if (adListener != null) {
                    adListener.onADCloseOverlay();
                }
            }
        });
        // Configured and loaded on the UI thread; it gets its own refresh interval, while this
        // view's timer keeps running and replaces it on the next tick.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                gdtBannerView.setRefresh(minRefreshTime);
                gdtBannerView.setShowClose(showClose);
                gdtBannerView.loadAD();
            }
        });
    }
}
