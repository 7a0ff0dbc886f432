package com.zentenor.xwkd.components;

import android.webkit.JavascriptInterface;

import com.zentenor.xwkd.activities.NewsActivity;

/**
 * The news page's reading bridge ("$_jns"): the page asks how long the reader has lingered, stops
 * the reading timer, or asks to be kept when the news page closes. Answers go back through the activity's handler to this bridge's own web view.
 */
public class JsBridge {

    private SwipeWebView webView;
    private NewsWebViewClient.LingerDetector lingerDetector;

    public void setWebView(SwipeWebView webView) {
        this.webView = webView;
    }

    public void setLingerDetector(NewsWebViewClient.LingerDetector lingerDetector) {
        this.lingerDetector = lingerDetector;
    }

    /**
     * Calls the page's function {@code callback} with the seconds lingered.
     */
    @JavascriptInterface
    public void getLingerTime(String callback) {
        // The callback is a name the page gives. For example, "cb" after 12 seconds gives
        // "cb(12)". Both setters must have run before the page calls in; otherwise this throws.
        String js = callback + "(" + lingerDetector.getLingerSeconds() + ")";
        // The cast requires the web view to have been created with a NewsActivity as its context.
        NewsActivity activity = (NewsActivity) webView.getContext();
        // The script is handed to the activity's handler instead of being run on the bridge
        // thread. The hash code lets the handler pick this bridge's own web view.
        activity.getHandler().obtainMessage(NewsActivity.MSG_EVALUATE_JS,
                new String[]{String.valueOf(webView.hashCode()), js}).sendToTarget();
    }

    /**
     * Keeps this page when the news page closes: it waits in BrowserApp.components, still running
     * when {@code retain} is true, else paused, until its timer cleans it up.
     */
    @JavascriptInterface
    public void keepAlive(boolean retain) {
        NewsActivity activity = (NewsActivity) webView.getContext();
        activity.keepWebViewAlive = true;
        activity.setRetainWebView(retain);
    }

    /**
     * Stops the reading timer: this page earns no reading award.
     */
    @JavascriptInterface
    public void stopLinger() {
        // Once stopped, start() always returns early, so a later page load in this activity does
        // not restart the timer.
        lingerDetector.setStoped(true);
    }
}
