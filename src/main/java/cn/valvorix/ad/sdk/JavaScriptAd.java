/*
 * Static bridge between a web page's ad script and the native bid and click code. Both methods
 * work asynchronously and reply by posting a JavaScript string as an EXEC_JS message to the given
 * Handler, which JavaScriptAdSupport runs in the WebView. Each script looks up a callback object
 * on window under the request id prefixed with an underscore. It calls the named function only if
 * that function exists.
 */
package cn.valvorix.ad.sdk;

import android.content.Context;
import android.os.Handler;
import android.webkit.WebView;

import cn.valvorix.ad.sdk.net.AdHttp;
import cn.valvorix.ad.sdk.e.Bid;
import cn.valvorix.ad.sdk.e.BidResponse;
import cn.valvorix.ad.sdk.util.DeviceUtil;
import cn.valvorix.ad.sdk.util.JsonUtil;
import cn.valvorix.ad.sdk.util.SdkUtils;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JavaScriptAd {

    private final static String TAG = JavaScriptAd.class.getSimpleName();

    /**
     * JSONObject.quote turns the id into an escaped JavaScript string literal; for id abc this
     * yields window["_abc"].
     */
    private static String callbackRef(String id) {
        return "window[" + JSONObject.quote("_" + id) + "]";
    }

    /**
     * Parses the ad JSON and lets Bid.handleClick do the click work. A parse or handling exception
     * is reported as handle_click_fail with code 1001.
     */
    public static void handleClick(final String id, String adJson, final Handler handler){
        AdHttp.Callback callback = new AdHttp.Callback() {
            @Override
            public void onResult(Object result) {
                handler.obtainMessage(JavaScriptAdSupport.EXEC_JS, String.format("var cb=%s.handle_click_success; if(cb) cb();",callbackRef(id))).sendToTarget();
            }

            @Override
            public void onError(int code) {
                handler.obtainMessage(JavaScriptAdSupport.EXEC_JS, String.format("var cb=%s.handle_click_fail; if(cb) cb(%d)",callbackRef(id),code)).sendToTarget();
            }

        };

        try{
            JSONObject jo = new JSONObject(adJson);
            Bid.handleClick(jo,callback);
        }catch (Exception e){
            callback.onError(1001);
        }

    }
    /**
     * Requests a bid for pid and answers the page with on_loaded(json), on_no_ad() or
     * on_error(code).
     */
    public static void reqAd(final String id, final WebView view,final Context context,final Handler handler, String pid, String secret){

        AdHttp.requestBidWithSecret(context, pid, new AdHttp.Callback() {
            @Override
            public void onResult(Object adObj) {
                final BidResponse br = (BidResponse) adObj;
                final List<AdItem> items = br.getAdItems();
                AdItem item = null;
                // Only the first ad item is used.
                if (items != null && items.size()>0) {
                    item = items.get(0);
                }
                if(item !=null){
                    List<AdItem> itemList = br.getAdItems();
                    if(itemList !=null && itemList.size()>0){
                        // Exposure is reported against the WebView as soon as the ad loads, before
                        // the page shows anything.
                        itemList.get(0).onExposured(view);
                    }
                    JSONObject json = new JSONObject();
                    try {
                        json.put("id", id);
                        json.put("pid", pid);
                        json.put("downX", (-1));
                        json.put("downY", (-1));
                        json.put("upX", (-1));
                        json.put("upY", (-1));
                        //cmurl
                        JSONArray cmurl_array= new JSONArray();
                        String[] cmurl = item.getCmurl();
                        if(cmurl!=null && cmurl.length>0){
                            for (int j=0;j<cmurl.length;j++){
                                cmurl_array.put(cmurl[j]);
                            }
                        }
                        json.put("cmurl",cmurl_array);
                        //aurl
                        JSONArray jsonArray = DeviceUtil.toJsonArray(item.getAurl());
                        json.put("aurl", jsonArray);
                        json.put("curl",item.getcUrl());
                        json.put("h",item.getH());
                        json.put("w",item.getW());
                        json.put("stype",item.getStype());
                        json.put("text",item.getText());
                        json.put("title",item.getTitle());
                        // The full bid response is embedded under br alongside the flattened
                        // fields.
                        json.put("br", JsonUtil.toJson(br));
                    } catch (Exception e) {
                        // A failure while filling the fields is only logged; on_loaded still fires
                        // with whatever had been added.
                        SdkUtils.logException(e, 100);
                    }
                    handler.obtainMessage(JavaScriptAdSupport.EXEC_JS,
                            String.format("var cb=%s.on_loaded; if(cb) cb(%s);", callbackRef(id), json.toString())).sendToTarget();

                }else{
                    handler.obtainMessage(JavaScriptAdSupport.EXEC_JS,
                            String.format("var cb=%s.on_no_ad; if(cb)cb()",callbackRef(id))).sendToTarget();
                }

            }

            @Override
            public void onError(int code) {
                handler.obtainMessage(JavaScriptAdSupport.EXEC_JS,
                        String.format("var cb=%s.on_error; if(cb)cb(%d)",callbackRef(id), code)).sendToTarget();

            }
        },0L, secret);

    }
}
