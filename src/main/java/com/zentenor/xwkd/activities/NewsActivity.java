/*
 * Hosts one WebView reading page whose first URL, reward handling and extras are chosen by the
 * launching intent's action, and adds banner ads, reward toasts, bookmarks, text sizing, image
 * saving and a tools menu around it. onCreate builds the handler, WebView, its clients and
 * JavaScript interfaces first, then finds the views, then reads the intent, because both later
 * steps use the handler and the WebView. Asynchronous results are sent as Messages to MainHandler,
 * which switches on msg.what and calls back into the activity. These include reward replies, popup
 * menu choices, permission follow-ups and saved image paths. On destroy the WebView is either
 * parked in the app-wide components list with a timer or destroyed.
 */
package com.zentenor.xwkd.activities;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valvorix.ad.sdk.BannerView;
import cn.valvorix.ad.sdk.JavaScriptAdSupport;
import cn.valvorix.ad.sdk.listener.AbstractBannerADListener;

import com.zentenor.xwkd.BrowserApp;
import com.zentenor.xwkd.R;
import com.zentenor.xwkd.callback.ResultCallback;
import com.zentenor.xwkd.components.JsBridge;
import com.zentenor.xwkd.components.NewsChromeClient;
import com.zentenor.xwkd.components.SwipeWebView;
import com.zentenor.xwkd.components.NewsWebViewClient;
import com.zentenor.xwkd.bridge.PageJsBridge;
import com.zentenor.xwkd.bridge.TouchEventBridge;
import com.zentenor.xwkd.util.AppInfo;
import com.zentenor.xwkd.util.DateUtils;
import com.zentenor.xwkd.util.DensityUtils;
import com.zentenor.xwkd.util.DeviceUtils;
import com.zentenor.xwkd.util.FileDownloader;
import com.zentenor.xwkd.util.JsonUtils;
import com.zentenor.xwkd.util.Logger;
import com.zentenor.xwkd.util.ApiClient;
import com.zentenor.xwkd.util.PermissionChecker;
import com.zentenor.xwkd.util.StringUtils;
import com.zentenor.xwkd.util.ToastHelper;
import com.zentenor.xwkd.util.AppPrefs;
import com.zentenor.xwkd.util.BrowserUtils;
import com.zentenor.xwkd.model.bean.DeviceBean;
import com.zentenor.xwkd.providers.BookmarksProviderWrapper;
import com.zentenor.xwkd.view.DownloadImagePopup;
import com.zentenor.xwkd.view.ToolMenuPopup;
import com.zentenor.xwkd.view.TextSizePopup;
import com.zentenor.xwkd.view.UpdatePopup;

import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Call;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 新闻页面类
 */
