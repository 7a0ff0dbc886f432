/*
 * Hosts the mission web page in a WebView whose script reaches the app through a MissionJsBridge
 * registered as "android". After a NovelSdk login it can instead show a novel reader WebView.
 * onCreate builds the handler, the WebView, the user fields and the views in that order, then the
 * uploader, and only then acts on the intent action. WebView callbacks, FileDownloader and
 * permission requests send their UI work to MissionHandler, and other classes reach it through
 * getHandler. Picked images become upload tasks; when onAllTaskEnd reports that all of them have
 * ended, the progress cover is hidden and the page reloads.
 */
package com.zentenor.xwkd.activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.DownloadListener;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.valvorix.ad.sdk.JavaScriptAdSupport;

import com.zentenor.xwkd.BrowserApp;
import com.zentenor.xwkd.R;
import com.zentenor.xwkd.config.AppConfig;
import com.zentenor.xwkd.bridge.MissionJsBridge;
import com.zentenor.xwkd.bridge.ToastBridge;
import com.zentenor.xwkd.callback.BooleanCallback;
import com.zentenor.xwkd.controllers.AppStateManager;
import com.zentenor.xwkd.controllers.UploadManager;
import com.zentenor.xwkd.fragments.IndividuationFragment;
import com.zentenor.xwkd.model.bean.DeviceBean;
import com.zentenor.xwkd.util.ApiClient;
import com.zentenor.xwkd.util.AppInfo;
import com.zentenor.xwkd.util.AppPrefs;
import com.zentenor.xwkd.util.AppStateUtil;
import com.zentenor.xwkd.util.BrowserUtils;
import com.zentenor.xwkd.util.FileDownloader;
import com.zentenor.xwkd.util.Logger;
import com.zentenor.xwkd.util.PermissionChecker;
import com.zentenor.xwkd.util.StringUtils;
import com.zentenor.xwkd.util.UploadUtil;
import com.zentenor.xwkd.view.UpdatePopup;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.List;
import java.util.Timer;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.HttpUrl;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import pear.cn.imagepicker.bean.ImageItem;
import pear.cn.imagepicker.ui.ImageGridActivity;
import pear.cn.okmainpart.okserver.OkUpload;
import pear.cn.okmainpart.okserver.task.XExecutor;
import pear.com.novelsdk.NovelSdk;
import pear.com.novelsdk.listener.OnLoginListener;
import pear.com.novelsdk.listener.OnWebListenState;

public class MissionActivity extends BaseActivity implements XExecutor.OnAllTaskEndListener{
    private WebView webView;
    private RelativeLayout goHomeButton;//回到我的
    private RelativeLayout errorLayout;// 页面加载失败显示
    private TextView setNetworkText;//加载失败去设置网络接口
    private RelativeLayout titleBar; //title
    private TextView clearMessageText; //清除消息标签
    private TextView titleText;
    /**
     * Exposed to page script under the name android; it is created in initWebView with this
     * activity.
     */
    private MissionJsBridge jsBridge;
    private RelativeLayout recruitEnterLayout;//招募进入按钮

    /**
     * Shared client taken from ApiClient in onCreate.
     */
    private OkHttpClient httpClient;
    /**
     * True from onResume until the next onPause.
     */
    private boolean resumed;

    /**
     * Request and message codes. REQUEST_DOWNLOAD_PERMISSION is also used by UpdateActivity, and
     * MSG_OPEN_APK and MSG_BACK_URL are handled in MissionHandler.
     */
    public static final int REQUEST_UPLOAD = 123;
    public static final int REQUEST_DOWNLOAD_PERMISSION = 124;
    public static final int REQUEST_ALERT_WINDOW = 155;
    public static final int MSG_OPEN_APK = 157;//安装
    public static final int MSG_BACK_URL = 158;
    /**
     * MissionHandler asks for denied permissions under PERMISSION_REQUEST_CODE, and
     * onRequestPermissionsResult checks the answers.
     */
    private static final int MSG_REQUEST_PERMISSIONS = 120;
    private static final int PERMISSION_REQUEST_CODE = 122;

