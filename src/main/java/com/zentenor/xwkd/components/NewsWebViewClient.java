package com.zentenor.xwkd.components;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zentenor.xwkd.R;
import com.zentenor.xwkd.activities.NewsActivity;
import com.zentenor.xwkd.callback.SimpleCallback;
import com.zentenor.xwkd.util.ApiClient;

/**
 * Web client of the news page. It tells the activity when a page starts (bookmark url, title-bar
 * buttons, loading) and when it is in (refresh icon, back button, history, the listener), shows the
 * error view on failure, offers an apk link for download, and starts the linger detector that sends
 * the reading award.
 */
public class NewsWebViewClient extends WebViewClient {

    private final NewsActivity activity;
    private final LingerDetector lingerDetector;
    private SimpleCallback listener;

    public NewsWebViewClient(NewsActivity activity) {
        this.activity = activity;
        this.lingerDetector = new LingerDetector(activity);
    }

    /**
     * Called each time a page is in.
     */
    public void setListener(SimpleCallback listener) {
        this.listener = listener;
    }

    public LingerDetector getLingerDetector() {
        return lingerDetector;
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        // The flag is set before the activity's callbacks run, so they already see the page as
        // loading.
        activity.loading = true;
        activity.setBookmarkUrl(url);
        activity.onPageStart(url);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        activity.loading = false;
        activity.resetRefreshIcon();
        activity.updateBackButton();
        activity.addHistory(view.getTitle(), url, url);
        if (listener != null) {
            listener.onDone();
        }
        // This is called after every finished page, but start() acts only the first time. The
        // timer is not restarted by later pages.
        lingerDetector.start();
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        activity.findViewById(R.id.newsOnError).setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // Any URL containing ".apk" anywhere, including in its query, goes to the activity's
        // handler. Returning true keeps the web view from loading it.
        if (url.contains(".apk")) {
            Message message = activity.getHandler().obtainMessage(NewsActivity.MSG_OPEN_APK);
            Bundle data = new Bundle();
            data.putString("url", url);
            message.setData(data);
            message.sendToTarget();
            return true;
        }
        // http(s) links stay in the page. Other schemes go to another app.
        return PageWebViewClient.openInOtherApp(activity, url);
    }

    /**
     * Times how long the reader lingers on the news the activity opened for an award. Once the first
     * page is in, the award bubble shows; after {@link #LINGER_MS} on the page the award is sent: the
     * reading award (award mode 1) or the shake award. Leaving the page stops it.
     */
    public static class LingerDetector {

        /**
         * 10 * 1000 = 10000 ms, that is 10 seconds after the first page is in.
         */
        public static final long LINGER_MS = 10 * 1000;

        public static final String READ_AWARD_URL = "http://api.newsapp.example/api/score/CheckReadAction.ashx";

        private final NewsActivity activity;
        /**
         * The main looper means the award task always runs on the UI thread, whichever thread
         * calls start or setStoped.
         */
        private final Handler timer = new Handler(Looper.getMainLooper());
        private boolean started;
        private boolean stoped;
        private long startTime;

        private final Runnable awardTask = new Runnable() {
            @Override
            public void run() {
                // Award mode 1 sends the reading award. Any other non-zero mode checks the shake
                // instead. Mode 0 never gets here, because start() returns first.
                if (activity.getAwardMode() == 1) {
                    ApiClient.sendAward(activity, READ_AWARD_URL, activity.getNewsUrl(), activity.getHandler(), "reading");
                } else {
                    activity.getHandler().sendEmptyMessage(NewsActivity.MSG_CHECK_SHAKE);
                }
            }
        };

        public LingerDetector(NewsActivity activity) {
            this.activity = activity;
        }

        /**
         * Starts the timing once per activity, for news opened with an award.
         */
        public void start() {
            // Returns when already started, stopped, opened without an award (mode 0), or without
            // a news URL.
            if (started || stoped || activity.getAwardMode() == 0 || activity.getNewsUrl() == null) {
                return;
            }
            started = true;
            // Uptime does not advance while the device is in deep sleep, so that time is not
            // counted as lingering.
            startTime = SystemClock.uptimeMillis();
            activity.showBubble();
            timer.postDelayed(awardTask, LINGER_MS);
        }

        public void setStoped(boolean stoped) {
            this.stoped = stoped;
            // Setting it back to false does not post the task again.
            if (stoped) {
                timer.removeCallbacks(awardTask);
            }
        }

        /**
         * Seconds the reader has lingered so far (0 before the timing starts).
         */
        public long getLingerSeconds() {
            // Integer division truncates; 12999 ms gives 12. The count keeps growing after the
            // award is sent and after a stop, because startTime stays set.
            return started ? (SystemClock.uptimeMillis() - startTime) / 1000 : 0;
        }
    }
}
