package com.zentenor.xwkd.components;

import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.zentenor.xwkd.activities.NewsActivity;

/**
 * Chrome client of the news page: the page's title goes into the title bar and is the title a bookmark gets.
 */
public class NewsChromeClient extends WebChromeClient {

    private final NewsActivity activity;

    public NewsChromeClient(NewsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Every title received replaces both the bar text and the bookmark title, so the latest
        // title wins.
        activity.setTitleView(title);
        activity.setBookmarkTitle(title);
    }
}
