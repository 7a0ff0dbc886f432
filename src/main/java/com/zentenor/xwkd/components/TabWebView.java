package com.zentenor.xwkd.components;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

import com.zentenor.xwkd.util.BrowserUtils;

/**
 * The web view of a channel tab (layout body_main_tab_fragment), with the app's web settings.
 */
public class TabWebView extends WebView {

    public TabWebView(Context context) {
        // Both constructors reach setupWebView, whether the view is built in code or inflated from
        // the tab layout.
        this(context, null);
    }

    public TabWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        BrowserUtils.setupWebView(this, context);
    }
}
