/*
 * Shows a short toast with text sent by page script, posting it onto the activity's UI thread.
 */
package com.zentenor.xwkd.bridge;

import android.app.Activity;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

/**
 * The novel page's bridge ("jsResource"): the page shows a toast.
 */
public class ToastBridge {

    private final Activity activity;

    public ToastBridge(Activity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public void showToast(final String message) {
        // Interface calls arrive on a WebView background thread, hence the post.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, message, Toast.LENGTH_SHORT).show();
            }
        });
    }
}
