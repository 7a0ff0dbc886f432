/*
 * Pay listener that reloads the given WebView with the URL-decoded target URL on success and
 * toasts the failure text on failure; cancel and finish do nothing.
 */
package pear.com.novelsdk.listener;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import java.net.URLDecoder;

import pear.com.novelsdk.util.ToastUtils;

public class MyPayResult implements OnPayListener {

    private WebView mWebView;
    private String url;
    private Context mContext;

    public MyPayResult( Context mContext,WebView mWebView,String url ) {
        this.mWebView = mWebView;
        this.url = url;
        this.mContext = mContext;
    }
    @Override
    public void OnPaySuccess(final String data) {
        if (mWebView != null) {
            Log.i("load_novel", "OnPaySuccess" + data + "---" + url);
        }

        // Nothing happens when either url or mWebView is null.
        if (url != null && mWebView != null) {
            // Posting to the WebView runs loadUrl on its UI thread, whatever thread reported
            // success.
            mWebView.post(new Runnable() {
                @Override
                public void run() {
                    // The stored url is percent-decoded first, so a sequence such as %2F becomes /
                    // before loading.
                    mWebView.loadUrl(URLDecoder.decode(url));
                }
            });

        }
    }

    @Override
    public void OnPayFail(final String data) {
        // Posting to the main looper makes ToastUtils run on the main thread, whatever thread
        // reported the failure.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                ToastUtils.showShort(mContext,data);
            }
        });
    }

    @Override
    public void OnPayCancel(String data) {

    }

    @Override
    public void OnPayFinish(String data) {

    }
}
