/*
 * Shows a feedback web page in a WebView, passing the stored user id and device id as query
 * parameters, and switches between the WebView and an error layout based on the network state and
 * on load errors. onCreate calls setupViews to find the views, build the WebView clients and set
 * WebView options, and only then wires listeners and starts the load. Tapping the error layout
 * reloads the page, the network text opens the system settings, and the back button closes the
 * activity.
 */
package com.zentenor.xwkd.activities;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;
import android.provider.Settings;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zentenor.xwkd.R;
import com.zentenor.xwkd.config.AppConfig;
import com.zentenor.xwkd.controllers.AppStateManager;
import com.zentenor.xwkd.model.bean.DeviceBean;
import com.zentenor.xwkd.util.AppPrefs;
import com.zentenor.xwkd.util.AppStateUtil;

/**
 * The web view activity of the feedback page
 * 意见反馈的webview
 */
public class FeedbackActivity extends Activity implements View.OnClickListener {

	/**
	 * The WebView and the error layout are shared by onCreate, the client callbacks and the click
	 * listeners, and they stay null until setupViews looks them up.
	 */
	private WebView webView;
	private WebViewClient webViewClient;
	private WebChromeClient chromeClient;
	private ImageView backButton;
	/**
	 * userId and phoneDid are read in onCreate and appended to the feedback URL as they are.
	 */
	private String userId;
	private String sourceText;
	private String phoneDid;
	private RelativeLayout errorLayout;
	private TextView networkSettingsText;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_feedback);
		
		// Must run before the code below, which dereferences the views and the WebView that this
		// call assigns.
		setupViews();
		
		DeviceBean deviceBean = DeviceBean.getInstance();
		phoneDid = deviceBean.getPhoneDid();
		userId = AppPrefs.getUserId(this);
		// For example, a userId of 42 and a phoneDid of abc give a query of
		// user_id=42&phonedid=abc.
		String feedbackUrl = "https://api.feedback.example/task/feedback.html?user_id=" + userId + "&phonedid=" + phoneDid;
		webView.loadUrl(feedbackUrl);
		
		networkSettingsText.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				startActivity(new Intent(Settings.ACTION_SETTINGS));
			}
		});
		
		// Reloads and shows the WebView again; if the reload fails, onReceivedError hides it again
		// and the error layout comes back.
		errorLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				webView.reload();
				errorLayout.setVisibility(View.GONE);
				webView.setVisibility(View.VISIBLE);
			}
		});
		
		// The load above has already started either way; this only decides which view is shown
		// first, based on the current network check.
		if (AppStateUtil.isNetworkAvailable(this))
        {
            webView.setVisibility(View.VISIBLE);
            errorLayout.setVisibility(View.GONE);
        }else{
            webView.setVisibility(View.GONE);
            errorLayout.setVisibility(View.VISIBLE);
        }
		
	}
	
	
	/**
	 * 初始化WebView
	 */
	private void setupViews() {
		
		chromeClient = new WebChromeClient(){
			// With multiple windows enabled, requests for a new window land here: the href of the
			// focused node is read from the message's data under "url" and loaded in this same
			// WebView.
			public boolean onCreateWindow(WebView view, boolean dialog,
					boolean userGesture, Message resultMsg) {
				Message msg = view.getHandler().obtainMessage();
				webView.requestFocusNodeHref(msg);
				
				String url = msg.getData().getString("url");
				
				webView.loadUrl(url);
				return super.onCreateWindow(view, dialog, userGesture, resultMsg);
			}
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				
			}
		};
		
		webViewClient = new WebViewClient() {

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view,  url, favicon);
			}

			// Loading the link here and returning true keeps every navigation inside this WebView.
			@Override
			public boolean shouldOverrideUrlLoading(WebView webview, String url) {
				//在当前WebView中加载链接
				webview.loadUrl(url);
				return true;
			}
		 
			// Any reported load error swaps the WebView out for the error layout, whose click
			// handler is the way to retry.
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// 显示错误页面
				errorLayout.setVisibility(View.VISIBLE);
                webView.setVisibility(View.GONE);
			}

		};
		
		webView = (WebView)findViewById(R.id.feedbackWebview);
		backButton = (ImageView)findViewById(R.id.feefbackBack);
		errorLayout = (RelativeLayout)findViewById(R.id.feedbackOnError);
		networkSettingsText = (TextView)findViewById(R.id.textViewSetNetWork);
		
		backButton.setOnClickListener(this);
		
		webView.setWebViewClient(webViewClient);
		webView.setWebChromeClient(chromeClient);
        
		WebSettings webSettings = webView.getSettings();
		
		//从设置中获取缩放级别
		WebSettings.ZoomDensity defaultZoom = null;
        // The zoom level is stored as an enum constant name with MEDIUM as the default; valueOf
        // throws IllegalArgumentException if the stored string matches no constant.
        String zoomDenstiy = AppStateManager.getInstance().getPrefs().getString("DefaultZoomLevel", WebSettings.ZoomDensity.MEDIUM.toString());
        defaultZoom = WebSettings.ZoomDensity.valueOf(zoomDenstiy);
        webSettings.setDefaultZoom(defaultZoom);
        
        // 取得偏好设置中的user agent字符串并设置给web view
		webSettings.setUserAgentString(AppStateManager.getInstance().getPrefs().getString("BrowserUserAgent", AppConfig.userAgentDefault));
        webSettings.setUseWideViewPort(true); //设置View宽度为自适应Window的大小，并启用大视图窗口功能
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setJavaScriptEnabled(true); //设置webview支持javascript脚本
        webSettings.setAppCachePath("file:///android_asset/");
        webSettings.setAppCacheEnabled(true);
        webSettings.setSupportZoom(true); //支持缩放
        //设置Web视图是否支持HTML的“5”的存储功能
        webSettings.setDomStorageEnabled(true);
        // 1024 × 1024 × 8 bytes, an 8 MiB cap on the app cache.
        webSettings.setAppCacheMaxSize(1024L*1024L*8L);
        // 设置是否允许访问文件数据
		webSettings.setAllowFileAccess(false); 
		//开启DatabaseStorage API功能
		webSettings.setDatabaseEnabled(true);
		
		//支持多窗口
		webSettings.setSupportMultipleWindows(true);

		webView.requestFocus();
		webView.setLongClickable(true);
		webView.setScrollbarFadingEnabled(true);
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webView.setDrawingCacheEnabled(true);
	}
	
	/**
	 * Only the back button is registered with this listener, so any other id falls through to
	 * default and does nothing.
	 */
	public void onClick(View v) {
        switch (v.getId())
        {
            case R.id.feefbackBack: //go back
                finish();
                break;

            default:
                break;
        }
    }

	/**
	 * onResume and onPause only pass through to Activity.
	 */
	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}
	
}
