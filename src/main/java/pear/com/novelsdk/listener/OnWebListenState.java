/*
 * Callback contract that mirrors WebView client events: URL overrides, load errors with code and
 * failing URL, and page start and finish.
 */
package pear.com.novelsdk.listener;

import android.graphics.Bitmap;
import android.webkit.WebView;

public interface OnWebListenState {
    void shouldOverrideUrlLoading(WebView view, String url);
    void onReceivedError(WebView view,int errorCode, String description, String failingUrl);
    void onPageStarted(WebView view, String url, Bitmap favicon);
    void onPageFinished(WebView view, String url);

}
