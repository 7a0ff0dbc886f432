package com.zentenor.xwkd.components;

import android.app.Activity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zentenor.xwkd.R;
import com.zentenor.xwkd.activities.SparrowActivity;
import com.zentenor.xwkd.view.LoadingUrlView;

/**
 * Web client of a channel tab: hides the tab's loading view when the page is in, shows the tab's
 * error view on failure (and marks the page with tag_first = 1, so the tab reloads it when it is
 * shown again), and opens the page's links through the home tab (news links go to NewsActivity), other
 * schemes in their apps.
 */
public class TabWebViewClient extends WebViewClient {

    private final Activity activity;

    public TabWebViewClient(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        // The views are looked up in the web view's direct parent, so the web view must sit in the
        // layout that holds tab_web_loading_view and channel_error.
        LoadingUrlView loadingView = (LoadingUrlView) ((View) view.getParent()).findViewById(R.id.tab_web_loading_view);
        loadingView.stopLoading();
        loadingView.setVisibility(View.GONE);
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        // tag_first = 1 marks the page for a reload when the tab is shown again.
        view.setTag(R.id.tag_first, 1);
        ((View) view.getParent()).findViewById(R.id.channel_error).setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        // http(s) links open in the home tab's browser view. Other schemes go to their apps.
        if (!PageWebViewClient.openInOtherApp(activity, url)) {
            ((SparrowActivity) activity).getBrowserView().loadUrl(url, false, true, false);
        }
        // Always true, so the tab's own web view never navigates away.
        return true;
    }
}
