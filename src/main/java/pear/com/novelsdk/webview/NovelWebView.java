/*
 * WebView subclass that applies one fixed settings profile from every constructor and carries a
 * loginData string for callers to set and read. The settings enable JavaScript and DOM storage,
 * stop scripts from opening windows on their own, fit wide pages to the screen with zoom controls,
 * and bypass the cache.
 */
package pear.com.novelsdk.webview;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebSettings;
import android.webkit.WebView;

/**
 * 自定义webview,加入属于自己的功能
 */

public class NovelWebView extends WebView {
    private String loginData;

    public NovelWebView(Context context) {
        super(context);
        initSettings();
    }

    public NovelWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initSettings();
    }

    public NovelWebView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        initSettings();
    }

    private void initSettings() {

        WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(false);
        webSettings.setBuiltInZoomControls(true);
        //设置自适应屏幕，两者合用
        webSettings.setUseWideViewPort(true); //将图片调整到适合webview的大小
        webSettings.setRenderPriority(WebSettings.RenderPriority.HIGH);
        webSettings.setLoadWithOverviewMode(true); // 缩放至屏幕的大小
        webSettings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE sends every load to the network instead of serving it from the cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // Focus in touch mode lets page input fields take focus when tapped.
        setFocusableInTouchMode(true);
        setFocusable(true);


    }

    public String getLoginData() {
        return loginData;
    }

    public void setLoginData(String loginData) {
        this.loginData = loginData;
    }

}
