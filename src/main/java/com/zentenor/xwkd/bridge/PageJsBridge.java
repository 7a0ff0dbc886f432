package com.zentenor.xwkd.bridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;

import com.zentenor.xwkd.activities.NewsActivity;
import com.zentenor.xwkd.callback.StringCallback;

/**
 * The bridge ("android") of the news page (mode 1) and of the channel tabs' pages (mode 0): a long
 * press on an image hands its URL to the image downloader, and on the news page an activity asks
 * for its award.
 */
public class PageJsBridge {

    private final Activity activity;
    private final int mode;
    private StringCallback imageDownloader;

    public PageJsBridge(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    /**
     * Receives the URL of an image the user pressed long.
     */
    public void setImageDownloader(StringCallback imageDownloader) {
        this.imageDownloader = imageDownloader;
    }

    @JavascriptInterface
    public void showImage(final String url) {
        // Bridge methods are called on a WebView background thread, so the downloader is called on
        // the UI thread instead.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // A long press that comes before a downloader is set is dropped.
                if (imageDownloader != null) {
                    imageDownloader.onResult(url);
                }
            }
        });
    }

    /**
     * Asks the server for the award of an activity on the news page; the score is shown as a toast.
     */
    @JavascriptInterface
    public void activityAward(int activityType, String url, String jsVersion, String jsonParams) {
        // Only a bridge built with mode 1 reaches NewsActivity, and the cast needs the activity to
        // be one. In mode 0 the call does nothing.
        if (mode == 1) {
            ((NewsActivity) activity).requestActivityAward(activityType, url, jsVersion, jsonParams);
        }
    }
}
