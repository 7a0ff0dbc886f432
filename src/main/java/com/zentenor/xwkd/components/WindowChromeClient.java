package com.zentenor.xwkd.components;

import android.os.Message;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Chrome client of a channel tab: a link that asks for a new window opens in the same view.
 */
public class WindowChromeClient extends WebChromeClient {

    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        Message href = view.getHandler().obtainMessage();
        // The focused link comes back in the message's data under "url". When there is none,
        // nothing loads.
        view.requestFocusNodeHref(href);
        String url = href.getData().getString("url");
        if (url != null) {
            view.loadUrl(url);
        }
        // False tells the WebView that no new window was made; the link loads in this view
        // instead.
        return false;
    }
}