public class NewsActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code checked first in onRequestPermissionsResult; under it, the only effect is a
     * toast when at least one result is not PERMISSION_GRANTED.
     */
    private static final int REQUEST_PERMISSIONS = 122;

    /**
     * Message codes dispatched by MainHandler; the title and score for reward messages travel in
     * the message Bundle.
     */
    public static final int MSG_READ_AWARD = 123;// 阅读奖励
    public static final int MSG_EVALUATE_JS = 124;// 运行 js 命令
    public static final int MSG_SHAKE_AWARD_FAILED = 125; // 摇一摇奖励失败

    /**
     * MSG_CHECK_SHAKE is used two ways: as a message code that starts the shake check, and as the
     * permission request code whose result registers the device.
     */
    public static final int MSG_REQUEST_SHAKE_PERMISSION = 202; // 摇一摇
    public static final int MSG_CHECK_SHAKE = 203;
    public static final int MSG_PUSH_AD_AWARD = 204; // 广告奖励
    public static final int REQUEST_SAVE_IMAGE_PERMISSION = 205; // 请求保存图片
    public static final int MSG_IMAGE_SAVED = 206;
    public static final int MSG_LOGIN_ON_OTHER_DEVICE = 207; // 账号在其他设备上登录
    public static final int MSG_LOGIN_EXPIRED = 208; // 登录过期
    public static final int MSG_SIGN_AD_AWARD = 209; // 签到广告

    /**
     * Hexadecimal codes share one switch with the decimal codes above and with the ToolMenuPopup
     * and SparrowActivity constants, and Java rejects a switch with duplicate case values, so any
     * new code must differ from all of them.
     */
    public static final int MSG_RELOAD_PAGE = 0x21;
    public static final int MSG_STOP_LOADING = 0x22;
    public static final int MSG_SHOW_ERROR = 0x23;
    public static final int MSG_HIDE_ERROR = 0x24;
    public static final int MSG_SHOW_LOGIN = 0x25;
    public static final int MSG_SHARE = 0x26;
    public static final int MSG_OPEN_BROWSER = 0x27;
    public static final int MSG_OPEN_BOOKMARK = 0x2B;
    public static final int MSG_OPEN_LOGIN = 0x2C;
    public static final int MSG_LOGOUT_FINISH = 0x2D;

    public static final int MSG_COPY_LINK = 0x2e;
    public static final int MSG_SAVE_IMAGE = 0x2f;



    /**
     * Each maps to a step passed to applyTextSize: small is -1, medium 0, large 1.
     */
    public static final int MSG_TEXT_SIZE_SMALL = 0x32;
    public static final int MSG_TEXT_SIZE_MEDIUM = 0x33;
    public static final int MSG_TEXT_SIZE_LARGE = 0x34;

    public static final int MSG_OPEN_APK = 0x35;
    public static final int MSG_POP_AWARD_TOAST = 0x36; // 活动获取分数


    /**
     * Created in initWebView, not initViews, because the popups built in initViews and the delayed
     * posts in handleIntent all need it already set.
     */
    private Handler handler;


    /**
     * Built in code and added to webViewContainer rather than inflated, so releaseWebView can
     * detach it and hand it to the app-wide components list.
     */
    private SwipeWebView webView;

    private RelativeLayout titleBar;
    /**
     * Tapping it reloads the page and hides it again.
     */
    private RelativeLayout errorView;

    public FrameLayout webViewContainer;

    private RelativeLayout bottomBar;
    private RelativeLayout backButton;
    private TextView titleView;

    private ImageView toolsButton;
    private ImageView refreshButton;

    /**
     * Visible only while the WebView has back history, as set by updateBackButton.
     */
    private TextView closeButton;

    // 封装当前页面的webview相关操作
    private NewsWebViewClient webViewClient;
    private NewsChromeClient chromeClient;

    /**
     * Registered with the page under the name "$_jns" and given the linger detector from
     * webViewClient.
     */
    public JsBridge jsBridge;// js接口

    private TextView networkSettingsText;

    private PopupWindow popupWindow;
    private ToolMenuPopup toolsPopup;// 更多工具
    private DownloadImagePopup downloadImagePopup;// 下载图片
    private TextSizePopup textSizePopup;//文字大小

    private FrameLayout bannerContainer; // 横幅广告

    /**
     * Last image URL reported by the page through PageJsBridge; read by saveImage, the copy-link
     * message and the download popup.
     */
    private String imageUrl;

    private RelativeLayout textSizeSetting;
    private ImageView textSizeButton;

    /**
     * The tag holds the button state: 1 means the page is not bookmarked and a tap adds it, 2
     * means it is bookmarked and a tap removes it.
     */
    private ImageButton collectButton;


    /**
     * Set from outside through the public setters; used for adding, removing and checking the
     * bookmark of the current page.
     */
    private String bookmarkTitle;
    private String bookmarkUrl;

    /**
     * Set only by the shake and news intent actions; the MSG_CHECK_SHAKE message sends it to the
     * server.
     */
    private String newsUrl;
    /**
     * 1 selects the reading toasts in MSG_READ_AWARD, any other value the shake toasts and banner.
     * The shake action defaults it to 0, the news action to 1, and it survives recreation under
     * the key "mode".
     */
    private int awardMode = 1; // 分数获取方式
    /**
     * Decides in releaseWebView whether the WebView is parked for reuse or destroyed.
     */
    public boolean keepWebViewAlive = false;

    /**
     * Chooses what the refresh button does: stop while true, reload while false.
     */
    public boolean loading = true;
    /**
     * True by default; the shake action clears it.
     */
    private boolean shakeMode = true;

    private com.zentenor.xwkd.callback.StringCallback contentListener;

    private AnimationDrawable bubbleAnimation;
    private ImageView bubbleView;

    private String pendingUrl;
    private String pendingTitle;

    private boolean pendingReload;
    /**
     * True between onResume and onPause.
     */
    private boolean resumed;

    /**
     * Passed to the WebView's startTimer when it is parked.
     */
    private boolean retainWebView;// 当前页面的状态在后台保留

    private ProgressDialog progressDialog;// 加载


    /**
     * All cases run on the thread whose Looper was current when the handler was built; initWebView
     * builds it during onCreate, so they run on the main thread. Each case reaches the activity
     * through the activity field.
     */
    private static class MainHandler extends Handler {

        private WeakReference<Context> contextRef;
        private NewsActivity activity;


        public MainHandler(Context context) {
            contextRef = new WeakReference<>(context);
            // The activity is resolved once here, while the caller still holds it; the cases below
            // use this field, not contextRef.
            activity = (NewsActivity) contextRef.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                // Picks one of four toasts from awardMode and the sign of score. Example:
                // awardMode 0 and score 5 gives the shake award toast with 5 and also loads a
                // banner ad; awardMode 1 and score 0 gives the reading no-award toast. The bubble
                // animation is hidden in every case.
                case MSG_READ_AWARD: {
                    Bundle data = msg.getData();
                    String title = data.getString("title");
                    int score = data.getInt("score");
                    activity.hideBubble();
                    if (activity.awardMode == 1) { // 阅读
                        if (score > 0) {
                            ToastHelper.showAwardToast(activity.getApplicationContext(),
                                    activity.getResources().getString(R.string.read_news_award_have), score, true);
                        } else {
                            ToastHelper.showAwardToast(activity.getApplicationContext(),
                                    activity.getResources().getString(R.string.read_news_award_none), score, false);
                        }

                    } else { // 摇一摇
                        if (score > 0) {
                            ToastHelper.showAwardToast(activity.getApplicationContext(),
                                    activity.getResources().getString(R.string.shake_news_award_have), score, true);
                            activity.showBannerAd(); // 显示横幅广告
                        } else {
                            ToastHelper.showAwardToast(activity.getApplicationContext(),
                                    activity.getResources().getString(R.string.shake_news_award_none), score, false);
                        }
                    }
                }
                break;
                // msg.obj must be a two-element String array of the target WebView's hashCode and
                // the script. The script runs only when the hash matches the current WebView, so
                // one aimed at another WebView is dropped. Example: hashCode 12345 and obj
                // {"12345", "f()"} runs f().
                case MSG_EVALUATE_JS: {
                    if (activity.webView != null) {
                        String[] hashAndScript = (String[]) msg.obj;
                        if (hashAndScript.length == 2 && !TextUtils.isEmpty(hashAndScript[0]) && !TextUtils.isEmpty(hashAndScript[1])) {
                            if (String.valueOf(activity.webView.hashCode()).equals(hashAndScript[0])) {
                                // evaluateJavascript exists from KitKat on; older versions run the
                                // script by loading it as a javascript: URL.
                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                                    activity.webView.evaluateJavascript(hashAndScript[1], new ValueCallback<String>() {
                                        @Override
                                        public void onReceiveValue(String value) {
                                            handleResult(value);
                                        }

                                        public void handleResult(String value) {

                                        }
                                    });
                                } else {
                                    if (hashAndScript[1] != null) activity.webView.loadUrl(String.format("javascript:%s", hashAndScript[1]));
                                }
                            }
                        } else {
                            Log.d("sparrow_handler_js", "msg_obj error!");
                        }
                    } else {
                        Log.d("sparrow_handler_js", "webview null");
                    }
                }
                break;

                // Posted 3000 ms after the EXTRA_SIGNED_LOOK_AD action starts; it always shows the
                // award toast, whatever the score.
                case MSG_SIGN_AD_AWARD: {

                    Bundle data = msg.getData();
                    String title = data.getString("title");
                    int score = data.getInt("score");
                    activity.hideBubble();
                    ToastHelper.showAwardToast(activity.getApplicationContext(),
                            activity.getResources().getString(R.string.sign_ad_award_have), score, true);
                }
                break;

                // Both login failures show a toast, then after 2000 ms send MSG_LOGOUT_FINISH to
                // this same handler, which clears user data and closes the page.
                case MSG_LOGIN_EXPIRED: {
                    Toast.makeText(activity, "登录已失效", Toast.LENGTH_SHORT).show();
                    sendEmptyMessageDelayed(MSG_LOGOUT_FINISH, 2000);
                }
                break;

                case MSG_LOGIN_ON_OTHER_DEVICE: {
                    Toast.makeText(activity, "账号在其他设备上登录", Toast.LENGTH_SHORT).show();
                    sendEmptyMessageDelayed(MSG_LOGOUT_FINISH, 2000);
                }
                break;

                case MSG_LOGOUT_FINISH: // 退出登录并关闭页面
                    AppPrefs.clearUserData(activity);
                    activity.finish();
                    break;

                case MSG_IMAGE_SAVED: {
                    String path = (String) msg.obj;
                    String[] split = path.split("/");
                    String fileName = split[split.length - 1];
                    try {
                        MediaStore.Images.Media.insertImage(activity.getApplicationContext().getContentResolver(), path, fileName, null);
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    }
                    // 广播刷新相册
                    activity.getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + path)));

                }
                break;

                // arg1 carries the score; nothing is shown when it is zero or less.
                case MSG_PUSH_AD_AWARD: {
                    if (msg.arg1 > 0) {
                        activity.hideBubble();
                        ToastHelper.showAwardToast(activity.getApplicationContext(),
                                activity.getResources().getString(R.string.push_ad_award_have), msg.arg1, true);
                    }

                }
                break;

                // Uses MSG_CHECK_SHAKE as the request code, so the result lands in the matching
                // branch of onRequestPermissionsResult, which registers the device when nothing
                // was denied.
                case MSG_REQUEST_SHAKE_PERMISSION: {
                    PermissionChecker.getInstance().requestDevicePermissions(activity, MSG_CHECK_SHAKE);

                }
                break;

                // Posts the current newsUrl with the tag "shaking" and passes this handler, so
                // replies can come back as messages here.
                case MSG_CHECK_SHAKE: {
                    ApiClient.sendAward(activity.getApplicationContext(),
                            "http://api.example/api/score/CheckShakeAction.ashx", activity.getNewsUrl(), activity.getHandler(), "shaking");
                }
                break;

                case MSG_SHAKE_AWARD_FAILED: {
                    Log.i("award", "handleMessage: SHAKING_OR_READ_AWARD_FAILD ");
                    activity.hideBubble();
                }
                break;

                // Shows an UpdatePopup for the Bundle's "url", anchored to the tools button,
                // unless the activity is finishing; a null url shows nothing.
                case MSG_OPEN_APK: {
                    Bundle data = msg.getData();
                    String url = data.getString("url");
                    if (url != null) {
                        UpdatePopup popup = new UpdatePopup(activity, this, url);
                        if (!activity.isFinishing())
                            popup.showPopup(activity.getToolsButton(), activity);
                    }
                }
                break;

                // Sent by requestActivityAward; the score, -1 when the server item lacks one, is
                // formatted into the string resource and shown as a long toast.
                case MSG_POP_AWARD_TOAST: {
                    Bundle data = msg.getData();
                    String title = data.getString("title");
                    int score = data.getInt("score");
                    Toast.makeText(activity, activity.getResources().getString(R.string.pop_activity_award_score, score), Toast.LENGTH_LONG).show();
                }
                break;

                case MSG_SAVE_IMAGE: { // 保存图片
                    activity.requestSaveImage();
                }
                break;

                // Copies the last reported image URL, not the page URL.
                case MSG_COPY_LINK: {
                    AppInfo.copyToClipboard(activity, activity.getImageUrl(), "复制链接");
                }
                break;

                case ToolMenuPopup.MSG_TOOL_BOOKMARKS: // 书签与历史
                    activity.openBookmarksHistory();
                    break;

                case ToolMenuPopup.MSG_TOOL_ADD_BOOKMARK: // 添加书签
                    activity.openEditBookmark();
                    break;

                case ToolMenuPopup.MSG_TOOL_SETTINGS: // 设置
                    activity.openSettings();
                    break;

                case 889:
                    // Empties the app-wide list of log items.
                    BrowserApp.getInstance().getLogItems().clear();
                    break;

                case MSG_TEXT_SIZE_SMALL: // 缩小

                    activity.applyTextSize(-1);
                    break;

                case MSG_TEXT_SIZE_MEDIUM: { // 中等
                    activity.applyTextSize(0);

                }
                break;

                case MSG_TEXT_SIZE_LARGE: // 放大
                    activity.applyTextSize(1);
                    break;

                // The Bundle carries urlLoad, folder, fileName and noticeId for the UpdatePopup,
                // which is anchored to the bottom bar.
                case SparrowActivity.MSG_SHOW_DOWNLOAD_NOTICE:
                    Bundle data = msg.getData();
                    String urlLoad = data.getString("urlLoad");
                    String folder = data.getString("folder");
                    String fileName = data.getString("fileName");
                    int noticeId = data.getInt("noticeId");

                    UpdatePopup popup = new UpdatePopup(activity, folder, fileName, urlLoad, noticeId);
                    if (!activity.isFinishing() && !popup.isShowing()) {
                        popup.showPopup(activity.getBottomBar(), activity);
                    }
                    break;


            }
        }
    }


    /**
     * The order matters: initWebView creates the handler and WebView, initViews passes the handler
     * to the popups, and handleIntent loads URLs and posts delayed work. Calling handleIntent
     * earlier would reach null fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        inflateView(R.layout.activity_news);
        BrowserUtils.setStatusBarColor(this, R.color.titleBg2);
        initWebView();
        initViews();
        handleIntent();
    }

    /**
     * A null action does nothing, and an action that matches no case loads no URL, leaving the
     * WebView blank.
     */
    private void handleIntent() {
        Intent intent = getIntent();
        if (intent.getAction() != null)
            switch (intent.getAction()) {
                // Counts the times this action ran today, stored as "date::count". The stored date
                // is compared with the part of the current timestamp before the first space and
                // written back as its first ten characters. Example: a stored date equal to today
                // with count 2 becomes 3; any other stored date restarts at 1, as does the default
                // "0::0".
                case "EXTRA_AD_URL":
                    SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
                    String dateTime = sp.getString("ad_notice_num", "0::0");
                    String storedDate = dateTime.split("::")[0];
                    String today = DateUtils.getCurrentDateTime().split(" ")[0];
                    int noticeCount = 0;
                    if (storedDate.equals(today)) {
                        noticeCount = Integer.valueOf(dateTime.split("::")[1]);
                    }
                    noticeCount++;
                    SharedPreferences.Editor editor = sp.edit();
                    editor.putString("ad_notice_num", DateUtils.getCurrentDateTime().substring(0, 10) + "::" + noticeCount);
                    editor.putLong("date_time", System.currentTimeMillis());
                    editor.apply();
                    String cUrl = intent.getStringExtra("extra_ad_item");
                    Logger.log("load_push", " cUrl " + cUrl);
                    if (isWebUrl(cUrl)) {
                        webView.loadUrl(cUrl);
                    }
                    // The ad id defaults to 0; the award check runs 2000 ms later on the handler,
                    // after loadUrl has been called.
                    final int adSaid = intent.getIntExtra("ad_said", 0);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // 调用广告打分奖励
                            ApiClient.getInstance().checkAdAction(NewsActivity.this, handler, adSaid);
                        }
                    }, 2000);
                    break;


                // Also the action of the PendingIntent given to the ad script support in
                // initWebView.
                case "EXTRA_NATIVE_AD_URL":
                    String url = intent.getStringExtra("extra_ad_url");
                    if (isWebUrl(url)) {
                        webView.loadUrl(url);
                    }
                    break;

                // The keyword extra and the "url_from" user preference are concatenated into the
                // search URL as they are.
                case "https://m.baidu.com/": {
                    String keyword = intent.getStringExtra("EXTRA_MISSION_SEARCH_KEYWORD");
                    String from = AppPrefs.getUserPrefs(this).getString("url_from", "YOUR_BAIDU_FROM_ID");
                    String searchUrl = "https://m.baidu.com/from=" + from + "/s?word=" + keyword;
                    webView.loadUrl(searchUrl);
                }
                break;

                // Loads a banner at once, then loads the sign URL when it is a web URL. After 3000
                // ms it posts MSG_SIGN_AD_AWARD with the signTitle and signScore extras; the score
                // defaults to 0.
                case "EXTRA_SIGNED_LOOK_AD": {
                    showBannerAd();
                    String signUrl = intent.getStringExtra("EXTRA_SIGNED_LOOK_AD");
                    if (!StringUtils.isBlank(signUrl) && isWebUrl(signUrl)) {
                        webView.loadUrl(signUrl);
                    }
                    final String title = intent.getStringExtra("signTitle");
                    final int score = intent.getIntExtra("signScore", 0);
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            Message message = handler.obtainMessage();
                            Bundle data = new Bundle();
                            data.putString("title", title);
                            data.putInt("score", score);
                            message.setData(data);
                            message.what = NewsActivity.MSG_SIGN_AD_AWARD;
                            handler.sendMessage(message);
                        }
                    }, 3000);

                }
                break;

                // The loaded URL adds "&times=" and the SHAKING_TIMES extra to newsUrl, so newsUrl
                // should already have a query. Example: "...?id=7" with times "2" loads
                // "...?id=7&times=2". Only newsUrl is checked with isWebUrl, and times "0" adds a
                // waiting toast.
                case "EXTRA_SHAKE_URL": {
                    shakeMode = false;
                    newsUrl = intent.getStringExtra("EXTRA_SHAKE_URL");
                    awardMode = intent.getIntExtra("AWARD_ENABLE", 0);
                    String times = intent.getStringExtra("SHAKING_TIMES");
                    String shakeUrl = newsUrl + "&times=" + times;
                    if (times.equals("0")) {
                        ToastHelper.showAwardToast(getApplicationContext(),
                                getResources().getString(R.string.shake_news_award_wait), 0, false);
                    }
                    if (!StringUtils.isBlank(newsUrl) && isWebUrl(newsUrl)) {
                        webView.loadUrl(shakeUrl);
                    }
                }
                break;

                // Unlike the shake action, awardMode defaults to 1 here, so MSG_READ_AWARD shows
                // reading toasts.
                case "EXTRA_NEWS_URL": {
                    newsUrl = intent.getStringExtra("EXTRA_NEWS_URL");

                    awardMode = intent.getIntExtra("AWARD_ENABLE", 1);

                    if (!StringUtils.isBlank(newsUrl) && isWebUrl(newsUrl)) {
                        webView.loadUrl(newsUrl);
                    }
                }
                break;
            }

    }

    private static boolean isWebUrl(String url) {
        if (TextUtils.isEmpty(url)) {
            return false;
        }
        String scheme = Uri.parse(url).getScheme();
        return "http".equalsIgnoreCase(scheme) || "https".equalsIgnoreCase(scheme);
    }

    /**
     * Must run after initWebView, because the three popups are handed the handler built there.
     */
    private void initViews() {
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.login_jump));

        titleBar = (RelativeLayout) findViewById(R.id.rl_news_title);
        errorView = (RelativeLayout) findViewById(R.id.newsOnError);
        errorView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webView.reload();
                errorView.setVisibility(View.GONE);
            }
        });
        networkSettingsText = (TextView) findViewById(R.id.textViewSetNetWork);
        networkSettingsText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });
        bottomBar = (RelativeLayout) findViewById(R.id.bottom_bar_news);

        titleView = (TextView) findViewById(R.id.tv_news_title);
        backButton = (RelativeLayout) findViewById(R.id.btn_news_back);
        toolsButton = (ImageView) findViewById(R.id.btn_news_tools);
        refreshButton = (ImageView) findViewById(R.id.tv_news_refresh);
        closeButton = (TextView) findViewById(R.id.tv_news_close);

        textSizeButton = (ImageView) findViewById(R.id.text_size_open);
        textSizeSetting = (RelativeLayout) findViewById(R.id.news_text_size_setting);
        collectButton = (ImageButton) findViewById(R.id.btn_news_collection);
        // Starts in the "add" state; onPageStart and onActivityResult correct it once the bookmark
        // state is known.
        collectButton.setTag(1);

        toolsPopup = new ToolMenuPopup(this, handler);// 工具菜单
        downloadImagePopup = new DownloadImagePopup(this, handler);
        textSizePopup = new TextSizePopup(this, handler);

        // Stays hidden until showBannerAd receives an ad.
        bannerContainer = (FrameLayout) findViewById(R.id.news_banner_ad_fl); // 横幅广告
        bannerContainer.setVisibility(View.GONE);

        initBubbleAnimation();// 奖励泡泡动画
        bindClickListeners();
    }

    private void bindClickListeners() {
        backButton.setOnClickListener(this);
        toolsButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        textSizeSetting.setOnClickListener(this);
        collectButton.setOnClickListener(this);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_news_close: {
                finish();
            }
            break;
            case R.id.btn_news_back: {
                goBack();
            }
            break;
            case R.id.news_text_size_setting: {
                if (null != textSizePopup) {
                    if (!isFinishing() && !textSizePopup.isShowing()) {
                        textSizePopup.show(titleBar, this);
                        textSizeButton.setVisibility(View.VISIBLE);
                    }
                }
            }
            break;

            case R.id.tv_news_refresh: {
                // One button serves as stop and reload; onPageStart switches its icon to the close
                // image and resetRefreshIcon switches it back.
                if (loading) {
                    webView.stopLoading();
                } else {
                    webView.reload();
                }
            }
            break;

            case R.id.btn_news_tools: {
                // The menu items are reloaded and the adapter notified before every show, so the
                // menu reflects current state.
                toolsPopup.getAdapter().loadItems();
                toolsPopup.getAdapter().notifyDataSetChanged();
                if (!isFinishing())
                    toolsPopup.show(webView);
            }
            break;

            case R.id.btn_news_collection: {
                onCollectClick();
            }
            break;
        }
    }


    /**
     * Besides the WebView setup, creates the handler, so it must be the first setup step in
     * onCreate.
     */
    private void initWebView() {
        handler = new MainHandler(this);
        webView = new SwipeWebView(this);
        // Called by webViewClient when a page finishes loading, and injects the WebView's script
        // into each loaded page.
        com.zentenor.xwkd.callback.SimpleCallback onLoadListener = new com.zentenor.xwkd.callback.SimpleCallback() {
            @Override
            public void onDone() {
                webView.injectScript();
            }
        };

        chromeClient = new NewsChromeClient(this);
        webViewClient = new NewsWebViewClient(this);
        webViewClient.setListener(onLoadListener);
        webViewContainer = (FrameLayout) currentView.findViewById(R.id.wv_news_content);
        webViewContainer.addView(webView);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        jsBridge = new JsBridge();
        jsBridge.setWebView(webView);
        jsBridge.setLingerDetector(webViewClient.getLingerDetector());
        // Pages see three objects, "$_jns", "u$$" and "android". The last two are removed before
        // being added so each name maps to the new bridge object.
        webView.addJavascriptInterface(jsBridge, "$_jns");
        TouchEventBridge eventBridge = new TouchEventBridge(handler);
        webView.removeJavascriptInterface("u$$");
        webView.addJavascriptInterface(eventBridge, "u$$");
        PageJsBridge pageJsBridge = new PageJsBridge(this, 1);
        webView.removeJavascriptInterface("android");
        webView.addJavascriptInterface(pageJsBridge, "android");

        // Ad script support is attached only when getDeniedPermissions returns null. Its
        // PendingIntent reopens this activity with the EXTRA_NATIVE_AD_URL action, and
        // FLAG_UPDATE_CURRENT updates the extras of any existing matching PendingIntent.
        if (PermissionChecker.getInstance().getDeniedPermissions(this) == null) {
            Intent intent = new Intent(this, NewsActivity.class);
            intent.setAction("EXTRA_NATIVE_AD_URL");
            PendingIntent pi = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            new JavaScriptAdSupport(webView, pi);
        }
        bindJsCallback(pageJsBridge);

        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                Logger.log("load_web_file",
                        " url " + url + " user agent " + userAgent + " contentDisposition " + contentDisposition + " mimetype " + mimetype + " contentLength " + contentLength);
                // Only http and https links can be fetched; a blob or data link is not downloaded.
                if (HttpUrl.parse(url) == null) {
                    return;
                }
                // OkHttp runs the callbacks on a background thread, so onDownloadResponse and
                // FileDownloader receive the response off the main thread.
                OkHttpClient okHttpClient = new OkHttpClient();
                Request request = new Request.Builder().url(url).build();
                okHttpClient.newCall(request)
                        .enqueue(new okhttp3.Callback() {
                            @Override
                            public void onFailure(Call call, IOException e) {
                            }

                            @Override
                            public void onResponse(Call call, Response response) throws IOException {
                                onDownloadResponse(url, response);
                            }
                        });

            }
        });
    }


    /**
     * Each call builds and loads a new banner sized to the screen width by 100, with refresh set
     * to 30 and 30. A received ad is added to bannerContainer through runOnUiThread, so a listener
     * call on another thread can still touch views. A click removes the banner and hides the
     * container.
     */
    public void showBannerAd() {
        final BannerView banner = new BannerView(this, "YOUR_BANNER_AD_ID", 1, DeviceUtils.getScreenWidth(this), 100, true);
        banner.setAdListener(new AbstractBannerADListener() {
            @Override
            public void onADReceiv() {
                super.onADReceiv();
                Logger.log("load_banner", " banner receive");
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        bannerContainer.addView(banner);
                        bannerContainer.setVisibility(View.VISIBLE);
                    }
                });
            }

            @Override
            public void onNoAD(int errorCode) {
                super.onNoAD(errorCode);
                Logger.log("load_banner", " banner onNoAD");
            }

            @Override
            public void onADExposure() {
                super.onADExposure();
            }

            @Override
            public void onADClicked() {
                super.onADClicked();
                Logger.log("load_banner", " banner onADClicked");
                bannerContainer.removeAllViews();
                bannerContainer.setVisibility(View.GONE);
            }

            @Override
            public void onADClosed() {
                super.onADClosed();
            }

            @Override
            public void onADOpenOverlay() {
                super.onADOpenOverlay();
            }

            @Override
            public void onADCloseOverlay() {
                super.onADCloseOverlay();
            }

            @Override
            public void onADLeftApplication() {
                super.onADLeftApplication();
            }

            @Override
            public void onADLoadFail(int errorCode) {
                super.onADLoadFail(errorCode);
            }
        });

        banner.setRefresh(30, 30);
        banner.loadAD();
    }

    /**
     * Hands the open OkHttp response and this activity's handler to FileDownloader, which reads
     * the body.
     */
    public void onDownloadResponse(String url, Response response) {
        FileDownloader.download(this, handler, url, response);
    }

    // 请求活动奖励，成功后提示获得的分数
    public void requestActivityAward(int activityType, String url, String jsVersion, String jsonParams) {
        // Only the first element of a non-empty result array is used. Its title and score, -1 when
        // absent, go to the main thread as MSG_POP_AWARD_TOAST; an error is only logged.
        ApiClient.getInstance().loadActivityAward(this, activityType, url, jsVersion, jsonParams, new ResultCallback() {
            @Override
            public void onError(int code, String msg) {
                Logger.log("load_ad_pop_activity", " code " + code);
            }

            @Override
            public void onSuccess(JSONArray data) {
                if (data != null && data.length() > 0) {
                    try {
                        JSONObject item = data.getJSONObject(0);
                        String title = JsonUtils.getString(item, "title", "");
                        int score = JsonUtils.getInt(item, "score", -1);
                        Message message = handler.obtainMessage();
                        message.what = MSG_POP_AWARD_TOAST;
                        Bundle bundle = new Bundle();
                        bundle.putString("title", title);
                        bundle.putInt("score", score);
                        message.setData(bundle);
                        handler.sendMessage(message);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        });
    }


    /**
     * The page reports an image URL through PageJsBridge; a non-null value is stored and opens the
     * download popup, and null shows a short "null" toast.
     */
    private void bindJsCallback(PageJsBridge pageJsBridge) {
        contentListener = new com.zentenor.xwkd.callback.StringCallback() {
            @Override
            public void onResult(String value) {
                imageUrl = value;
                if (imageUrl != null) {
                    showDownloadImagePopup();

                } else {
                    Toast.makeText(NewsActivity.this, "null", Toast.LENGTH_SHORT).show();
                }
            }
        };
        pageJsBridge.setImageDownloader(contentListener);
    }


    /**
     * Runtime permissions exist from API 23 on. There, any denied permission is requested under
     * REQUEST_SAVE_IMAGE_PERMISSION and the save resumes in onRequestPermissionsResult; older
     * versions save at once.
     */
    private void requestSaveImage() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            String[] permissions = PermissionChecker.getInstance().getDeniedPermissions(this);
            if (permissions != null && permissions.length > 0) {
                PermissionChecker.getInstance().requestPermissions(this, permissions, REQUEST_SAVE_IMAGE_PERMISSION);
            } else {
                saveImage();
            }
        } else {
            saveImage();
        }
    }

    /**
     * Does nothing without an image URL. After the download it shows a toast and sends the path as
     * MSG_IMAGE_SAVED, so the handler registers the file in the media store.
     */
    private void saveImage() {
        if (imageUrl != null) {
            FileDownloader.download(getApplicationContext(), imageUrl, new FileDownloader.DownloadCallback() {
                @Override
                public void onDownloaded(String path) {
                    Toast.makeText(NewsActivity.this, "图片已保存", Toast.LENGTH_LONG).show();
                    Message message = Message.obtain();
                    message.obj = path;
                    message.what = MSG_IMAGE_SAVED;
                    handler.sendMessage(message);
                }
            });
        }
    }

    /**
     * Request code 119 is matched in onActivityResult, which either loads the chosen URL or
     * refreshes the bookmark button.
     */
    private void openBookmarksHistory() {
        Intent intent = new Intent(this, BookmarksHistoryActivity.class);
        startActivityForResult(intent, 119);
        overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);

    }

    /**
     * Passes -1L as the bookmark id with the current title and URL; request code 133 makes
     * onActivityResult recheck the bookmark state.
     */
    private void openEditBookmark() {
        Intent intent = new Intent(this, EditBookmarkActivity.class);
        intent.putExtra("EXTRA_ID_BOOKMARK_ID", -1L);
        intent.putExtra("EXTRA_ID_BOOKMARK_TITLE", bookmarkTitle);
        intent.putExtra("EXTRA_ID_BOOKMARK_URL", bookmarkUrl);
        startActivityForResult(intent, 133);
    }

    private void openSettings() {
        Intent intent = new Intent(this, SettingsActivity.class);
        startActivity(intent);
    }


    /**
     * Starts a new thread per call with a DownloadTask; a null or empty URL starts nothing.
     */
    public void addHistory(String title, String url, String folder) {
        if (url != null && url.length() > 0) {
            new Thread(new com.zentenor.xwkd.tasks.DownloadTask(this, title, url, folder)).start();
        }
    }


    // 奖励气泡动画
    private void initBubbleAnimation() {
        // The 45 dp left margin is converted to pixels for the device, for example 90 px at
        // density 2. The AnimationDrawable is taken from the background set just before.
        bubbleView = (ImageView) findViewById(R.id.animation_bubble);
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) bubbleView.getLayoutParams();
        int margin = DensityUtils.dpToPx(this, 45.0F);
        lp.leftMargin = margin;
        bubbleView.setLayoutParams(lp);
        bubbleView.setBackgroundResource(R.drawable.bubble_animation);
        bubbleAnimation = (AnimationDrawable) bubbleView.getBackground();
    }

    public void showBubble() {
        bubbleView.setVisibility(View.VISIBLE);
        bubbleAnimation.start();
    }

    public void hideBubble() {
        bubbleView.setVisibility(View.GONE);
        bubbleAnimation.stop();
    }

    /**
     * The back key is always consumed and routed to goBack, so it never closes the activity
     * directly.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result;

        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK: {
                result = true;
                goBack();
            }
            break;

            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }


    /**
     * An open tools menu is closed first. Otherwise the WebView steps back in history, or, with no
     * history, the linger detector is stopped and the activity finishes. The close button is
     * updated after either step.
     */
    private void goBack() {
        if (toolsPopup != null && toolsPopup.isShowing()) {
            toolsPopup.hide();

        } else {
            if (webView.canGoBack()) {
                webView.goBack();
            } else {
                webViewClient.getLingerDetector().setStoped(true);
                finish();
            }
            updateBackButton();
        }
    }


    /**
     * The pattern comes from the "regx_news2" user preference and must match the whole URL,
     * because matches() is used. A match shows the bookmark and text-size controls and sets the
     * bookmark icon, and no match hides them. An invalid pattern makes Pattern.compile throw
     * PatternSyntaxException.
     */
    public void onPageStart(String url) {
        String regx = AppPrefs.getUserPrefs(this).getString("regx_news2", "");
        Log.i("regx_news", "onPageStart: " + regx);

        Pattern pattern = Pattern.compile(regx);
        Matcher m = pattern.matcher(url);
        if (m.matches()) {
            collectButton.setVisibility(View.VISIBLE);
            textSizeSetting.setVisibility(View.VISIBLE);
            if (BrowserUtils.isBookmarked(url, this)) {
                updateCollectButton(false);
            } else {
                updateCollectButton(true);
            }
        } else {
            collectButton.setVisibility(View.GONE);
            textSizeSetting.setVisibility(View.GONE);
        }
        refreshButton.setImageResource(R.drawable.close_new);
    }


    public void resetRefreshIcon() {
        // 恢复刷新按钮图标
        refreshButton.setImageResource(R.drawable.fresh_new);
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // This branch returns without calling the superclass, unlike the other request codes.
        if (requestCode == REQUEST_PERMISSIONS) {
            int error = 0;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    error++;
                }
            }
            if (error > 0) {
                Toast.makeText(NewsActivity.this, R.string.need_permission, Toast.LENGTH_LONG).show();
            }
        } else {
            // Reached from MSG_REQUEST_SHAKE_PERMISSION. If no result is PERMISSION_DENIED, the
            // device token is registered with the app; otherwise a toast asks for the permission.
            if (requestCode == MSG_CHECK_SHAKE) {
                int error = 0;
                for (int i = 0; i < grantResults.length; i++) {
                    if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                        error++;
                    }
                }
                if (error > 0) {
                    Toast.makeText(NewsActivity.this, R.string.need_permission, Toast.LENGTH_LONG).show();
                } else {
                    String regId = DeviceBean.getInstance().getDeviceTokenOriginal();
                    BrowserApp.getInstance().registerDevice(regId);

                }
            } else if (requestCode == REQUEST_SAVE_IMAGE_PERMISSION) {
                // Only the write-storage permission is checked here, directly, rather than through
                // grantResults.
                if (ContextCompat.checkSelfPermission(NewsActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                        == PackageManager.PERMISSION_GRANTED) {
                    saveImage();
                } else {
                    Toast.makeText(NewsActivity.this, R.string.need_permission, Toast.LENGTH_LONG).show();
                }
            }
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }


    /**
     * Whenever the activity comes back to the foreground while its intent has the search action,
     * the search is loaded again, with the keyword but without the "from" part used by
     * handleIntent.
     */
    @Override
    protected void onRestart() {
        super.onRestart();
        Intent intent = getIntent();
        if ("https://m.baidu.com/".equals(intent.getAction())) {
            String url = "https://m.baidu.com/s?word=" + intent.getStringExtra("EXTRA_MISSION_SEARCH_KEYWORD");
            webView.loadUrl(url);
        }
    }


    /**
     * 监听回调
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // For 119, BOOK_OR_HISTORY 1 with a URL loads that URL, and 0 rechecks the bookmark state;
        // a null data intent does nothing. For 133, the bookmark state is always rechecked.
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 119) {
            Logger.log("newsActivity", " data " + data);
            if (data != null) {
                Logger.log("newsActivity", " data " + " code " + data.getIntExtra("BOOK_OR_HISTORY", -1));
                if (data.getIntExtra("BOOK_OR_HISTORY", -1) == 1 && data.getStringExtra("EXTRA_ID_URL") != null) {
                    webView.loadUrl(data.getStringExtra("EXTRA_ID_URL"));
                } else if (data.getIntExtra("BOOK_OR_HISTORY", -1) == 0) {
                    if (BrowserUtils.isBookmarked(getBookmarkUrl(), this)) {
                        updateCollectButton(false);
                    } else {
                        updateCollectButton(true);
                    }
                }
            }
        } else if (requestCode == 133) {
            Logger.log("newsActivity", " OPEN_ADD_BOOKMARK ");
            if (BrowserUtils.isBookmarked(getBookmarkUrl(), this)) {
                updateCollectButton(false);
            } else {
                updateCollectButton(true);
            }
        }
    }


    private void showProgress(Activity activity) {
        if (!activity.isFinishing() && !progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    /**
     * Called from onResume; it checks isFinishing and whether the dialog is showing, so dismiss
     * only runs on a showing dialog.
     */
    private void dismissProgress() {
        if (progressDialog != null && !isFinishing() && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }


    public void showDownloadImagePopup() {
        if (downloadImagePopup != null && !isFinishing()) {
            downloadImagePopup.showWithUrl(bottomBar, imageUrl);
        }
    }


    /**
     * Calls the page's changeFontsize function with -1, 0 or 1, marks that step in the popup and
     * stores it under "text_size".
     */
    public void applyTextSize(int textSize) {
        webView.loadUrl("javascript:changeFontsize(" + textSize + ")");
        textSizePopup.updateSelection(this, textSize);
        AppPrefs.getTextSizePrefs(this).edit().putInt("text_size", textSize).apply();
    }


    public void updateBackButton() {
        if (webView.canGoBack()) {
            closeButton.setVisibility(View.VISIBLE);
        } else {
            closeButton.setVisibility(View.GONE);
        }
    }

    /**
     * true shows the "add" icon with tag 1, false the "done" icon with tag 2; onCollectClick
     * relies on these two tag values.
     */
    private void updateCollectButton(boolean add) {
        if (add) {
            collectButton.setImageResource(R.drawable.collect_noun);
            collectButton.setTag(1);

        } else {
            collectButton.setImageResource(R.drawable.collect_done);

            collectButton.setTag(2);
        }
    }

    private void onCollectClick() {
        // The tag is always set as an int of 1 or 2 in this class, so the cast and the two cases
        // cover every click.
        if ((int) collectButton.getTag() == 1) {
            addBookmark();

        } else if ((int) collectButton.getTag() == 2) {
            removeBookmark();
        }
    }

    private void addBookmark() {
        // The URL is checked again before inserting, so an existing bookmark only shows a toast
        // and is not added twice.
        if (BrowserUtils.isBookmarked(bookmarkUrl, this)) {
            Toast toast = Toast.makeText(this, "已添加书签", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();

        } else {
            BookmarksProviderWrapper.insert(
                    getContentResolver(), -1L, bookmarkTitle, bookmarkUrl, true);

            Toast toast = Toast.makeText(this, "书签添加成功", Toast.LENGTH_SHORT);
            toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
            toast.show();
            updateCollectButton(false);
        }
    }

    private void removeBookmark() {
        // Deletes by URL, then sets the button back to the "add" state.
        BookmarksProviderWrapper.deleteBookmarkByUrl(getContentResolver(), bookmarkUrl);
        updateCollectButton(true);
        Toast toast = Toast.makeText(this, "书签已删除", Toast.LENGTH_SHORT);
        toast.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.CENTER_VERTICAL, 0, 0);
        toast.show();
    }


    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent lets later getIntent calls, as in onRestart, see the newest
        // intent; handleIntent is not run again here.
        setIntent(intent);
    }


    /**
     * A kept WebView is resumed, its first video paused, detached from the layout, added to the
     * app-wide components list and given a timer, with pendingReload set. Once the list holds
     * three or more, the first entry is cleaned up. Example: two parked pages plus this one make
     * three, so the oldest is cleaned.
     */
    private void releaseWebView() {
        if (keepWebViewAlive) {
            webView.onResume();
            // 暂停页面中的视频
            webView.loadUrl("javascript:if(document.getElementsByTagName(\"video\").length != 0 ){\n" +
                    "        document.getElementsByTagName(\"video\")[0].pause();\n" +
                    "    }");
            webViewContainer.removeView(webView);
            BrowserApp.getInstance().components.add(webView);
            this.setPendingReload(true);
            this.webView.startTimer(this.getRetainWebView());
            // 清理最早保留的页面
            if (BrowserApp.getInstance().components.size() >= 3) {
                BrowserApp.getInstance().components.get(0).cleanup();
            }
        } else {
            webView.destroy();

        }
    }


    @Override
    protected void onDestroy() {
        // Removes the specific messages and then all callbacks and messages, including the delayed
        // 2000 ms and 3000 ms runnables posted by handleIntent, so none run after destruction.
        super.onDestroy();
        releaseWebView();
        hideBubble();
        handler.removeMessages(MSG_CHECK_SHAKE);
        handler.removeMessages(MSG_READ_AWARD);
        handler.removeMessages(MSG_SHAKE_AWARD_FAILED);
        handler.removeCallbacksAndMessages(null);
        BrowserApp.getInstance().welcomeAdImage = "";
    }


    @Override
    protected void onPause() {
        super.onPause();
        // Pauses the WebView with the activity, and onResume resumes it.
        webView.onPause();
        resumed = false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        dismissProgress();
        webView.onResume();
        resumed = true;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on every focus change: the text-size icon is visible only while its popup is
        // showing, and invisible otherwise.
        if (textSizePopup.isShowing()) {
            textSizeButton.setVisibility(View.VISIBLE);
        } else {
            textSizeButton.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public void onTrimMemory(int level) {
        super.onTrimMemory(level);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores awardMode under "mode", and restore reads it back, so the reward toasts keep
        // their mode across recreation.
        outState.putInt("mode", awardMode);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        awardMode = savedInstanceState.getInt("mode");
        super.onRestoreInstanceState(savedInstanceState);
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setTitleView(String title) {
        this.titleView.setText(title);
    }

    public String getBookmarkTitle() {
        return bookmarkTitle;
    }

    public void setBookmarkTitle(String bookmarkTitle) {
        this.bookmarkTitle = bookmarkTitle;
    }

    public String getBookmarkUrl() {
        return bookmarkUrl;
    }

    public void setBookmarkUrl(String bookmarkUrl) {
        this.bookmarkUrl = bookmarkUrl;
    }

    public String getNewsUrl() {
        return newsUrl;
    }

    public View getBottomBar() {
        return bottomBar;
    }

    public ImageView getToolsButton() {
        return toolsButton;
    }

    public int getAwardMode() {
        return awardMode;
    }

    public void setAwardMode(int awardMode) {
        this.awardMode = awardMode;
    }

    public Handler getHandler() {
        return handler;
    }

    public boolean getShakeMode() {
        return shakeMode;
    }

    public void setShakeMode(boolean shakeMode) {
        this.shakeMode = shakeMode;
    }

    public SwipeWebView getWebView() {
        return webView;
    }

    public boolean getPendingReload() {
        return pendingReload;
    }

    public void setPendingReload(boolean pendingReload) {
        this.pendingReload = pendingReload;
    }

    public boolean getRetainWebView() {
        return retainWebView;
    }

    public void setRetainWebView(boolean retainWebView) {
        this.retainWebView = retainWebView;
    }
}
