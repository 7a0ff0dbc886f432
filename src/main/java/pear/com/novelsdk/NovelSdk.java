/*
 * Connects an app to a novel reading service in three dependent steps. Login posts the user to the
 * login endpoint and stores the user id, session key, pay URL and login URL in GlobalSettings.
 * NovelWebView then opens a web view built from the page configuration that login handed back.
 * When that page navigates to a URL under the stored pay URL, pay posts an order with the stored
 * credentials. Every server call goes through post, which runs the request on OkHttp's threads and
 * hands the parsed Data object, or a failure message, to the activity's main looper.
 */
package pear.com.novelsdk;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import pear.com.novelsdk.config.ApiConfig;
import pear.com.novelsdk.dialog.LoadingDialogHelper;
import pear.com.novelsdk.listener.MyPayResult;
import pear.com.novelsdk.listener.OnLoginListener;
import pear.com.novelsdk.listener.OnPayListener;
import pear.com.novelsdk.listener.OnWebListenState;
import pear.com.novelsdk.util.GlobalSettings;
import pear.com.novelsdk.util.Logger;
import pear.com.novelsdk.util.SdkUtils;
import pear.com.novelsdk.webview.NovelWebView;

/**
 * @Description: 小说 SDK 入口：登录、小说页面、支付
 */
public class NovelSdk {

    /**
     * Created lazily by the synchronized Instance, so concurrent first calls still share one
     * object.
     */
    private static NovelSdk instance;

    /**
     * One client for every request, so all of them share its connection pool and dispatcher
     * threads.
     */
    private final OkHttpClient client = new OkHttpClient();

    /**
     * 单例
     */
    public static synchronized NovelSdk Instance() {
        if (instance == null) {
            instance = new NovelSdk();
        }
        return instance;
    }

    /**
     * 登录：向 {@link ApiConfig#logonUrl} 提交用户，成功后保存到 {@link GlobalSettings}，
     * 在主线程回调 OnLoginSuccess(Data)，再回调 OnLoginViewSuccess(页面配置)；失败回调 OnLoginFail(原因)
     *
     * @param debug   是否输出日志
     * @param channel 渠道
     * @param userId  渠道内的用户 id；其余参数原样提交
     */
    public void Login(final Activity activity, boolean debug, String channel, String userName, String userId,
                      String userType, String loginType, String extra, final OnLoginListener listener) {
        // Both debug flags are set before the network check, so they take effect even when login
        // fails early.
        GlobalSettings.debugEnabled = debug;
        Logger.enabled = debug;
        // Without a network the listener fails at once on the caller's thread, and no loading
        // dialog is shown.
        if (!SdkUtils.isNetworkAvailable(activity)) {
            listener.OnLoginFail("network unavailable");
            return;
        }
        FormBody form = new FormBody.Builder()
                .add("channel", channel).add("username", userName).add("userid", userId)
                .add("usertype", userType).add("logintype", loginType).add("extra", extra)
                .add("deviceid", SdkUtils.getDeviceId(activity)).add("model", String.valueOf(SdkUtils.getDeviceModel()))
                .add("os", String.valueOf(SdkUtils.getOsVersion())).build();
        // The dialog is dismissed in both branches: if onData throws a JSONException before its
        // own dismiss, post turns the exception into onFail, which dismisses it and reports
        // OnLoginFail.
        LoadingDialogHelper.show(activity);
        post(activity, ApiConfig.logonUrl, form, new Answer() {
            @Override
            public void onData(JSONObject data) throws JSONException {
                // config is read first, so a reply without it fails before any field of
                // GlobalSettings is changed.
                JSONObject config = data.getJSONObject("config");
                GlobalSettings.userId = data.getString("userid");
                GlobalSettings.sessionKey = data.getString("sessionkey");
                GlobalSettings.payUrl = data.getString("payurl");
                GlobalSettings.loginUrl = config.getString("login");
                LoadingDialogHelper.dismiss(activity);
                // Both callbacks run on the main thread in this order; the second hands over the
                // config text that NovelWebView expects as loginData.
                listener.OnLoginSuccess(data.toString());
                listener.OnLoginViewSuccess(config.toString());
            }

            @Override
            public void onFail(String message) {
                LoadingDialogHelper.dismiss(activity);
                listener.OnLoginFail(message);
            }
        });
    }

