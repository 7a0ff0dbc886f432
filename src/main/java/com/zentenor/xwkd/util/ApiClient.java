/*
 * Sends the app's requests to its backend and turns the JSON replies into app state. A lazily
 * created singleton holds one shared OkHttpClient and builds every request with a composite
 * User-Agent. Each call method assembles a query string or form body from stored user preferences
 * and device identifiers, enqueues it, and reads a reply that carries an integer Result, where 1
 * takes the success branch, plus Message and Data fields. Results go back through Handler
 * messages, listener callbacks, JavaScript run in a WebView, SharedPreferences writes or fields on
 * BrowserApp. Login state moves along fetchTicket, then verifyTicket, then clearLogin on
 * rejection, then fetchUserInfo.
 */
package com.zentenor.xwkd.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.util.Log;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zentenor.xwkd.BrowserApp;
import com.zentenor.xwkd.activities.NewsActivity;
import com.zentenor.xwkd.callback.ActionCallback;
import com.zentenor.xwkd.callback.BooleanCallback;
import com.zentenor.xwkd.callback.BooleanMessageCallback;
import com.zentenor.xwkd.callback.IndexListener;
import com.zentenor.xwkd.callback.NavigationCallback;
import com.zentenor.xwkd.callback.ResultCallback;
import com.zentenor.xwkd.callback.StatusCallback;
import com.zentenor.xwkd.model.bean.DeviceBean;
import com.zentenor.xwkd.model.bean.NavigationStateBean;
import com.zentenor.xwkd.model.items.LogItem;
import com.zentenor.xwkd.view.BrowserSearchView.NavigationUrlListener;
import com.google.gson.Gson;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Methods that enqueue requests return at once. Their Callback bodies run later on OkHttp's
 * dispatcher threads, not on the caller's thread, so results reach callers only through the
 * handlers, listeners, WebViews and preferences they update.
 */
public class ApiClient {
    /**
     * Created on first use by getInstance and then reused for the life of the process. Static
     * methods reach the shared client and request builder through it as well.
     */
    public static ApiClient instance;

    /**
     * Private, so getInstance is the single way to obtain an instance.
     */
    private ApiClient() {

    }

    /**
     * Checks for null once without the lock and again inside it, so two threads racing on first
     * use still end up sharing the one ApiClient that the second check lets through.
     */
    public static ApiClient getInstance() {
        if (instance == null) {
            synchronized (ApiClient.class) {
                if (instance == null) {
                    instance = new ApiClient();
                }
            }
        }
        return instance;
    }


    /**
     * Rebuilds the User-Agent on every call, so a change to the stored browser UA preference
     * applies to the next request without restarting. Callers add the url, and the method or body
     * where needed, then build.
     */
    public Request.Builder newRequestBuilder() {
        String ua = buildUserAgent();
        String browserUserAgent = getBrowserUserAgent();
        String appVersionName = getAppVersionName();
        // Joins the escaped system or WebView agent, the literal " okhttp ", the browser UA
        // preference with the app version name appended without a separator, a space, and the
        // channel meta-data value. For example "Mozilla/5.0 ..." plus "NewsBrowser" and "1.2"
        // gives "Mozilla/5.0 ... okhttp NewsBrowser1.2 <channel>".
        String userAgent = ua + " okhttp " + browserUserAgent + appVersionName + " " + AppInfo.getManifestMetaData(BrowserApp.getInstance(), "UMENG_CHANNEL");
        // Removing before adding leaves exactly one User-Agent header on the builder, so OkHttp
        // does not send a second one next to it.
        return new Request.Builder().removeHeader("User-Agent").addHeader("User-Agent", userAgent);
    }

    /**
     * One client shared by every request in this class, so all calls use a single connection pool
     * and dispatcher. It is created by getClient.
     */
    private OkHttpClient client;

    public OkHttpClient getClient() {
        if (client == null) {
            // Locks on the OkHttpClient class object rather than on ApiClient, and repeats the
            // null check inside the lock so only one client is created.
            synchronized (OkHttpClient.class) {
                if (client == null) {
                    client = new OkHttpClient();
                }
            }
        }
        return client;
    }


