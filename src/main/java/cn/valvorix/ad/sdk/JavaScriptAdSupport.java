/*
 * Exposes ad functions to a WebView page through a JavaScript interface, named u_$ by default.
 * Page calls such as loadAd and handleClick go to JavaScriptAd, whose replies come back as EXEC_JS
 * messages on this object's Handler. The Handler wraps each script in try/catch, logs errors back
 * through this interface's log method, and runs the script in the WebView. One second after
 * construction, the page's ADMax.onInitiated is called if it is defined. url opens a landing page
 * either by broadcast or by starting AppActivity, depending on BuildConfig.runMod.
 */
package cn.valvorix.ad.sdk;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebView;

import cn.valvorix.ad.sdk.util.DeviceUtil;
import cn.valvorix.ad.sdk.util.Logger;

import org.json.JSONObject;

public class JavaScriptAdSupport extends BaseAD {

    private final String TAG = getClass().getSimpleName();
    protected WebView webView;
    protected Handler handler;
    public final static int EXEC_JS = 100;
    /**
     * Static, so shared by all instances. When true, url adds extra_ad_load_bc to the AppActivity
     * intent.
     */
    public static boolean broadCastAdLoad = false;
    private String jsInterfaceName;
    private Context context;
    private PendingIntent mPendingIntent;//广告主传递的PendingIntent

    // js interface: uuid(), loadAd(callback_id,pid), handleClick(callback_id,adinfo), url(adurl)

    public JavaScriptAdSupport(WebView view) {
        this(view, null,null);
    }

    public JavaScriptAdSupport(WebView view, PendingIntent pendingIntent) {
        this(view, pendingIntent,null);
    }

    public JavaScriptAdSupport(WebView view,String jsInterface) {
        this(view, null,jsInterface);
    }

    /**
     * A null jsInterface falls back to u_$. The generated scripts also use this name to reach log.
     */
    public JavaScriptAdSupport(WebView view, PendingIntent pendingIntent, String jsInterface) {
        if(jsInterface!=null){
            jsInterfaceName=jsInterface;
        }else{
            jsInterfaceName="u_$";
        }
        context = view.getContext();
        this.webView = view;
        this.webView.addJavascriptInterface(this, jsInterfaceName);
        this.mPendingIntent = pendingIntent;

        // A Handler created without arguments binds to the constructing thread's Looper, so
        // construct this on the UI thread where the WebView must be called.
        handler = new Handler() {
            public void handleMessage(Message msg) {
                switch (msg.what) {
                    case EXEC_JS:
                        String jsString = (String) msg.obj;
                        if(!TextUtils.isEmpty(jsString)){
                            // evaluateJavascript is used above API 19 and a javascript: URL
                            // otherwise; the result is ignored in both cases.
                            if(Build.VERSION.SDK_INT>Build.VERSION_CODES.KITKAT){
                                view.evaluateJavascript(String.format("try{%s}catch(e_){%s.log(\"execjs:\"+e_.toString());}",jsString,jsInterfaceName), new ValueCallback<String>() {
                                    @Override
                                    public void onReceiveValue(String s) {
                                    }
                                });
                            }else{
                                view.loadUrl(String.format("javascript: try{%s}catch(e_){%s.log(\"execjs:\"+e_.toString());}",jsString,jsInterfaceName));
                            }
                        }
                        break;
                }
            }
        };
        // Runs once, 1000 ms after construction. If ADMax is not defined by then, no later attempt
        // is made.
        initAdMax(1000);
    }

    private void initAdMax(long delay) {
        handler.sendMessageDelayed(
                handler.obtainMessage(
                        EXEC_JS,
                        "if(typeof ADMax != 'undefined' && typeof ADMax.onInitiated!='undefined' ){ADMax.onInitiated();}"),
                delay);
    }
    /**
     *设置跳转activity的pendingIntent
     * @param pendingIntent PendingIntent
     */
    public void setClickPendingIntent(PendingIntent pendingIntent){
        this.mPendingIntent = pendingIntent;
    }

    @JavascriptInterface
    public void log(String msg){
        Logger.debug("_js",msg);
    }

    /**
     * Without permission it answers on_error(2005) straight away instead of making a request.
     */
    @JavascriptInterface
    public void loadAd(final String callback_id, final String pid) {
        if(hasPermission(context)){
            Logger.debug(String.format(">>> js api loadAd called: id: %s, pid:%s",callback_id,pid));
            JavaScriptAd.reqAd(callback_id,webView,context,handler,pid, secret);
        }else{
            handler.obtainMessage(JavaScriptAdSupport.EXEC_JS,
                    String.format("var cb=window[%s].on_error; if(cb)cb(%d)",JSONObject.quote("_" + callback_id), 2005)).sendToTarget();
        }

    }

    @JavascriptInterface
    public String uuid(){

        return DeviceUtil.generateUuid();
    }

    @JavascriptInterface
    public void handleClick(String id, String adinfo) {
        Logger.debug(">>> js api reportDownloadStatus called...");
        JavaScriptAd.handleClick(id,adinfo,handler);
    }

    @JavascriptInterface
    public void url(String url){
        // With runMod 2 or 3 the URL goes out as a broadcast limited to this app's package.
        // Otherwise AppActivity is started with FLAG_ACTIVITY_NEW_TASK, which startActivity needs
        // when context is not an Activity.
        if (BuildConfig.runMod == 2 || BuildConfig.runMod == 3 ) {
            Logger.debug("sendBroadcast url:" + url);
            Intent i = new Intent("action.ad.js");
            i.putExtra("extra_ad_url", url);
            i.setPackage(context.getPackageName());
            context.sendBroadcast(i);
        } else {
            Intent i = new Intent(context, AppActivity.class);
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.setAction("action.ad.js");
            i.putExtra("extra_ad_url", url);
            if (broadCastAdLoad) i.putExtra("extra_ad_load_bc", true);
            if(mPendingIntent != null){
                i.putExtra("notification_pending_intent", mPendingIntent);
            }
            context.startActivity(i);
        }


    }

    @JavascriptInterface
    public boolean ready(){
        // Lets the page check permission before it calls loadAd.
        return hasPermission(context);
    }

    /**
     * 设置广告的secret
     * @param secret secret
     */
    @Override
    @JavascriptInterface
    public void setSecret(String secret){
        // Callable from the page, so the page can set the secret that loadAd passes on to the bid
        // request.
        this.secret = secret;
    }
}