    /**
     * 小说页面：带登录配置的 {@link NovelWebView}，加载签名后的登录链接，页面事件转给 listener；
     * 页面打开支付链接（{@link GlobalSettings#payUrl}）时下单，支付成功后打开链接中的 redirect
     *
     * @param loginData OnLoginViewSuccess 给出的页面配置
     * @return 没有配置时为 null
     */
    public WebView NovelWebView(final Activity activity, String loginData, final OnWebListenState listener) {
        // A null or empty configuration gives null rather than an unconfigured page.
        if (TextUtils.isEmpty(loginData)) {
            return null;
        }
        NovelWebView webView = new NovelWebView(activity);
        webView.setLoginData(loginData);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // The listener sees every URL first, but its result is ignored; only the pay-URL
                // check below decides whether the web view loads the URL.
                listener.shouldOverrideUrlLoading(view, url);
                // Matches by prefix, so a pay URL followed by any query is taken over; before
                // login payUrl is null and nothing is intercepted.
                if (GlobalSettings.payUrl != null && url.startsWith(GlobalSettings.payUrl)) {
                    // The encoded query is kept as it is and appended to the order body later, so
                    // its percent-escapes reach the server unchanged.
                    String query = Uri.parse(url).getEncodedQuery();
                    String redirect = null;
                    // The last redirect pair wins and its value stays percent-encoded: for
                    // a=1&redirect=r1&redirect=r2, redirect is r2.
                    for (String pair : TextUtils.isEmpty(query) ? new String[0] : query.split("&")) {
                        if (pair.startsWith("redirect=")) {
                            redirect = pair.substring("redirect=".length());
                        }
                    }
                    // Places the order with the whole query; returning true keeps the web view
                    // from loading the pay URL itself.
                    pay(activity, query, new MyPayResult(activity, view, redirect));
                    return true;
                }
                return false;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                listener.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                listener.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                listener.onPageFinished(view, url);
            }
        });
        // The page is already loading when the view is returned, so the caller only has to attach
        // it.
        webView.loadUrl(SdkUtils.buildLoginUrl(loginData, null));
        return webView;
    }

    /**
     * 下单：向 {@link ApiConfig#orderNewUrl} 提交登录用户与支付链接的参数，在主线程回调 listener
     */
    private void pay(Activity activity, String query, final OnPayListener listener) {
        // The stored id and key are escaped with Uri.encode, while the page's query is appended
        // untouched: id u, key k and query a=1 give userid=u&sessionkey=k&a=1; an empty query adds
        // nothing.
        String body = "userid=" + Uri.encode(GlobalSettings.userId) + "&sessionkey=" + Uri.encode(GlobalSettings.sessionKey)
                + (TextUtils.isEmpty(query) ? "" : "&" + query);
        post(activity, ApiConfig.orderNewUrl,
                RequestBody.create(MediaType.parse("application/x-www-form-urlencoded"), body), new Answer() {
            @Override
            public void onData(JSONObject data) {
                // Success and failure each end with OnPayFinish, so the listener gets it once per
                // order, with the Data text or the failure message.
                listener.OnPaySuccess(data.toString());
                listener.OnPayFinish(data.toString());
            }

            @Override
            public void onFail(String message) {
                listener.OnPayFail(message);
                listener.OnPayFinish(message);
            }
        });
    }

    /**
     * 服务器的回答 {"Result":1,"Message":"","Data":{}}，在主线程给出
     */
    private interface Answer {
        /**
         * May throw JSONException; post catches it and reports onFail with the exception's message
         * instead.
         */
        void onData(JSONObject data) throws JSONException;

        void onFail(String message);
    }

    private void post(Activity activity, String url, RequestBody body, final Answer answer) {
        // Every Answer callback is posted through this main-looper handler, so it runs on the UI
        // thread whichever OkHttp thread completes the call.
        final Handler main = new Handler(activity.getMainLooper());
        client.newCall(new Request.Builder().url(url).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, final IOException e) {
                // Network failures are logged with the request URL; String.valueOf turns a null
                // exception message into the text null.
                Logger.error(SdkUtils.LOG_TAG, "post " + call.request().url(), e);
                main.post(new Runnable() {
                    public void run() {
                        answer.onFail(String.valueOf(e.getMessage()));
                    }
                });
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body is read here, off the main thread; the HTTP status is not checked, so
                // only the JSON decides success.
                final String text = response.body().string();
                Logger.info(SdkUtils.LOG_TAG, "post " + call.request().url() + " -> " + text);
                main.post(new Runnable() {
                    public void run() {
                        try {
                            JSONObject json = new JSONObject(text);
                            // Result 1 means success; a missing Result reads as 0 and goes to
                            // onFail with Message, which is empty when absent. Text that is not
                            // JSON, such as an HTML error page, lands in the catch.
                            if (json.optInt("Result") == 1) {
                                // A Result of 1 without a Data object throws here and also ends in
                                // onFail.
                                answer.onData(json.getJSONObject("Data"));
                            } else {
                                answer.onFail(json.optString("Message"));
                            }
                        } catch (JSONException e) {
                            answer.onFail(e.getMessage());
                        }
                    }
                });
            }
        });
    }
}