    /**
     * First step of the login refresh. It asks for a ticket with the stored sid and passes
     * whatever it gets to verifyTicket. The callback argument is never invoked, and a network
     * failure ends the chain silently.
     */
    public static void fetchTicket(final Context context, ActionCallback callback) {
        SharedPreferences preferences = AppPrefs.getUserPrefs(context);
        final String sid = preferences.getString("user_sid", "");
        final String userKey = preferences.getString("user_key", "");
        // The sign input is the query without the sign part, with user_key appended directly after
        // it. For sid "s1", phonedid "d1" and key "k", StringUtils.sign receives
        // "sid=s1&phonedid=d1k". The values go into the URL without encoding.
        String url = "https://auth.newsapp.example/api/GetTicket.ashx?sid=" + sid + "&phonedid=" + DeviceBean.getInstance().getPhoneDid() + "&sign=" + StringUtils.sign("sid=" + sid + "&phonedid=" + DeviceBean.getInstance().getPhoneDid() + userKey);
        ApiClient.getInstance().getClient().newCall(ApiClient.getInstance().newRequestBuilder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    // The body is read once into a string. A body that is not JSON, or that lacks
                    // Result, raises a JSONException, which is logged, and verifyTicket is then
                    // not called.
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    int result = jsonObject.getInt("Result");
                    // Stays empty unless Result is 1 and Data holds at least one object, so
                    // verifyTicket can be sent an empty ticket.
                    String ticket = "";
                    if (result == 1) {
                        JSONArray array = jsonObject.getJSONArray("Data");
                        if (array != null && array.length() != 0) {
                            JSONObject object = array.getJSONObject(0);
                            if (object != null) {
                                ticket = object.getString("Ticket");
                            }
                        }
                    }
                    // Runs on the OkHttp thread after the ticket reply, so the two requests are
                    // strictly sequential. The sid and user_key read before the first request are
                    // reused even if preferences changed in between.
                    verifyTicket(sid, userKey, ticket, context);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Checks the ticket and, on Result 1, copies the returned profile into the user preferences
     * and clears should_login. Any other Result wipes the login through clearLogin.
     */
    public static void verifyTicket(final String sid, String userKey, String ticket, Context context) {
        final SharedPreferences.Editor editor = AppPrefs.getUserPrefs(context).edit();
        // The URL carries getDeviceToKen, while the signed string carries getDeviceTokenOriginal,
        // followed by user_key.
        String url = "https://auth.newsapp.example/api/TicketVerify.ashx?sid=" + sid + "&Ticket=" + ticket + "&phonedid=" + DeviceBean.getInstance().getPhoneDid() + "&devicetoken=" + DeviceBean.getInstance().getDeviceToKen() + "&sign=" + StringUtils.sign("sid=" + sid + "&Ticket=" + ticket + "&phonedid=" + DeviceBean.getInstance().getPhoneDid() + "&devicetoken=" + DeviceBean.getInstance().getDeviceTokenOriginal() + userKey);
        ApiClient.getInstance().getClient().newCall(ApiClient.getInstance().newRequestBuilder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    int result = jsonObject.getInt("Result");
                    // A Result of 1 with an empty Data array changes nothing, neither storing a
                    // profile nor clearing the login.
                    if (result == 1) {
                        JSONArray array = jsonObject.getJSONArray("Data");
                        if (array != null && array.length() != 0) {
                            JSONObject object = array.getJSONObject(0);
                            if (object != null) {
                                String userName = JsonUtils.getString(object, "Name", "");
                                String userMobile = JsonUtils.getString(object, "Mobile", "");
                                String headImg = JsonUtils.getString(object, "HeadImg", "");
                                int userSex = JsonUtils.getInt(object, "Sex", 0);
                                String userId = JsonUtils.getString(object, "user_id", "");
                                editor.putString("user_name", userName);
                                editor.putString("user_mobile", userMobile);
                                editor.putString("user_head_img", headImg);
                                editor.putInt("user_sex", userSex);
                                // Setting should_login to false here is the point where the app
                                // treats the user as logged in again. clearLogin sets it back to
                                // true.
                                editor.putBoolean("should_login", false);
                                editor.putString("user_id", userId);
                                editor.apply();
                            }
                        }
                    } else {
                        // An empty or rejected ticket lands here, so a failed fetchTicket reply
                        // still logs the user out.
                        ApiClient.clearLogin(editor, context);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Marks the user as needing login and blanks the sid, user_id and user_key keys. apply writes
     * them asynchronously. It then calls fetchUserInfo with a callback that ignores the outcome.
     */
    public static void clearLogin(SharedPreferences.Editor editor, Context context) {
        editor.putBoolean("should_login", true);
        editor.putString("user_sid", "");
        editor.putString("user_id", "");
        editor.putString("user_key", "");
        editor.apply();
        // fetchUserInfo opens its own editor and reads the user id through AppPrefs.getUserId, so
        // this refresh runs after the blanked values have been applied to the in-memory
        // preferences.
        ApiClient.fetchUserInfo(context, new BooleanMessageCallback() {
            @Override
            public void onComplete(Boolean isFailed, String msg) {
            }
        });
    }


    /**
     * Posts device fingerprint fields for the given app id and ignores the reply. Failures are
     * only printed.
     */
    public static void reportLoginLog(Context context, String appId) {
        OkHttpClient client = ApiClient.getInstance().getClient();
        // The androidId and fingerPrint values are concatenated with "", so a null becomes the
        // text "null" instead of failing in FormBody.add.
        FormBody formBody = new FormBody.Builder().add("appId", appId)
                .add("userId", AppPrefs.getUserPrefs(context).getString("user_sid", ""))
                .add("deviceId", DeviceUtils.getDeviceId(context)).add("androidId", DeviceUtils.getAndroidId(context) + "")
                .add("serial", android.os.Build.SERIAL).add("model", Build.MODEL).add("versionSdk", Build.VERSION.SDK_INT + "")
                .add("brand", Build.BRAND).add("fingerPrint", Build.FINGERPRINT + "")
                .build();
        client.newCall(ApiClient.getInstance().newRequestBuilder().url("https://auth.newsapp.example/api/loginlog.ashx").post(formBody).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
            }
        });
    }


    /**
     * Reloads the user's score, balance and message count into preferences. The callback gets
     * false plus the server Message on Result 1, and true plus a fixed message otherwise. It is
     * not called on network failure or on a JSON error.
     */
    public static void fetchUserInfo(final Context context, final BooleanMessageCallback callback) {
        final SharedPreferences.Editor editor = AppPrefs.getUserPrefs(context).edit();
        OkHttpClient client = ApiClient.getInstance().getClient();
        // The form is url-encoded by FormBody, so the values need no manual escaping.
        FormBody body = new FormBody.Builder()
                .add("userid", AppPrefs.getUserId(context))
                .add("deviceid", DeviceBean.getInstance().getPhoneDid())
                .add("devicetoken", DeviceBean.getInstance().getDeviceTokenOriginal())
                .build();
        client.newCall(ApiClient.getInstance().newRequestBuilder().url("http://api.newsapp.example/api/getuserinfo.ashx").post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String ret = null;
                try {
                    ret = response.body().string();
                    JSONObject jsonObject = new JSONObject(ret);
                    int result = jsonObject.getInt("Result");
                    String message = jsonObject.getString("Message");
                    // Result 1 reports success even when Data is empty and nothing was stored.
                    if (result == 1) {
                        JSONArray array = jsonObject.getJSONArray("Data");
                        String userId;
                        String guestName;
                        int score;
                        int msgCount;
                        double amount;
                        if (array != null && array.length() != 0) {
                            JSONObject object = array.getJSONObject(0);
                            if (object != null) {
                                userId = object.getString("userid");
                                // The key is read exactly as the server spells it, "nicekname". A
                                // missing key throws JSONException and skips both the writes and
                                // the callback.
                                guestName = object.getString("nicekname");
                                score = object.getInt("score");
                                amount = object.getDouble("amount");
                                msgCount = object.getInt("msgcount");
                                editor.putString("user_id", userId);
                                editor.putString("guest_name", guestName);
                                editor.putInt("score", score);
                                // amount is stored as a string built from the double, so a reply
                                // of 12.5 is saved as "12.5" and a whole 3 as "3.0". Readers must
                                // parse it back.
                                editor.putString("amount", "" + amount);
                                editor.putInt("msgcount", msgCount);
                                editor.apply();
                            }
                        }
                        if (callback != null) {
                            callback.onComplete(false, message);
                        }
                    } else if (result == 1002 || result == 1011) {
                        AppPrefs.clearUserData(context);
                        if (callback != null) {
                            callback.onComplete(true, "缺少权限!请去设置-应用管理开放新闻快递的电话、相机、读写存储3项权限。");
                        }
                    } else {
                        AppPrefs.clearUserData(context);
                        if (callback != null) {
                            callback.onComplete(true, "缺少权限!请去设置-应用管理开放新闻快递的电话、相机、读写存储3项权限。");
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Claims a reading or shake reward. taskUrl is the endpoint, and regxCode both goes to the
     * server and switches off the zero-score fallback message when it equals "shaking". handler
     * must not be null unless the early return is taken.
     */
    public static void sendAward(Context context, String taskUrl, String newsUrl, final Handler handler, final String regxCode) {
        String phoneDid = DeviceBean.getInstance().getPhoneDid();
        Log.i("award", "award: phoneDid " + phoneDid);
        // Stops before any network work when the device id is missing, empty or the literal
        // sentinel "canNotGetPhoneDid", so the handler gets no message at all in that case.
        if (phoneDid == null || phoneDid.equals("canNotGetPhoneDid") || phoneDid.isEmpty()) {
            return;
        }
        OkHttpClient client = ApiClient.getInstance().getClient();
        try {
            // newsUrl is percent-encoded here and FormBody encodes it once more, so the server
            // gets it encoded twice. A UnsupportedEncodingException leaves it unencoded.
            newsUrl = URLEncoder.encode(newsUrl, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // The device id is fetched again rather than reusing phoneDid checked above.
        FormBody body = new FormBody.Builder().add("userid", AppPrefs.getUserId(context))
                .add("deviceid", DeviceBean.getInstance().getPhoneDid())
                .add("regxcode", regxCode)
                .add("url", newsUrl)
                .build();
        client.newCall(ApiClient.getInstance().newRequestBuilder().url(taskUrl).post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("award", "award: onFailure ");
                // Plain reads get a score-0 MSG_READ_AWARD, so the reader UI can settle. Shake
                // requests get nothing on failure.
                if (!regxCode.equals("shaking")) {
                    Message msg_receive = new Message();
                    msg_receive.what = NewsActivity.MSG_READ_AWARD;
                    Bundle data = new Bundle();
                    data.putInt("score", 0);
                    msg_receive.setData(data);
                    handler.sendMessage(msg_receive);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String responseStr = response.body().string();
                    JSONObject jsonObject = new JSONObject(responseStr);
                    // With the default of 0, a reply missing Result falls into the last else
                    // branch and sends MSG_SHAKE_AWARD_FAILED, whatever regxCode is.
                    int result = JsonUtils.getInt(jsonObject, "Result", 0);
                    if (result == 1) {
                        JSONArray array = jsonObject.getJSONArray("Data");
                        if (array != null && array.length() > 0) {
                            JSONObject object = array.getJSONObject(0);
                            String title = object.getString("title");
                            int score = object.getInt("score");
                            Message msg_receive = new Message();
                            msg_receive.what = NewsActivity.MSG_READ_AWARD;
                            Bundle data = new Bundle();
                            data.putString("title", title);
                            data.putInt("score", score);
                            msg_receive.setData(data);
                            handler.sendMessage(msg_receive);
                        }
                    } else if (result == 1002) {
                        handler.sendEmptyMessage(NewsActivity.MSG_LOGIN_ON_OTHER_DEVICE);
                    } else if (result == 1011) {
                        handler.sendEmptyMessage(NewsActivity.MSG_LOGIN_EXPIRED);
                    } else {
                        Message message = handler.obtainMessage();
                        message.what = NewsActivity.MSG_SHAKE_AWARD_FAILED;
                        handler.sendMessage(message);
                    }
                } catch (JSONException e) {
                    // A malformed reply, or a Data entry lacking title or score, ends here and
                    // takes the same score-0 fallback as a network failure.
                    e.printStackTrace();
                    if (!regxCode.equals("shaking")) {
                        Message msg_receive = new Message();
                        msg_receive.what = NewsActivity.MSG_READ_AWARD;
                        Bundle data = new Bundle();
                        data.putInt("score", 0);
                        msg_receive.setData(data);
                        handler.sendMessage(msg_receive);
                    }
                }
            }
        });
    }

    /**
     * Logs a share and then reveals the task-start element in the page. The reveal fires for any
     * HTTP response, including error statuses, and not on network failure.
     */
    public static void shareLogAndNotify(Context context, String taskUrl, String refer, int shareTo, final WebView webView) {
        // Pulls docid out of the task url with StringUtils.getUrlParam and forwards it unencoded
        // in the query.
        String docId = StringUtils.getUrlParam(taskUrl, "docid");
        ApiClient.getInstance().getClient().newCall(ApiClient.getInstance().newRequestBuilder().url("http://api.newsapp.example/api/ShareLog.ashx?userid=" + AppPrefs.getUserId(context) + "&phonedid=" + DeviceBean.getInstance().getPhoneDid() + "&tid=" + refer + "&docid=" + docId + "&shareto=" + shareTo).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // WebView methods must run on the view's own thread, and this callback runs on an
                // OkHttp thread, so loadUrl is posted instead of called directly.
                webView.post(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl("javascript:$(\"#taskStart span\").css(\"display\",\"block\");");
                    }
                });
            }
        });
    }

    /**
     * Performs the daily sign-in and reports the outcome to the page through signSuccess or
     * signDefeat. A JSON error or network failure calls neither.
     */
    public static void signIn(Context context, final WebView webView) {
        OkHttpClient client = ApiClient.getInstance().getClient();
        final String userKey = AppPrefs.getUserPrefs(context).getString("user_key", "");
        long time = System.currentTimeMillis();
        // The signed string repeats the query without the leading "?", with user_key appended.
        // time is in milliseconds and is shared by the URL and the signature, so they match.
        String query = "?userid=" + AppPrefs.getUserId(context) + "&phonedid=" + DeviceBean.getInstance().getPhoneDid() + "&signtype=1&time=" + time + "&sign=" + StringUtils.sign("userid=" + AppPrefs.getUserId(context) + "&phonedid=" + DeviceBean.getInstance().getPhoneDid() + "&signtype=1" + "&time=" + time + userKey);
        client.newCall(ApiClient.getInstance().newRequestBuilder().url("http://api.newsapp.example/api/score/UserSignV2.ashx" + query).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    // Defaulting to -1 means a reply without Result counts as a failed sign-in.
                    final int result = JsonUtils.getInt(jsonObject, "Result", -1);
                    Log.i("hdc", "onResponse: " + result);
                    if (result == 1) {
                        JSONArray array = jsonObject.getJSONArray("Data");
                        if (array != null && array.length() > 0) {
                            JSONObject object = array.getJSONObject(0);
                            final int signdays = JsonUtils.getInt(object, "signdays", -1);
                            final int score = JsonUtils.getInt(object, "score", -1);
                            final int extscore = JsonUtils.getInt(object, "extscore", -1);
                            webView.post(new Runnable() {
                                @Override
                                public void run() {
                                    // Each missing field arrives as -1. For signdays 3, score 10
                                    // and extscore 0 the page runs signSuccess(3,10,0).
                                    webView.loadUrl("javascript:signSuccess(" + signdays + "," + score + "," + extscore + ")");
                                }
                            });
                        }
                    } else {
                        // Any non-1 Result, including a missing one, tells the page the sign-in
                        // failed. Result 1 with empty Data calls neither function.
                        webView.post(new Runnable() {
                            @Override
                            public void run() {
                                webView.loadUrl("javascript:signDefeat()");
                            }
                        });
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Marks system messages read on the server. On Result 1 the cached msgcount becomes 0 and the
     * callback gets true.
     */
    public static void markSystemMessagesRead(final Context context, final BooleanCallback callback) {
        ApiClient.getInstance().getClient().newCall(ApiClient.getInstance().newRequestBuilder().url("http://api.newsapp.example/api/SystemMessageRead.ashx?userid=" + AppPrefs.getUserId(context) + "&phonedid=" + DeviceBean.getInstance().getPhoneDid()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                if (callback != null) {
                    callback.onChanged(false);
                }
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    // Starts false so a reply with any other Result still reaches the callback
                    // with false.
                    boolean isOk = false;
                    int result = jsonObject.getInt("Result");
                    if (result == 1) {
                        isOk = true;
                        AppPrefs.getUserPrefs(context).edit().putInt("msgcount", 0).apply();
                    }
                    // The callback runs on the OkHttp thread. A JSON error skips it entirely,
                    // unlike a network failure, which reports false.
                    if (callback != null) {
                        callback.onChanged(isOk);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Gets the platform's default agent and escapes it for use as a header. From API 17 it asks
     * WebSettings, and it falls back to the http.agent system property if that throws or on older
     * releases.
     */
    private static String buildUserAgent() {
        String userAgent = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            try {
                userAgent = WebSettings.getDefaultUserAgent(BrowserApp.getInstance());
            } catch (Exception e) {
                userAgent = System.getProperty("http.agent");
            }
        } else {
            userAgent = System.getProperty("http.agent");
        }
        // Escape characters outside printable ASCII so the header value stays valid
        StringBuffer sb = new StringBuffer();
        // Assumes userAgent is non-null. Both sources are read as plain strings with no null check
        // before this loop.
        for (int i = 0, length = userAgent.length(); i < length; i++) {
            char c = userAgent.charAt(i);
            if (c <= '\u001f' || c >= '\u007f') {
                sb.append(String.format("\\u%04x", (int) c));
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Reads the "ua_maque" key from the default preferences, which returns "NewsBrowser" when it
     * is unset. This part of the agent can be changed at runtime.
     */
    public String getBrowserUserAgent() {
        return PreferenceManager.getDefaultSharedPreferences(BrowserApp.getInstance())
                .getString("ua_maque", "NewsBrowser");
    }

    /**
     * Returns an empty string when the package lookup fails, so the agent then ends without a
     * version.
     */
    private String getAppVersionName() {
        String versionName = "";
        try {
            versionName = BrowserApp.getInstance().getPackageManager()
                    .getPackageInfo(BrowserApp.getInstance().getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return versionName;
    }


    /**
     * Sends the handler a message whose what is the treasure status. It is 0 at once when
     * BrowserApp.isDebugMode is false or the device id is empty, and 0 after the request when
     * Result is not 1.
     */
    public static void queryTreasureStatus(Context context, Handler handler) {
        final Message message = handler.obtainMessage();
        // These early exits send the message synchronously on the caller's thread. The network
        // path sends it later from an OkHttp thread, so handler must belong to a Looper thread.
        if (!BrowserApp.isDebugMode) {
            message.what = 0;
            handler.sendMessage(message);
            return;
        } else if (StringUtils.isEmpty(DeviceBean.getInstance().getPhoneDid())) {
            message.what = 0;
            handler.sendMessage(message);
            return;
        }
        OkHttpClient client = ApiClient.getInstance().getClient();
        String url = "http://api.newsapp.example/api/Itreasure.ashx?userid=" + AppPrefs.getUserId(context) + "&deviceid=" + DeviceBean.getInstance().getPhoneDid() + "&appchannel=" + AppInfo.getManifestMetaData(context, "UMENG_CHANNEL") + "&action=check";
        Log.i("test", url);
        client.newCall(ApiClient.getInstance().newRequestBuilder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // obtainMessage starts with what 0, so a non-1 Result still delivers status 0. A
                // JSON error or network failure delivers nothing.
                Message msg = handler.obtainMessage();
                try {
                    String json = response.body().string();
                    JSONObject jsonObject = new JSONObject(json);
                    int result = JsonUtils.getInt(jsonObject, "Result", 0);
                    if (result == 1) {
                        JSONObject data = jsonObject.getJSONObject("Data");
                        int status = data.getInt("status");
                        // The raw server status becomes the message code, for example status 2
                        // arrives as what 2, so receivers must switch on the server's values.
                        msg.what = status;
                    }
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });


    }

    /**
     * Sends a GET to any url with the standard headers and discards the result. A malformed url
     * makes Request.Builder.url throw on the caller's thread before anything is queued.
     */
    public static void fireGetRequest(Context context, String url) {
        ApiClient.getInstance().getClient().newCall(ApiClient.getInstance().newRequestBuilder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

            }
        });
    }

    /**
     * Uploads visit log items serialized by StringUtils.buildUrlLogData and sends empty message
     * 889 to mHandler only on Result 1. Failures and other results produce no message.
     */
    public void uploadUrlLog(Context context, List<LogItem> urlLog, final Handler mHandler) {
        OkHttpClient client = getInstance().getClient();
        // The whole list is flattened into one form field named "data".
        String dataString = StringUtils.buildUrlLogData(urlLog, context);
        FormBody body = new FormBody.Builder().add("data", dataString).build();

        client.newCall(getInstance().newRequestBuilder().url("http://image.newsapp.example/api/urllog.ashx").post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    int result = jsonObject.getInt("Result");
                    if (result == 1) {
                        mHandler.sendEmptyMessage(889);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Builds the same agent as newRequestBuilder but without the trailing space and channel value,
     * for callers that set a User-Agent themselves.
     */
    public String buildUserAgentString() {
        String ua = buildUserAgent();
        String browserUserAgent = getBrowserUserAgent();
        String appVersionName = getAppVersionName();
        // The browser UA preference and the version name are joined with no separator, so
        // "NewsBrowser" and "1.2" yield "NewsBrowser1.2".
        return ua + " okhttp " + browserUserAgent + appVersionName;
    }

    /**
     * Loads progress for the big task tied to the docid in taskAction. It reports to handler with
     * message 43 and a bundle on success, 45 after clearing user data for 1002 or 1011, and 44 for
     * every other outcome, including network and parse failures.
     */
    public void loadBigTaskList(final Context context, String taskAction, final Handler handler) {
        String docId = StringUtils.getUrlParam(taskAction, "docid");
        ApiClient.getInstance().getClient().newCall(ApiClient.getInstance().newRequestBuilder().url("http://api.newsapp.example/api/task/GetBigTaskList.ashx?userid=" + AppPrefs.getUserId(context) + "&phonedid=" + DeviceBean.getInstance().getPhoneDid() + "&datatype=0&docid=" + docId).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                handler.sendEmptyMessage(44);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String responseStr = response.body().string();
                    JSONObject jsonObject = new JSONObject(responseStr);
                    int result = JsonUtils.getInt(jsonObject, "Result", -1);
                    // Result defaults to -1, so a reply missing it goes to the 44 branch.
                    if (result == 1) {
                        JSONArray dataArray = jsonObject.getJSONArray("Data");
                        // An empty Data array makes getJSONObject(0) throw JSONException, which
                        // also ends in message 44.
                        JSONObject object = dataArray.getJSONObject(0);
                        int maxNumber = JsonUtils.getInt(object, "maxNumber", -1);
                        int number = JsonUtils.getInt(object, "number", -1);
                        int ifShare = JsonUtils.getInt(object, "ifShare", -1);
                        Message message = handler.obtainMessage();
                        message.what = 43;
                        Bundle bundle = new Bundle();
                        bundle.putInt("maxNumber", maxNumber);
                        bundle.putInt("number", number);
                        bundle.putInt("ifShare", ifShare);
                        message.setData(bundle);
                        handler.sendMessage(message);

                    } else if (result == 1002 || result == 1011) {
                        AppPrefs.clearUserData(context);
                        handler.sendEmptyMessage(45);
                    } else {
                        handler.sendEmptyMessage(44);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    handler.sendEmptyMessage(44);
                }
            }
        });
    }

    /**
     * Fire-and-forget share record with a signed query. Unlike shareLogAndNotify, the parameter is
     * spelled shareTo and nothing is posted to a page.
     */
    public void shareLogV2(Context context, String taskAction, int shareTo, String refer) {
        String docId = StringUtils.getUrlParam(taskAction, "docid");
        long time = System.currentTimeMillis();
        String userKey = AppPrefs.getUserPrefs(context).getString("user_key", "");
        // The sign input is the query without "?" plus user_key. docid, tid and the user id appear
        // unencoded in both.
        String url = "http://api.newsapp.example/api/ShareLogV2.ashx?userid=" + AppPrefs.getUserId(context) + "&phonedid=" + DeviceBean.getInstance().getPhoneDid() + "&tid=" + refer + "&docid=" + docId + "&shareTo=" + shareTo + "&time=" + time + "&sign=" + StringUtils.sign("userid=" + AppPrefs.getUserId(context) + "&phonedid=" + DeviceBean.getInstance().getPhoneDid() + "&tid=" + refer + "&docid=" + docId + "&shareTo=" + shareTo + "&time=" + time + userKey);
        ApiClient.getInstance().getClient().newCall(ApiClient.getInstance().newRequestBuilder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
            }
        });
    }

    /**
     * Downloads a script and keeps it as text in BrowserApp.indexJs. A failed request leaves
     * whatever value was there before.
     */
    public void fetchIndexJs() {
        ApiClient.getInstance().getClient().newCall(getInstance().newRequestBuilder().url("http://res.cdnhost.example/browser/index.js").build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String jsString = response.body().string();
                    // The field is assigned from an OkHttp thread with no locking, so readers on
                    // other threads may keep seeing the previous script for a while. The body of
                    // an error status is stored too.
                    BrowserApp.getInstance().indexJs = jsString;
                    Logger.debug("jsString", " new js " + BrowserApp.getInstance().indexJs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    /**
     * Supplies the home navigation urls to listener. A successful reply is cached per key in the
     * news config preferences. A network failure or any exception falls back to the five cached
     * keys web, novel, video, picture and shop.
     */
    public void loadHomeSites(Context context, final NavigationUrlListener listener) {
        final SharedPreferences preferences = AppPrefs.getNewsConfigPrefs(context);
        // One map is shared by both paths. On success it holds exactly the keys the server
        // returned, which may differ from the five fallback keys.
        final HashMap<String, String> configMap = new HashMap<>();
        ApiClient.getInstance().getClient().newCall(ApiClient.getInstance().newRequestBuilder().url("http://api.newsapp.example/api/v2/GetHomeSite.ashx").build()).enqueue(new Callback() {
            // The listener is called on the OkHttp thread. Keys never cached read as empty
            // strings.
            @Override
            public void onFailure(Call call, IOException e) {
                // Fall back to the cached home site urls
                String webUrl = preferences.getString("web", "");
                String novelUrl = preferences.getString("novel", "");
                String videoUrl = preferences.getString("video", "");
                String pictureUrl = preferences.getString("picture", "");
                String shopUrl = preferences.getString("shop", "");
                configMap.put("web", webUrl);
                configMap.put("novel", novelUrl);
                configMap.put("video", videoUrl);
                configMap.put("picture", pictureUrl);
                configMap.put("shop", shopUrl);
                listener.onNavigationUrls(configMap);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // A missing Data key, a non-JSON body or a failing listener throws into the catch
                // below, which then calls the listener a second time with cached values.
                try {
                    String json = response.body().string();
                    JSONObject jsonObject = new JSONObject(json);
                    JSONArray array = jsonObject.getJSONArray("Data");
                    SharedPreferences.Editor editor = preferences.edit();
                    // length() is never negative, so this test passes whenever Data was present.
                    // An empty array calls the listener with an empty map.
                    if (array != null && array.length() >= 0) {
                        for (int i = 0; i < array.length(); i++) {
                            JSONObject object = array.getJSONObject(i);
                            String url = JsonUtils.getString(object, "url", "");
                            String key = JsonUtils.getString(object, "key", "");
                            // Duplicate keys overwrite, so the last entry wins in both the map and
                            // the preferences. An entry without a key is stored under the empty
                            // string.
                            configMap.put(key, url);
                            editor.putString(key, url);
                        }
                        editor.apply();
                        listener.onNavigationUrls(configMap);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    String webUrl = preferences.getString("web", "");
                    String novelUrl = preferences.getString("novel", "");
                    String videoUrl = preferences.getString("video", "");
                    String pictureUrl = preferences.getString("picture", "");
                    String shopUrl = preferences.getString("shop", "");
                    configMap.put("web", webUrl);
                    configMap.put("novel", novelUrl);
                    configMap.put("video", videoUrl);
                    configMap.put("picture", pictureUrl);
                    configMap.put("shop", shopUrl);
                    listener.onNavigationUrls(configMap);
                }
            }
        });
    }

    /**
     * Checks a pushed ad action identified by adSaid and sends MSG_PUSH_AD_AWARD with arg1 set to
     * the awarded score when Result is 1. Other outcomes send nothing.
     */
    public void checkAdAction(Context context, final Handler handler, int adSaid) {
        OkHttpClient client = getInstance().getClient();
        String time = System.currentTimeMillis() + "";
        // keytype tells the server whether a user_key took part in the signature: 0 when none is
        // stored, 1 otherwise.
        int keytype = StringUtils.isEmpty(AppPrefs.getUserPrefs(context).getString("user_key", "")) ? 0 : 1;
        // The key is appended to the signed string even when empty, so for keytype 0 the signature
        // covers the bare query text.
        String url = "http://api.newsapp.example/api/score/CheckADAction.ashx?userid=" + AppPrefs.getUserId(context) + "&phonedid=" + DeviceBean.getInstance().getPhoneDid() + "&time=" + time + "&said=" + adSaid + "&keytype=" + keytype + "&sign=" + StringUtils.sign("userid=" + AppPrefs.getUserId(context) + "&phonedid=" + DeviceBean.getInstance().getPhoneDid() + "&time=" + time + "&said=" + adSaid + "&keytype=" + keytype + AppPrefs.getUserPrefs(context).getString("user_key", ""));
        client.newCall(getInstance().newRequestBuilder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // Reading the body sits outside the try, so an IOException here leaves onResponse
                // without any message.
                String json = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    int result = jsonObject.getInt("Result");
                    if (result == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        JSONObject obj = jsonArray.getJSONObject(0);
                        int score = obj.getInt("score");
                        Message msg_receive = handler.obtainMessage();
                        msg_receive.what = NewsActivity.MSG_PUSH_AD_AWARD;
                        // The score travels in arg1 rather than a Bundle. A reply of score 20
                        // arrives as msg.arg1 == 20.
                        msg_receive.arg1 = score;
                        handler.sendMessage(msg_receive);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Fetches the home task state and maps the Data object onto NavigationStateBean with Gson.
     * callback gets onStateChanged, or onError with a small code identifying where it stopped.
     */
    public void loadNavigationState(Context context, final NavigationCallback callback) {
        OkHttpClient client = getInstance().getClient();
        String url = "http://api.newsapp.example/api/v2/GetHomeTask.ashx?userid=" + AppPrefs.getUserId(context) + "&phonedid=" + DeviceBean.getInstance().getPhoneDid();
        Logger.debug("navigationState", " url " + url);
        client.newCall(getInstance().newRequestBuilder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Code 0 means the request failed before any response arrived.
                callback.onError(0);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    JSONObject jsonObject = new JSONObject(response.body().string());
                    int result = jsonObject.getInt("Result");
                    Logger.debug("navigationState", " getNavigationState Result " + result);
                    // Data must be a JSON object here. An array or a missing key throws
                    // JSONException and reports code 2.
                    if (result == 1) {
                        JSONObject jsonObj = jsonObject.getJSONObject("Data");
                        if (jsonObj != null) {
                            String dataJson = jsonObj.toString();
                            Logger.debug("navigationState", " ss " + dataJson);
                            Gson gson = new Gson();
                            NavigationStateBean nsb = gson.fromJson(dataJson, NavigationStateBean.class);
                            Logger.debug("navigationState", " nsb " + nsb);
                            if (nsb != null) {
                                callback.onStateChanged(nsb);
                            }
                        }
                    } else {
                        // Code 1 means the server answered with a Result other than 1.
                        callback.onError(1);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // Code 2 means the body or the Data object could not be parsed.
                    callback.onError(2);
                }
            }
        });
    }

    /**
     * Asks for a shake task, sending the phone's local time. callback.onEvent gets the returned
     * time and action strings, and onCancel is called on network or parse failure.
     */
    public void loadShakeTask(final Context context, final StatusCallback callback) {
        OkHttpClient client = ApiClient.getInstance().getClient();
        // The pattern gives a zero-padded 24-hour local time with slashes between date parts. It
        // uses the default locale and time zone, so the server sees wall-clock time, not UTC.
        String phoneTime = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss").format(new Date(System.currentTimeMillis()));
        FormBody body = new FormBody.Builder()
                .add("phoneTime", phoneTime)
                .add("userid", AppPrefs.getUserId(context))
                .add("deviceid", DeviceBean.getInstance().getPhoneDid())
                .build();
        client.newCall(getInstance().newRequestBuilder().url("http://api.newsapp.example/api/task/GetShakeTask.ashx?istype=1").post(body).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onCancel();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String result = response.body().string();
                    JSONObject jsonObject = new JSONObject(result);
                    // Data is read before Result is checked. A reply without Data goes to onCancel
                    // even when Result is not 1, while a non-1 reply with Data calls neither
                    // callback.
                    JSONArray array = jsonObject.getJSONArray("Data");
                    int code = JsonUtils.getInt(jsonObject, "Result", 0);
                    // Missing time or action fields reach onEvent as empty strings.
                    if (code == 1 && array != null && array.length() > 0) {
                        JSONObject object = array.getJSONObject(0);
                        if (object != null) {
                            String time = JsonUtils.getString(object, "time", "");
                            String action = JsonUtils.getString(object, "action", "");
                            callback.onEvent(time, action);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onCancel();
                }
            }
        });
    }

    /**
     * Asks for the dig status and passes it to listener.onStatus. It does nothing, with no
     * callback at all, when the device id is empty or context is null.
     */
    public void askDigStatus(Context context, final IndexListener listener) {
        // Checking context here guards the AppPrefs and meta-data lookups below, which need it.
        if (!StringUtils.isEmpty(DeviceBean.getInstance().getPhoneDid()) && context != null) {
            OkHttpClient client = getInstance().getClient();
            String askUrl = "http://api.newsapp.example/api/Itreasure.ashx?userid=" + AppPrefs.getUserId(context) + "&deviceid=" + DeviceBean.getInstance().getPhoneDid() + "&appchannel=" + AppInfo.getManifestMetaData(context, "UMENG_CHANNEL") + "&action=ask";
            Log.i("updateDigState", askUrl);
            client.newCall(getInstance().newRequestBuilder().url(askUrl).build()).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    listener.onError(0);
                }

                @Override
                public void onResponse(Call call, Response response) throws IOException {
                    try {
                        String json = response.body().string();
                        Log.i("updateDigState", "check:" + json);
                        JSONObject jsonObject = new JSONObject(json);
                        int result = JsonUtils.getInt(jsonObject, "Result", 0);
                        if (result == 1) {
                            JSONObject obj = jsonObject.getJSONObject("Data");
                            // A Result of 1 with an empty Data object produces no callback, and
                            // neither does any other Result. A missing status field is reported as
                            // 0.
                            if (obj != null && obj.length() > 0) {
                                int status = JsonUtils.getInt(obj, "status", 0);
                                listener.onStatus(status);
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.onError(2);
                    }
                }
            });
        }
    }

    /**
     * Records a step of an app install task. All arguments go into the query string as they are,
     * so values with '&', spaces or their own query strings change how the server splits the
     * parameters.
     */
    public void updateTaskLog(Context context, String apkId, int type, String pkName, String installName, String apkUrl) {
        OkHttpClient client = getInstance().getClient();
        // apkUrl is appended last and unencoded, so any query string it carries merges into this
        // request's own parameters.
        String url = "http://api.newsapp.example/api/v2/Apkelog.ashx?userid=" + AppPrefs.getUserId(context) + "&deviceid=" + DeviceBean.getInstance().getPhoneDid() + "&apkId=" + apkId + "&type=" + type + "&pkName=" + pkName + "&installName=" + installName + "&apkUrl=" + apkUrl;
        Logger.debug("integralWallApp", " updateTaskLog url " + url);
        client.newCall(getInstance().newRequestBuilder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

            }
        });
    }

    /**
     * Downloads a script into BrowserApp.clearAdJs, following the same keep-on-failure behavior as
     * fetchIndexJs.
     */
    public void fetchClearAdJs() {
        ApiClient.getInstance().getClient().newCall(getInstance().newRequestBuilder().url("http://update.scripthost.example/ver/novel/clear_ad.js").build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String jsString = response.body().string();
                    // Assigned from the OkHttp thread, and the body of a non-200 response is
                    // stored as well.
                    BrowserApp.getInstance().clearAdJs = jsString;
                    Logger.debug("jsString", " js novelJsString " + BrowserApp.getInstance().clearAdJs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Same pattern as fetchIndexJs, storing the script in BrowserApp.eclJs.
     */
    public void fetchEclJs() {
        ApiClient.getInstance().getClient().newCall(getInstance().newRequestBuilder().url("http://api.newsapp.example/task/js/in/ecl.js").build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                try {
                    String jsString = response.body().string();
                    // Only a successful body read replaces the field. An exception while reading
                    // leaves the old script in place.
                    BrowserApp.getInstance().eclJs = jsString;
                    Logger.debug("jsString", " js novelSDKJsString " + BrowserApp.getInstance().eclJs);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Loads popup notices. The callback gets the raw Data array on Result 1, onError(result,
     * message) otherwise, 0 on network failure and 222 on a parse error.
     */
    public void loadPopNotice(Context context, final ResultCallback callback) {
        OkHttpClient client = getInstance().getClient();
        String url = "http://api.newsapp.example/api/GetPopNotice.ashx?userid=" + AppPrefs.getUserId(context) + "&deviceid=" + DeviceBean.getInstance().getPhoneDid() +
                "&version=" + AppInfo.getAppVersionName() + "&appchannel=" + AppInfo.getManifestMetaData(context, "UMENG_CHANNEL");
        Logger.debug("load_ad_pop_show", " load url " + url);
        client.newCall(getInstance().newRequestBuilder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(0, "onFailure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseStr = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    int result = jsonObject.getInt("Result");
                    String message = jsonObject.getString("Message");
                    Logger.debug("load_ad_pop_show", " result " + result);
                    // The array is handed over unparsed, so the callback decides how to read each
                    // notice.
                    if (result == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        callback.onSuccess(jsonArray);
                    } else {
                        callback.onError(result, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    // 222 is this class's fixed code for a reply that could not be parsed. The
                    // same value is used by loadActivityAward and loadPushAd.
                    callback.onError(222, "Exception");
                }
            }
        });
    }

    /**
     * Checks an activity award for a page url and forwards the Data array or an error code to
     * callback, with the same codes as loadPopNotice.
     */
    public void loadActivityAward(Context context, int activityType, String url, String jsVersion, String jsonParams, final ResultCallback callback) {
        OkHttpClient client = getInstance().getClient();
        // Decoding first, then encoding below, means an already encoded url and a raw one end up
        // encoded once. For example "a%20b" decodes to "a b" and encodes back as "a+b". The
        // one-argument decode and encode use the platform default charset.
        String decodedUrl = URLDecoder.decode(url);
        // The signature is computed over the decoded url and raw jsonParams, not over their
        // encoded forms, and no user_key is appended. jsVersion is sent without encoding.
        String actionUrl = "http://api.newsapp.example/api/score/CheckActivityAction.ashx?userid=" + AppPrefs.getUserId(context) + "&deviceid=" + DeviceBean.getInstance().getPhoneDid()
                + "&version=" + AppInfo.getAppVersionName() + "&appchannel=" + AppInfo.getManifestMetaData(context, "UMENG_CHANNEL")
                + "&activityType=" + activityType + "&jsver=" + jsVersion + "&url=" + URLEncoder.encode(decodedUrl) + "&jsonParams=" + URLEncoder.encode(jsonParams)
                + "&sign=" + StringUtils.sign("userid=" + AppPrefs.getUserId(context) + "&deviceid=" + DeviceBean.getInstance().getPhoneDid()
                + "&version=" + AppInfo.getAppVersionName() + "&appchannel=" + AppInfo.getManifestMetaData(context, "UMENG_CHANNEL")
                + "&activityType=" + activityType + "&jsver=" + jsVersion + "&url=" + decodedUrl + "&jsonParams=" + jsonParams);
        Logger.debug("load_activity_award", " load url " + actionUrl);
        client.newCall(getInstance().newRequestBuilder().url(actionUrl).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(0, "onFailure");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseStr = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    int result = jsonObject.getInt("Result");
                    String message = jsonObject.getString("Message");
                    Logger.debug("load_ad_pop_activity", " result " + result);
                    if (result == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        callback.onSuccess(jsonArray);
                    } else {
                        callback.onError(result, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(222, "Exception");
                }
            }
        });
    }

    /**
     * Loads push ad info with activeType 2, reporting through ResultCallback with error codes 0
     * for network failure, the server Result for rejections and 222 for parse failures.
     */
    public void loadPushAd(Context context, final ResultCallback callback) {
        OkHttpClient client = getInstance().getClient();
        // No signature is attached to this request, unlike the award checks.
        String url = "http://api.newsapp.example/api/GetPushAdInfo.ashx?userid=" + AppPrefs.getUserId(context) + "&deviceid=" + DeviceBean.getInstance().getPhoneDid() + "&activeType=2";
        client.newCall(getInstance().newRequestBuilder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                callback.onError(0, "error");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String responseStr = response.body().string();
                try {
                    JSONObject jsonObject = new JSONObject(responseStr);
                    int result = jsonObject.getInt("Result");
                    String message = jsonObject.getString("Message");
                    Logger.debug("load_push_ad", " result " + result);
                    if (result == 1) {
                        JSONArray jsonArray = jsonObject.getJSONArray("Data");
                        callback.onSuccess(jsonArray);
                    } else {
                        callback.onError(result, message);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    callback.onError(222, "Exception");
                }
            }
        });
    }

    /**
     * Reports a step count with a signed query and ignores the reply.
     */
    public void upStep(Context context, int step) {
        OkHttpClient client = getInstance().getClient();
        long time = System.currentTimeMillis();
        // The signed string is the query without "?" and without any user_key. time in
        // milliseconds is shared with the URL so both carry the same value.
        String url = "http://api.newsapp.example/api/UpStep.ashx?userid=" + AppPrefs.getUserId(context) + "&deviceid=" + DeviceBean.getInstance().getPhoneDid() + "&step=" + step + "&time=" + time
                + "&sign=" + StringUtils.sign("userid=" + AppPrefs.getUserId(context) + "&deviceid=" + DeviceBean.getInstance().getPhoneDid() + "&step=" + step + "&time=" + time);
        client.newCall(getInstance().newRequestBuilder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {

            }
        });
    }

    /**
     * Reports a splash ad click of the given type. Success and failure are only logged, and the
     * server reply is not read.
     */
    public void reportSplashClick(Context context, int adType) {
        OkHttpClient client = getInstance().getClient();
        String url = "http://api.newsapp.example/api/score/CheckADScreen.ashx?userid=" + AppPrefs.getUserId(context)
                + "&deviceid=" + DeviceBean.getInstance().getPhoneDid() + "&type=" + adType;
        // The response body is never read or closed here.
        client.newCall(getInstance().newRequestBuilder().url(url).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Logger.debug("load_splash", "click onFailure ");
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                Logger.debug("load_splash", "click success ");
            }
        });
    }
}
