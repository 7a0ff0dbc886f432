package com.zentenor.xwkd.components;

import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

import com.zentenor.xwkd.activities.SparrowActivity;
import com.zentenor.xwkd.view.HomeTabView;

/**
 * Chrome client of the home tab's web view: the progress bar, the page title in the search bar, and
 * full-screen video through the activity.
 */
public class BrowserChromeClient extends WebChromeClient {

    private final SparrowActivity activity;
    private final HomeTabView host;

    public BrowserChromeClient(SparrowActivity activity, HomeTabView host) {
        this.activity = activity;
        this.host = host;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        ProgressBar progressBar = host.getProgressBar();
        progressBar.setProgress(newProgress);
        // The bar hides only at exactly 100. Any lower value shows it again, for example when a
        // new load starts.
        progressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // the search bar shows the title of the page on show, unless the user is typing in it
        if (view == host.getCurrentWebView() && !HomeTabView.VIEW_ID_NATIVE.equals(host.getCurrView().getViewId())
                && !host.getBrowserSearchView().isEditFocused()) {
            host.setUrl(title);
        }
    }

    @Override
    public void onShowCustomView(View view, CustomViewCallback callback) {
        // The activity shows the video view. The callback goes with it so that full screen can be
        // ended later.
        activity.onShowCustomView(view, callback, false);
    }

    @Override
    public void onHideCustomView() {
        activity.onHideCustomView(false);
    }
}
