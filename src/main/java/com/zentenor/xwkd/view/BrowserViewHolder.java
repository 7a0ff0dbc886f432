/*
 * Holds references to the views of one browser tab and builds the WebView that renders its pages.
 * bindViews looks each view up in the host tab in a set order: progressWebLayout and
 * loadProgressBar are bound before loadWebView needs them, and searchView is bound before the
 * input assist view and text helper are wired to it. loadWebView can run again later to swap in a
 * fresh WebView. It tears the previous one down and attaches the context-menu and download
 * handling to the new one.
 */
package com.zentenor.xwkd.view;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.view.ContextMenu;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentenor.xwkd.R;
import com.zentenor.xwkd.activities.SparrowActivity;
import com.zentenor.xwkd.components.BrowserChromeClient;
import com.zentenor.xwkd.components.CustomWebView;
import com.zentenor.xwkd.components.PageWebViewClient;
import com.zentenor.xwkd.util.Logger;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class BrowserViewHolder {

    /**
     * The WebView currently inside progressWebLayout. Each loadWebView call replaces it, so a
     * reference held elsewhere goes stale after the next call; getWebView returns the current one.
     */
    protected CustomWebView webView;
    protected CustomWebView channelWebView;
    protected MainBodyView mainBodyView;
    protected RelativeLayout channelManagerLayout;
    protected HomeTabView host;
    protected InputAssistView inputAssistView;
    protected RelativeLayout progressWebLayout;
    protected TextHelperPopup textHelperPopup;
    protected SearchListView suggestionListView;
    protected View suggestionWrapper;
    protected BodyViewPager viewPager;
    protected PagerSlidingTabStrip tabStrip;
    protected BrowserSearchView searchView;
    protected View headSearchBody;
    protected RelativeLayout loadingUrlLayout;
    protected ImageView loadingUrlImage;
    protected AnimationDrawable loadingAnimation;
    protected RelativeLayout moreTabLayout;
    protected ProgressBar loadProgressBar;
    protected RelativeLayout deleteLayout;
    protected RelativeLayout errorLayout;
    protected ImageView clearInputIcon;
    protected RelativeLayout deleteSearchLayout;
    protected TextView networkErrorText;

    /**
     * Only stores the host; every view field stays null until bindViews runs.
     */
    public BrowserViewHolder(HomeTabView host) {
        this.host = host;
    }

    public void bindViews() {
        bindLoadingViews(host);
        errorLayout = (RelativeLayout) host.findViewById(R.id.page_error);
        networkErrorText = (TextView) host.findViewById(R.id.textViewSetNetWork);
        mainBodyView = (MainBodyView) host.findViewById(R.id.main_body_view);
        mainBodyView.setTabView(host);
        progressWebLayout = (RelativeLayout) host.findViewById(R.id.progress_and_web);
        loadProgressBar = (ProgressBar) host.findViewById(R.id.WebViewProgress);
        // Relies on progressWebLayout and loadProgressBar, bound just above, and starts the first
        // WebView in non-private mode.
        loadWebView(false);
        searchView = (BrowserSearchView) host.findViewById(R.id.bsv_browser_search_view);
        searchView.setTabView(host);
        viewPager = (BodyViewPager) host.findViewById(R.id.body_view_pager);
        tabStrip = (PagerSlidingTabStrip) host.findViewById(R.id.body_main_more_tl);
        moreTabLayout = (RelativeLayout) host.findViewById(R.id.body_main_more_tab_relative);
        channelManagerLayout = (RelativeLayout) host.findViewById(R.id.channel_manager);
        channelWebView = (CustomWebView) host.findViewById(R.id.channel_manager_web);
        suggestionListView = (SearchListView) host.findViewById(R.id.UrlSuggestion);
        suggestionWrapper = host.findViewById(R.id.suggestion_wrapper);
        headSearchBody = host.findViewById(R.id.head_search_body);
        deleteLayout = (RelativeLayout) host.findViewById(R.id.delete_relative);
        clearInputIcon = (ImageView) host.findViewById(R.id.iv_clear_ipt);
        inputAssistView = (InputAssistView) host.findViewById(R.id.pop_bg);
        inputAssistView.setTabView(host);
        inputAssistView.setBrowserSearchView(searchView);
        // Built after searchView so that it receives that view's Handler.
        textHelperPopup = new TextHelperPopup(host.getContext(), searchView.getHandler());
        deleteSearchLayout = (RelativeLayout) host.findViewById(R.id.deleteSearch);
    }

    /**
     * Takes any view, so the loading indicator can be bound from a container other than the host.
     * The cast of the background to AnimationDrawable throws if the drawable resource is not an
     * animation.
     */
    public void bindLoadingViews(View v) {
        loadingUrlLayout = (RelativeLayout) v.findViewById(R.id.loading_url_view);
        loadingUrlImage = (ImageView) v.findViewById(R.id.loading_url_image);
        loadingUrlImage.setBackgroundResource(R.drawable.loading_url_anim);
        loadingAnimation = (AnimationDrawable) loadingUrlImage.getBackground();
    }

    /**
     * Builds a new full-size WebView whose page client gets isPrivate, then makes it the current
     * one. The host's context must be a SparrowActivity, or both client constructions throw
     * ClassCastException.
     */
    public void loadWebView(boolean isPrivate) {
        final CustomWebView tmpWebView = new CustomWebView(host.getContext());
        tmpWebView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        tmpWebView.setWebViewClient(new PageWebViewClient("WEB_VIEW_SUB", host, (SparrowActivity) host.getContext(), isPrivate));
        tmpWebView.setWebChromeClient(new BrowserChromeClient((SparrowActivity) host.getContext(), host));

        //for reuse webView
        if (webView != null) {
            progressWebLayout.removeView(webView);
            webView.onResume();
            webView.destroy();
        }

        // Index 0 makes the WebView the first child of the layout, so any sibling after it draws
        // on top.
        progressWebLayout.addView(tmpWebView, 0);
        webView = tmpWebView;
        // Shows the new view's current progress on the bar.
        loadProgressBar.setProgress(webView.getProgress());
        webView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            @Override
            public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
                // The hit test describes what was long-pressed. Its extra is the URL used both in
                // the menu items and as the header.
                WebView.HitTestResult result = ((WebView) view).getHitTestResult();
                int type = result.getType();
                // An image inside a link gets open and download items, a plain image gets copy-URL
                // and download, and any other target adds nothing. Each item carries the URL under
                // EXTRA_ID_URL in its intent.
                if (type == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    Intent i = new Intent();
                    i.putExtra("EXTRA_ID_URL", result.getExtra());
                    menu.add(0, HomeTabView.CONTEXT_MENU_OPEN, 0, R.string.Main_MenuOpen).setIntent(i);
                    menu.add(0, HomeTabView.CONTEXT_MENU_DOWNLOAD, 0, R.string.Main_MenuDownload).setIntent(i);
                    menu.setHeaderTitle(result.getExtra());
                } else if (type == WebView.HitTestResult.IMAGE_TYPE) {
                    Intent i = new Intent();
                    i.putExtra("EXTRA_ID_URL", result.getExtra());
                    menu.add(0, HomeTabView.CONTEXT_MENU_COPY_IMAGE_URL, 0, R.string.Main_MenuCopyImageUrl).setIntent(i);
                    menu.add(0, HomeTabView.CONTEXT_MENU_DOWNLOAD, 0, R.string.Main_MenuDownloadImage).setIntent(i);
                    menu.setHeaderTitle(result.getExtra());
                }
            }
        });

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Logger.log("load_web_file", " url " + url + " user agent " + userAgent + " contentDisposition " + contentDisposition + " mimetype " + mimetype + " contentLength " + contentLength);
                // Only http and https links can be fetched; a blob or data link is not downloaded.
                if (HttpUrl.parse(url) == null) {
                    return;
                }
                // A new client is made for each download. The call is enqueued, so both callbacks
                // run on an OkHttp background thread, not the UI thread.
                OkHttpClient okHttpClient = new OkHttpClient();
                final Request req = new Request.Builder().url(url).build();
                okHttpClient.newCall(req).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {
                        Logger.log("load_web_file", " error " + e.toString());
                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        Logger.log("load_web_file", " success ");
                        // The open Response is handed to the host from that background thread.
                        host.handleResponse(url, response);
                    }

                });
            }
        });

    }

    public CustomWebView getWebView() {
        return webView;
    }

    /**
     * True only for GONE; an INVISIBLE pager counts as not gone.
     */
    protected boolean isPagerGone(){
        return this.viewPager.getVisibility() == View.GONE;
    }

}
