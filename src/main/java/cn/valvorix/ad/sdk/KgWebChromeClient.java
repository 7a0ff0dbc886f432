/*
 * WebChromeClient that forwards each non-empty page title to a listener and keeps the default
 * WebView handling for alerts and new windows.
 */
package cn.valvorix.ad.sdk;

import android.os.Message;
import android.text.TextUtils;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

public class KgWebChromeClient extends WebChromeClient{
    public static final int TITLE_MAX_LENGTH = 50;
    private KgWebChromeListener listener;
    public KgWebChromeClient(KgWebChromeListener listener){
        this.listener = listener;
    }

    @Override
    public void onReceivedTitle(WebView view, String title) {
        super.onReceivedTitle(view, title);
        // Titles are dropped when there is no listener or the title is null or empty.
        if(listener!=null && !TextUtils.isEmpty(title)){
            listener.onReceiverTitle(title);
        }
    }

    @Override
    public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
        return super.onJsAlert(view, url, message, result);
    }


    @Override
    public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
        return super.onCreateWindow(view,isDialog,isUserGesture, resultMsg);
    }

    /**
     * Receives each non-empty title passed on by onReceivedTitle.
     */
    public interface KgWebChromeListener{
        void onReceiverTitle(String title);
    }
}
