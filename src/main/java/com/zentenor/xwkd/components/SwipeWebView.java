package com.zentenor.xwkd.components;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.WebView;

import com.zentenor.xwkd.BrowserApp;
import com.zentenor.xwkd.util.BrowserUtils;

/**
 * The news page's web view. When NewsActivity closes with its page kept alive, the view waits in
 * BrowserApp.components until its timer cleans it up.
 */
public class SwipeWebView extends WebView {

    /**
     * How long a kept page waits before it is cleaned up.
     */
    public static final long KEEP_ALIVE_MS = 5 * 60 * 1000;

    /**
     * The main looper means cleanup, and with it destroy, runs on the UI thread.
     */
    private final Handler timer = new Handler(Looper.getMainLooper());

    private final Runnable cleanupTask = new Runnable() {
        @Override
        public void run() {
            cleanup();
        }
    };

    public SwipeWebView(Context context) {
        super(context);
        BrowserUtils.setupWebView(this, context);
    }

    /**
     * Runs the browser script fetched at start (index.js, held in BrowserApp.indexJs) in the page.
     */
    public void injectScript() {
        String js = BrowserApp.getInstance().indexJs;
        // Nothing runs while the script is null or empty.
        if (!TextUtils.isEmpty(js)) {
            BrowserUtils.executeJs(this, js);
        }
    }

    /**
     * Starts the wait of a kept page; the page keeps running when its state is retained, otherwise it is paused.
     */
    public void startTimer(boolean retain) {
        if (!retain) {
            // A retained page keeps running. Otherwise the page is paused for the wait.
            onPause();
        }
        // Removing the task first means a second call restarts the 5-minute wait (300000 ms)
        // rather than queueing a second cleanup.
        timer.removeCallbacks(cleanupTask);
        timer.postDelayed(cleanupTask, KEEP_ALIVE_MS);
    }

    /**
     * Drops a kept page: out of BrowserApp.components, and destroyed.
     */
    public void cleanup() {
        // cleanup can also be called directly. Removing the task stops it from running again later
        // on a destroyed view.
        timer.removeCallbacks(cleanupTask);
        BrowserApp.getInstance().components.remove(this);
        // The view is already out of components, so the list holds no destroyed view.
        destroy();
    }
}
