package com.zentenor.xwkd.components;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.zentenor.xwkd.util.BrowserUtils;

/**
 * The browser's web view in the home tab (pages and the channel manager), with the app's web settings.
 */
public class CustomWebView extends WebView {

    public CustomWebView(Context context) {
        // Both constructors pass through setupWebView, so a view built in code and one inflated
        // from XML get the same settings.
        this(context, null);
    }

    public CustomWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        BrowserUtils.setupWebView(this, context);
    }

    /**
     * Called by the host when a full-screen video is closed: the page takes the focus back.
     */
    public void onExitFullscreen() {
        requestFocus();
    }
}
