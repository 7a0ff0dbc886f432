package cn.valvorix.ad.sdk;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.valvorix.ad.sdk.e.Bid;
import cn.valvorix.ad.sdk.util.DeviceUtil;
import cn.valvorix.ad.sdk.util.NetUtil;
import cn.valvorix.ad.sdk.util.ResourceUtil;

/**
 * The image splash: the bid's first image fills the ad container while a countdown of
 * COUNT_SECONDS runs. The skip view, or the view's own countdown label when the caller gave none,
 * ends it early. The listener hears every tick, the skip, and the end of the countdown.
 */
public class SplashView extends FrameLayout {

    public interface TimeCountListener {
        void onTimeCountFinish();

        void onTimeCount(long time);

        void onTimeClick();
    }

    /**
     * The countdown starts at 5 and ticks once a second. The listener hears 5000, 4000, 3000,
     * 2000, 1000 ms, then finish about 5 s after the start.
     */
    private static final int COUNT_SECONDS = 5;

    private final ImageView imageView;
    private final View skip;
    private TextView label;
    private TimeCountListener timeCountListener;
    /**
     * This is never reset, so a SplashView counts down only once.
     */
    private int remaining = COUNT_SECONDS;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            if (remaining > 0) {
                if (label != null) {
                    label.setText(remaining + "  跳过");
                }
                // timeCountListener must be set before loadAd, because both the tick and the skip
                // call it.
                timeCountListener.onTimeCount(remaining * 1000L);
                remaining--;
                // Ticks run on the view's handler. The skip's removeCallbacks stops them, so
                // finish is not heard after a skip.
                postDelayed(this, 1000);
            } else {
                timeCountListener.onTimeCountFinish();
            }
        }
    };

    /**
     * @param layoutType SplashAD.SPLASH_AD_HAS_BRAND when the container leaves room for the app's
     *                   brand, so the whole image is fitted in; otherwise it fills the container.
     */
    public SplashView(Activity activity, int layoutType, View skipContainer) {
        super(activity);
        imageView = new ImageView(activity);
        imageView.setScaleType(layoutType == SplashAD.SPLASH_AD_HAS_BRAND ? ImageView.ScaleType.FIT_CENTER : ImageView.ScaleType.CENTER_CROP);
        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        // Without a skip view from the caller, the label serves as both countdown and skip button.
        if (skipContainer == null) {
            label = new TextView(activity);
            int padding = DeviceUtil.dp2px(activity, 8);
            label.setPadding(padding, padding / 2, padding, padding / 2);
            label.setTextColor(Color.WHITE);
            label.setBackgroundResource(ResourceUtil.getDrawableResource(activity, "ad_max_count_corner_bg_white"));
            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END);
            params.setMargins(padding, padding, padding, padding);
            addView(label, params);
            skipContainer = label;
        }
        skip = skipContainer;
    }

    public void setTimeCountListener(TimeCountListener timeCountListener) {
        this.timeCountListener = timeCountListener;
    }

    /**
     * Shows the bid's image in adContainer and starts the countdown.
     */
    public void loadAd(Bid bid, ViewGroup adContainer, View skipContainer) {
        adContainer.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // Only the first image is shown; an empty aurl throws here.
        NetUtil.loadBitmapInto(bid.getExt().getAurl()[0], imageView);
        skip.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                removeCallbacks(tick);
                timeCountListener.onTimeClick();
            }
        });
        // post runs the first tick at once, so "5" shows immediately.
        post(tick);
    }
}