    /**
     * User identity loaded by initUserInfo; userId and phoneDid are passed with each uploaded
     * image.
     */
    private String userId;
    private String phoneDid;
    private String userKey;
    private String raver;
    /**
     * Set by pickImages and read in onActivityResult when the picked images are queued, so they
     * hold the values of the most recent pickImages call.
     */
    private int uploadWidth;
    private int uploadHeight;
    private int uploadIndex;
    private String uploadFolder;

    private WebViewClient webViewClient;
    private WebChromeClient chromeClient;
    /**
     * MissionHandler created first in initData, because the WebView client and the download path
     * post to it.
     */
    private Handler handler;

    private Timer timer;

    private RelativeLayout uploadProgressLayout;
    /**
     * Uploader shared through UploadManager; it may be null, so each use checks it first.
     */
    private OkUpload uploader;



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must exist before initData looks up its views.
        inflateView(R.layout.activity_mission);
        BrowserUtils.setStatusBarColor(this, R.color.titleBg2);

        httpClient = ApiClient.getInstance().getClient();

        // Must run before handleIntent, which loads into webView or fills novelContainer.
        initData();
        initUploader();
        handleIntent();
    }

    /**
     * Opens what the sender put in the action: the novel (URL_USER_NOVEL_CWG), logged in with the app's channel and
     * user, or else the mission page of that URL.
     */
    private void handleIntent() {
        // The action string carries either the novel marker or a URL to load; a null or empty
        // action loads nothing.
        String action = getIntent().getAction();
        if ("URL_USER_NOVEL_CWG".equals(action)) {
            loginNovel(AppInfo.getManifestMetaData(this, "UMENG_CHANNEL"), AppPrefs.getUserId(this));
        } else if (!StringUtils.isEmpty(action)) {
            webView.loadUrl(action);
        }
    }
    /**
     * Holds the novel WebView; the recruit fragment is also added into this container.
     */
    private RelativeLayout novelContainer;
    private WebView novelWebView;
    /**
     * Created in initViews and dismissed in onDestroy.
     */
    ProgressDialog progressDialog;
    /**
     * Builds the novel WebView from the login data inside a post to novelContainer, so the work
     * runs on the UI thread. The view fills the container and page script gets a ToastBridge under
     * the name jsResource.
     */
    private void loadNovel(String loginData) {
        novelContainer.post(new Runnable() {
            @Override
            public void run() {
                novelWebView = NovelSdk.Instance().NovelWebView(MissionActivity.this,loginData, new OnWebListenState() {
                    @Override
                    public void onPageStarted(WebView view, String url, Bitmap favicon) {
                        Logger.log("load_novel", " onPageStarted url " + url);
                    }

                    @Override
                    public void onPageFinished(WebView view, String url) {
                        Logger.log("load_novel", " onPageFinished url " + url);
                        // Each novel page that finishes loading gets the app-wide script injected.
                        injectScript(view);
                    }

                    @Override
                    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {

                    }

                    @Override
                    public void shouldOverrideUrlLoading(WebView view, String url) {
                        Logger.log("load_novel", " shouldOverrideUrlLoading url " + url);
                    }
                });
                // The SDK may return no view, and then nothing is added to the container.
                if (novelWebView == null) {
                    Logger.log("load_novel", " webView==null");
                    return;
                }
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT);
                        novelWebView.setLayoutParams(layoutParams);
                        novelContainer.addView(novelWebView);
                            novelWebView.addJavascriptInterface(new ToastBridge(MissionActivity.this),"jsResource");
                    }
                });
    }

    /**
     * Runs the script held in BrowserApp.eclJs in the given page: evaluateJavascript on KitKat and
     * later, otherwise a javascript: URL. A null or empty script does nothing, and the returned
     * value is discarded.
     */
    private void injectScript(WebView webView) {
        if (!TextUtils.isEmpty(BrowserApp.getInstance().eclJs)) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                webView.evaluateJavascript(BrowserApp.getInstance().eclJs, new ValueCallback() {
                    @Override
                    public void onReceiveValue(Object o) {
                        onResult((String) o);
                    }
                    public void onResult(String value) {
                    }
                });
            }
            else {
                webView.loadUrl(String.format("javascript:%s", BrowserApp.getInstance().eclJs));
            }
        }
    }

    /**
     * Logs the user into NovelSdk with the channel and user id. Only OnLoginViewSuccess goes on,
     * passing its data to loadNovel; a failure shows the SDK's message in a long toast, and cancel
     * or logout are ignored.
     */
    private void loginNovel(String channel,String userId){
        NovelSdk.Instance().Login(MissionActivity.this,true, channel, "", userId, "4", "4", "", new OnLoginListener() {
            @Override
            public void OnLoginSuccess(String data) {
                Logger.log("load_novel", " OnLoginSuccess s " + data);
            }

            @Override
            public void OnLoginViewSuccess(String data) {
                Logger.log("load_novel", " OnLoginViewSuccess obj " + data);
                loadNovel(data);
            }

            @Override
            public void OnLoginFail(String data) {
                Logger.log("load_novel", " OnLoginFail s " + data);
                Toast.makeText(MissionActivity.this, data, Toast.LENGTH_LONG).show();
            }

            @Override
            public void OnLoginCancel() {

            }

            @Override
            public void OnLogOut() {

            }
        });
    }

    /**
     * The handler must exist before any WebView callback can post to it, and initWebView sets
     * webView before initViews shows or hides it by network state.
     */
    private void initData(){
        handler = new MissionHandler(this);

        initWebView();
        initUserInfo();
        initViews();
    }
    private void initUserInfo() {
        // Missing user_key or raver prefs become empty strings.
        userId = AppPrefs.getUserId(this);
        phoneDid = DeviceBean.getInstance().getPhoneDid();
        userKey = AppPrefs.getUserPrefs(this).getString("user_key", "");
        raver = AppPrefs.getUserPrefs(this).getString("raver", "");
    }

    private void initWebView() {
        chromeClient = new WebChromeClient() {
            @Override
            public boolean onCreateWindow(WebView view, boolean isDialog,
                                          boolean isUserGesture, Message resultMsg) {
                // Load the link target in this WebView instead of a new window
                Message href = view.getHandler().obtainMessage();
                // requestFocusNodeHref fills the message's data with the focused link, and its url
                // entry is loaded in the current WebView.
                webView.requestFocusNodeHref(href);
                String url = href.getData().getString("url");
                webView.loadUrl(url);
                // The default WebChromeClient returns false, so no new window is opened.
                return super.onCreateWindow(view, isDialog, isUserGesture, resultMsg);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        };
        webViewClient = new WebViewClient() {
            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                // Shows or hides the clear-messages label before the page renders.
                updateMessageBadge(url);
                Logger.log("load_js_activityjs", "  onPageStarted url " + url);
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Logger.log("load_js_activityjs", " onPageFinished " + url);
                // StringUtils maps the page URL to an extra script URL; when there is one, it is
                // added as a script tag at the end of the body.
                String jsUrl = StringUtils.getJsUrl(MissionActivity.this, url);
                Logger.log("load_js_activityjs", " jsurl " + jsUrl);
                if (!StringUtils.isEmpty(jsUrl)) {
                    String js = "var newscript = document.createElement(\"script\");";
                    js += "newscript.src=\"" + jsUrl + "\";";
                    js += "document.body.appendChild(newscript);";
                    BrowserUtils.executeJs(view, js);
                }
            }
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                boolean overridden = true;
                Logger.log("load_novel", " one shouldOverrideUrlLoading " + url);
                if (url.startsWith("http") || url.startsWith("https")) {
                    // A URL containing .apk anywhere goes to the update popup and is not loaded.
                    if (url.contains(".apk")) {
                        final Message openApk = handler.obtainMessage();
                        openApk.what = MSG_OPEN_APK;
                        Bundle bundle = new Bundle();
                        bundle.putString("url", url);
                        openApk.setData(bundle);
                        // The message is sent 200 ms later instead of being handled inside the
                        // callback.
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                handler.sendMessage(openApk);
                            }
                        }, 200);
                    } else {
                        overridden = super.shouldOverrideUrlLoading(view, url);
                    }
                } else {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        // NEW_TASK with SINGLE_TOP starts the outside app in its own task and
                        // reuses an instance already on top.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        startActivity(intent);
                    } catch (Exception e) {
                        e.printStackTrace();
                        overridden = false;
                    }
                }
                return overridden;
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Switches to the error layout; tapping it reloads the page and switches back.
                errorLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
            }
        };
        webView = (WebView) findViewById(R.id.wv_misson);
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(chromeClient);
        // WebView 的WebSettings配置
        WebSettings settings = webView.getSettings();
        // Zoom and user agent come from saved prefs, with MEDIUM and AppConfig.userAgentDefault as
        // the fallbacks. valueOf throws if the saved zoom name is not a ZoomDensity constant.
        settings.setDefaultZoom(WebSettings.ZoomDensity.valueOf(AppStateManager.getInstance().getPrefs().getString("DefaultZoomLevel", WebSettings.ZoomDensity.MEDIUM.toString())));
        settings.setUserAgentString(AppStateManager.getInstance().getPrefs().getString("BrowserUserAgent", AppConfig.userAgentDefault));
        settings.setUseWideViewPort(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptEnabled(true);// 开启 JavaScript 支持
        settings.setAppCachePath("file:///android_asset/");// 设置缓存路径
        settings.setAppCacheEnabled(true);// 开启缓存机制
        settings.setSupportZoom(true);// 支持缩放
        settings.setDomStorageEnabled(true);// 开启 DOM storage API 功能
        settings.setAppCacheMaxSize(8 * 1024 * 1024);
        settings.setAllowFileAccess(true);
        settings.setDatabaseEnabled(true);
        settings.setSupportMultipleWindows(true);

        String ua = PreferenceManager.getDefaultSharedPreferences(this)
                .getString("ua_maque", "Mozilla/5.0 (Linux; wv) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/49.0.2623.105 Mobile Safari/537.36");
        String extraAgent = AppInfo.getAppVersionCode() + " " + AppInfo.getManifestMetaData(this, "UMENG_CHANNEL");
        // The agent is the one set above, then the ua_maque pref or its default, then the version
        // code, a space and the channel, with no separator between the first two parts. For
        // example, agent A, ua B, version 12 and channel ch give "AB12 ch".
        settings.setUserAgentString(settings.getUserAgentString() + ua + extraAgent);
        webView.requestFocus();
        webView.setLongClickable(true);
        webView.setScrollbarFadingEnabled(true);
        webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        webView.setDrawingCacheEnabled(true);
        //删除已经存在的android对象
        jsBridge = new MissionJsBridge(this);
        webView.removeJavascriptInterface("android");
        //添加新的android对象
        webView.addJavascriptInterface(jsBridge, "android");
        // Ad script support is attached only when getDeniedPermissions returns null.
        if (PermissionChecker.getInstance().getDeniedPermissions(this) == null) {
            new JavaScriptAdSupport(webView);
        }
        webView.setBackgroundColor(Color.TRANSPARENT); // 设置背景色
        webView.setTag(0);
        webView.setBackgroundResource(R.drawable.load_noun);
        webView.setHorizontalScrollBarEnabled(false);
        // Fetches the URL with its own OkHttpClient and passes the open response to FileDownloader
        // on OkHttp's callback thread. A failed request is dropped without a message.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(final String url, final String userAgent, final String contentDisposition,
                                        final String mimetype, final long contentLength) {
                Logger.log("load_web_file", " url " + url + " user agent " + userAgent + " contentDisposition " +
                        contentDisposition + " mimetype " + mimetype + " contentLength " + contentLength);
                // Only http and https links can be fetched; a blob or data link is not downloaded.
                if (HttpUrl.parse(url) == null) {
                    return;
                }
                Request request = new Request.Builder()
                        .url(url)
                        .build();
                new OkHttpClient().newCall(request).enqueue(new Callback() {
                    @Override
                    public void onFailure(Call call, IOException e) {

                    }

                    @Override
                    public void onResponse(Call call, Response response) throws IOException {
                        downloadApk(url, response);
                    }
                });
            }
        });
    }

    /**
     * Called from the OkHttp callback thread; FileDownloader also receives this activity's
     * handler.
     */
    public void downloadApk(final String url, final Response response) {
        FileDownloader.download(this, handler, url, response);
    }
    /**
     * Shows the clear label only on messageCenter.html, and only when msgcount in the user prefs
     * is above zero; any other page hides it. For example, msgcount 3 on messageCenter.html shows
     * it, and 0 hides it.
     */
    private void updateMessageBadge(String url) {
        if (url.contains("messageCenter.html")) {
            SharedPreferences sp = AppPrefs.getUserPrefs(this);
            int count = sp.getInt("msgcount", 0);
            if (count > 0) {
                clearMessageText.setVisibility(View.VISIBLE);
                return;
            }
        }
        clearMessageText.setVisibility(View.GONE);
    }
    private void initViews(){
        novelContainer = (RelativeLayout) findViewById(R.id.mission_container_rl);
        progressDialog=new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.login_jump));

        errorLayout = (RelativeLayout) findViewById(R.id.missionOnError);
        goHomeButton = (RelativeLayout) findViewById(R.id.mission_gohome);
        goHomeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                MissionActivity.this.finish();
            }
        });
        setNetworkText = (TextView) findViewById(R.id.textViewSetNetWork);
        setNetworkText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(Settings.ACTION_SETTINGS));
            }
        });

        titleBar = (RelativeLayout) findViewById(R.id.rl_misson_title);
        titleText = (TextView) findViewById(R.id.tv_misson_title);
        clearMessageText = (TextView) findViewById(R.id.tv_meassage_clear);
        recruitEnterLayout = (RelativeLayout) findViewById(R.id.recruit_manager_enter);
        recruitEnterLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // 招募: the user's recruit page, showing the user id as the code a recruit enters
                Bundle args = new Bundle();
                args.putString("codeNumber", AppPrefs.getUserId(MissionActivity.this));
                IndividuationFragment recruitPage = new IndividuationFragment();
                recruitPage.setArguments(args);
                getSupportFragmentManager().beginTransaction().add(R.id.mission_container_rl, recruitPage)
                        .addToBackStack(null).commit();
            }
        });
        clearMessageText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Confirming calls ApiClient.markSystemMessagesRead; on success the page reloads
                // through webView.post so the reload runs on the UI thread.
                DialogInterface.OnClickListener clearListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        ApiClient.markSystemMessagesRead(MissionActivity.this, new BooleanCallback(){
                            @Override
                            public void onChanged(Boolean success) {
                                if(success){
                                    webView.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            webView.reload();
                                        }
                                    });
                                }
                            }
                        });
                    }
                };
                AppInfo.showYesNoDialog(MissionActivity.this, R.drawable.tool_icon_massage, R.string.user_message_clear, R.string.user_message_confirm, clearListener);
            }
        });
        errorLayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                webView.reload(); //重新载入
                errorLayout.setVisibility(View.GONE);
                webView.setVisibility(View.VISIBLE);
            }
        });
        // Opens on the error layout when there is no network at start.
        if (AppStateUtil.isNetworkAvailable(this)) {
            webView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        } else {
            errorLayout.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
        }

        uploadProgressLayout = (RelativeLayout) findViewById(R.id.mission_upload_progress_rl);
        uploadProgressLayout.setVisibility(View.GONE);
        // The cover is clickable and its listener does nothing, so it takes the taps while an
        // upload runs.
        uploadProgressLayout.setEnabled(true);
        uploadProgressLayout.setClickable(true);
        uploadProgressLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // do nothing
            }
        });
    }

    public TextView getTitleView() {
        return titleText;
    }


    /**
     * Counts the denials for PERMISSION_REQUEST_CODE, and one or more show a single toast. An
     * empty result array or any other request code shows nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if(requestCode==PERMISSION_REQUEST_CODE){
            int refuseCount = 0;
            for(int i = 0; i < grantResults.length; i++){
                if(grantResults[i] != PackageManager.PERMISSION_GRANTED){
                    refuseCount++;
                }
            }
            if(refuseCount>0){
                Toast.makeText(this, R.string.need_permission, Toast.LENGTH_LONG).show();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed; other keys get the default handling.
        switch (keyCode) {
        case KeyEvent.KEYCODE_BACK:
            handleBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
    /**
     * Back pops a fragment such as the recruit page first. Otherwise it goes back in web history
     * when the WebView is shown and has history, and if neither applies it finishes with a fade.
     */
    private void handleBack(){
        if (getSupportFragmentManager().popBackStackImmediate()) {
            return;
        }
        if (webView.canGoBack() && webView.getVisibility() == View.VISIBLE) {
            webView.goBack(); //  返回上个页面
        } else {
            finish();
            overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
        }

    }

    /**
     * Posts to the title view, so it can be called from any thread.
     */
    public void setTitleText(final String text) {
        titleText.post(new Runnable() {
            @Override
            public void run() {
                titleText.setText(text);
            }
        });
    }

    public void requestAlertPermission() {
        // PermissionChecker receives the handler; MissionHandler's case 1 opens the overlay
        // settings screen under REQUEST_ALERT_WINDOW.
        PermissionChecker.getInstance().requestOverlayPermission(this, handler);
    }

    /**
     * Opens the image picker (request 100); the picked images are uploaded in the given size into the given folder.
     */
    public void pickImages(int width, int height, String folder) {
        uploadWidth = width;
        uploadHeight = height;
        uploadFolder = folder;
        // Posted to the handler so the picker starts on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                startActivityForResult(new Intent(MissionActivity.this, ImageGridActivity.class), 100);
            }
        });
    }

    /**
     * Uploads start only for request 100 with result code 1004 and non-null data. Request 1008
     * does nothing, and REQUEST_ALERT_WINDOW only logs.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 1008) {
            // nothing to do for this request code
        } else if (requestCode == REQUEST_ALERT_WINDOW) {
            Logger.log("alertwindow", " ASK_ALERT_REQUEST_CODE ");
        } else {
            if (resultCode == 1004) { // 返回图片的request_code code
                if (data != null && requestCode == 100) {
                    // 返回的图片列表
                    List<ImageItem> images = (List<ImageItem>) data.getSerializableExtra("extra_result_items");
                    Logger.log("integralUpload", " image size " + images.size());
                    // Each image is queued with its list index, using the size and folder stored
                    // by pickImages; then all tasks start and the cover appears.
                    for (int i = 0; i < images.size(); i++) {
                        ImageItem item = images.get(i);
                        Logger.log("integralUpload", " image " + i + "  " + item.path);
                        UploadUtil.uploadImage(item, userId, phoneDid, uploadWidth, uploadHeight, uploadFolder, i);
                    }
                    if(uploader != null){
                        uploader.startAll();
                    }
                    uploadProgressLayout.setVisibility(View.VISIBLE);
                } else {
                    Logger.log("integralUpload", " onActivityResult no data ");
                }
            }
        }
    }


    /**
     * Limits the shared uploader's pool to one core thread and registers this activity for the
     * callback when all tasks end; onDestroy removes that listener.
     */
    public void initUploader(){
        uploader= UploadManager.getInstance().getUploader();
        if(uploader!=null){
            uploader.getThreadPool().setCorePoolSize(1);
            uploader.addOnAllTaskEndListener(this);
        }
    }


    @Override
    public void onAllTaskEnd() {
        Toast.makeText(MissionActivity.this, "上传完成", Toast.LENGTH_LONG).show();
        Logger.log("integralUpload", " up load finish all ");
        if (uploader != null) {
            uploader.removeAll();
        }
        uploadProgressLayout.setVisibility(View.GONE);
        webView.reload();
    }


    /**
     * Requests storage permissions only on Android M and later, and only when PermissionChecker
     * lists some.
     */
    private void requestStoragePermission(){
        String[] permissions = PermissionChecker.getInstance().getStoragePermissions(this);
        if(permissions!=null&&permissions.length>0){
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
            }
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onResume() {
        // The WebView resumes before super.onResume and pauses after super.onPause.
        webView.onResume();
        super.onResume();
        resumed=true;
        
    }

    @Override
    public void onPause() {
        super.onPause();
        resumed=false;
        webView.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        progressDialog.dismiss();
        // The handler is cleared before the WebViews are destroyed, so no queued message or
        // delayed runnable reaches them.
        handler.removeCallbacksAndMessages(null);
        // 将WebView从父控件移除并释放
        if( webView != null ) {
            // Each WebView is blanked, cleared, detached from its parent and destroyed;
            // novelWebView exists only if a novel was loaded.
            webView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            webView.clearHistory();
            ((ViewGroup) webView.getParent()).removeView(webView);
            webView.destroy();
            webView = null;
        }
        if( novelWebView != null ) {
            novelWebView.loadDataWithBaseURL(null, "", "text/html", "utf-8", null);
            novelWebView.clearHistory();
            ((ViewGroup) novelWebView.getParent()).removeView(novelWebView);
            novelWebView.destroy();
            novelWebView = null;
        }
        // The uploader is shared, so this activity's listener is removed and its tasks are
        // cleared.
        if (uploader != null){
            uploader.removeOnAllTaskEndListener(this);
            uploader.removeAll();
        }
    }

    /**
     * Lets the bridge and other classes post work to this activity's main-thread handler.
     */
    public Handler getHandler() {
        return handler;
    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Handles UI work sent from WebView callbacks, downloads and permission requests on the looper
     * of the thread that built it, which is the main thread, since initData runs in onCreate.
     */
    public static class MissionHandler extends Handler {
        private WeakReference<Context> contextRef;
        private MissionActivity activity;

        public MissionHandler(Context context) {
            contextRef = new WeakReference<>(context);
            activity = (MissionActivity) contextRef.get();
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                // Shows an update popup for the apk URL unless the activity is finishing or the
                // popup is already showing.
                case MSG_OPEN_APK:
                    Bundle dataOne = msg.getData();
                    String url = dataOne.getString("url");
                    if (url != null) {
                        UpdatePopup popup = new UpdatePopup(activity,this,url);
                        if (!activity.isFinishing() && !popup.isShowing()) {
                            popup.showPopup(activity.getWebView(), activity);
                        }
                    }
                    break;
                // Loads back_url into the main WebView.
                case MSG_BACK_URL:
                    Bundle data = msg.getData();
                    String backUrl = data.getString("back_url");
                    activity.getWebView().loadUrl(backUrl);
					break;
                // Builds a download popup from the urlLoad, folder, fileName and noticeId entries,
                // with the same finishing and showing checks.
                case SparrowActivity.MSG_SHOW_DOWNLOAD_NOTICE:
                    Bundle udata = msg.getData();
                    String urlLoad=udata.getString("urlLoad");
                    String folder=udata.getString("folder");
                    String fileName=udata.getString("fileName");
                    int  noticeId=udata.getInt("noticeId");
                    UpdatePopup updatePopup = new UpdatePopup(activity ,folder,fileName, urlLoad, noticeId);
                    if (!activity.isFinishing() && !updatePopup.isShowing()) {
                        updatePopup.showPopup(activity.getWebView(), activity);
                    }
                    break;
                // Asks again for any permissions PermissionChecker reports as denied.
                case MSG_REQUEST_PERMISSIONS:
                    String[] permissions = PermissionChecker.getInstance().getDeniedPermissions(activity);
                    if (permissions != null && permissions.length > 0) {
                        PermissionChecker.getInstance().requestPermissions(activity, permissions, PERMISSION_REQUEST_CODE);
                    }
                    break;
                // On Android M and later opens the overlay permission screen for this package; the
                // result comes back as REQUEST_ALERT_WINDOW.
                case 1:
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                                Uri.parse("package:" + activity.getPackageName()));
                        activity.startActivityForResult(intent, REQUEST_ALERT_WINDOW);
                    }
                    break;
            }
        }
    }
}
