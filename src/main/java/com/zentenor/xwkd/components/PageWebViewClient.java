package com.zentenor.xwkd.components;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.zentenor.xwkd.activities.SparrowActivity;
import com.zentenor.xwkd.model.bean.ViewTrace;
import com.zentenor.xwkd.view.HomeTabView;

/**
 * Web client of the home tab's web view. It shows the host's loading view and the search bar's stop
 * icon while a page loads, in place of an earlier page's error view; when it is in, it records the
 * page as the host's current view (id, url, title), updates the bottom bar and adds the visit to the
 * history (not for a private view, nor in trace-free mode); on an error it shows the host's error
 * view, whose tap reloads the page.
 */
public class PageWebViewClient extends WebViewClient {

    private final String viewId;
    private final HomeTabView host;
    private final SparrowActivity activity;
    private final boolean isPrivate;

    public PageWebViewClient(String viewId, final HomeTabView host, final SparrowActivity activity, boolean isPrivate) {
        this.viewId = viewId;
        this.host = host;
        this.activity = activity;
        this.isPrivate = isPrivate;
        // These listeners are installed on the host's shared views, so each new client replaces
        // those of the one before it.
        host.getPage_error().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // onReceivedError hid the web view. The tap shows it again before the reload.
                v.setVisibility(View.GONE);
                host.getCurrentWebView().setVisibility(View.VISIBLE);
                host.reloadWebPage();
            }
        });
        host.getTextResetNet().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The user is sent to the system settings to check the network.
                activity.startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });
    }

    @Override
    public void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        host.getLoading_url_view().setVisibility(View.VISIBLE);
        // A new load hides the error view left by an earlier failure.
        host.getPage_error().setVisibility(View.GONE);
        host.getAnimationDrawable().start();
        // The tag is 1 while loading and 0 once the page is in or stopped.
        host.getBrowserSearchView().setRefreshTag(1);
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        host.getLoading_url_view().setVisibility(View.GONE);
        host.getAnimationDrawable().stop();
        host.getBrowserSearchView().setRefreshTag(0);
        // The loading view and the icon reset for any page. The current-view record, navigation
        // buttons and history change only while this client's view and id are still the ones on
        // show.
        if (view != host.getCurrentWebView() || !viewId.equals(host.getCurrView().getViewId())) {
            return; // the user has left this page
        }
        // A new ViewTrace replaces the current one on every finished load, so its url and title
        // are those of the last page.
        host.setCurrView(new ViewTrace(viewId, url, view.getTitle()));
        host.updateNavigationButtons();
        if (!isPrivate) {
            activity.addHistory(view.getTitle(), url, url);
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        host.getLoading_url_view().setVisibility(View.GONE);
        host.getAnimationDrawable().stop();
        // The web view stays hidden until the error view is tapped.
        view.setVisibility(View.GONE);
        host.getPage_error().setVisibility(View.VISIBLE);
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        return openInOtherApp(activity, url);
    }

    /**
     * Opens a link of another scheme than http(s) in the app that handles it (true); http(s) links
     * stay in the page (false).
     */
    static boolean openInOtherApp(Context context, String url) {
        if (url.startsWith("http://") || url.startsWith("https://")) {
            return false;
        }
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            e.printStackTrace();
        }
        return true;
    }
}
