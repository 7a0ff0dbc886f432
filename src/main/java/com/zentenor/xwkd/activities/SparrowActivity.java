/*
 * Runs the browser's main screen: it puts one tab view in a container, hands a single Handler to
 * its popups, and turns their messages into actions. Permission results, activity results,
 * context-menu choices and incoming intent actions each end in loading a URL, starting another
 * activity, downloading, or showing a popup. State is kept between a request and its reply:
 * contextMenuExtras until a download grant arrives, shownPopup and downloadDialog until a storage
 * grant arrives, and customView, customViewCallback and savedOrientation from onShowCustomView
 * until onHideCustomView. onCreate must run initViews before setBrowserView. It registers a
 * network receiver that onDestroy unregisters.
 */
package com.zentenor.xwkd.activities;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.widget.FrameLayout;
import android.widget.Toast;

import cn.hugo.android.scanner.CaptureActivity;
import cn.valvorix.ad.sdk.AdItem;

import com.zentenor.xwkd.BrowserApp;
import com.zentenor.xwkd.R;
import com.zentenor.xwkd.callback.ResultCallback;
import com.zentenor.xwkd.tasks.PreloadTask;
import com.zentenor.xwkd.tasks.DownloadTask;
import com.zentenor.xwkd.util.ApiClient;
import com.zentenor.xwkd.util.AppInfo;
import com.zentenor.xwkd.util.AppPrefs;
import com.zentenor.xwkd.util.BrowserUtils;
import com.zentenor.xwkd.util.FileDownloader;
import com.zentenor.xwkd.util.JsonUtils;
import com.zentenor.xwkd.util.Logger;
import com.zentenor.xwkd.util.PermissionChecker;
import com.zentenor.xwkd.util.StringUtils;
import com.zentenor.xwkd.model.bean.DeviceBean;
import com.zentenor.xwkd.model.bean.ViewTrace;
import com.zentenor.xwkd.model.items.LogItem;
import com.zentenor.xwkd.providers.BookmarksProviderWrapper;
import com.zentenor.xwkd.view.BottomBarView;
import com.zentenor.xwkd.view.HomeTabView;
import com.zentenor.xwkd.view.AdPopup;
import com.zentenor.xwkd.view.PermissionPopup;
import com.zentenor.xwkd.view.ToolMenuPopup;
import com.zentenor.xwkd.view.UpdatePopup;
import com.google.gson.Gson;

import java.io.FileNotFoundException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SparrowActivity extends BaseActivity {
	/**
	 * Request codes are matched in onRequestPermissionsResult. The handler's switch mixes some of
	 * these values with ToolMenuPopup, PermissionPopup and UpdatePopup message codes, so a
	 * duplicate value among them would not compile as a case label.
	 */
	private static final int PERMISSION_REQ_PHONE_STATE = 120;
	private static final int PERMISSION_REQ_DOWNLOAD = 121;//下载
	private static final int PERMISSION_REQ_STORAGE = 122; // 6.0权限相关
	/**
	 * Posted by downloadImage's callback with the saved file path in msg.obj; the handler adds
	 * that file to the media store.
	 */
	private static final int MSG_SAVE_IMAGE = 123;
	public static final int PERMISSION_REQ_MISC = 124;

	public static final int MSG_TOOL_MENU = 200;
	public static final int MSG_FILE_PERMISSION = 201;
	public static final int MSG_REQUEST_DEVICE_PERMISSION = 202;
	public static final int PERMISSION_REQ_DEVICE = 203;
	public static final int PERMISSION_REQ_WRITE_STORAGE = 204;
	public static final int PERMISSION_REQ_WRITE_FILE = 205;
	public static final int PERMISSION_REQ_SCAN_QR = 206;


	/**
	 * Both codes rebuild the channel fragments: create passes true to createFragments and refresh
	 * passes false.
	 */
	public static final int MSG_CREATE_CHANNEL_TABS = 600;
	public static final int MSG_REFRESH_CHANNEL_TABS = 601;
	public static final int MSG_SHOW_AD_POPUP = 602;
	public static final int MSG_AD_JUMP = 603;
	public static final int MSG_SHOW_NOTICE_AD = 604;
	public static final int MSG_SHOW_DOWNLOAD_NOTICE = 605;
	/**
	 * Result code for CaptureActivity; onActivityResult reads the scanned text from the "result"
	 * extra.
	 */
	public static final int REQUEST_SCAN_QR = 9;

	/**
	 * Overwritten on every context item that carries an intent, and read again when the download
	 * permission result arrives.
	 */
	private Bundle contextMenuExtras;// 内容菜单
	/**
	 * One shared params instance, used for both the custom view and its container when the
	 * non-full custom view is shown.
	 */
	protected static final FrameLayout.LayoutParams FULL_SCREEN_PARAMS = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
	private FrameLayout tabContainer;
	public HomeTabView browserView;
	private ToolMenuPopup slidePanel;
	private BottomBarView bottomBar;
	/**
	 * Time of the last back press that showed the exit toast; onKeyDown measures a 2000 ms window
	 * from it.
	 */
	private long lastBackPressTime;
	/**
	 * True only between onResume and onPause; NetChangeReceiver uses it to skip work while the
	 * screen is not in front.
	 */
	private boolean resumed;
	private BroadcastReceiver netReceiver;
	/**
	 * Requested orientation saved before a custom view forces landscape; onHideCustomView restores
	 * it.
	 */
	private int savedOrientation;
	private WebChromeClient.CustomViewCallback customViewCallback;
	/**
	 * Non-null while a custom view is shown; while it is set, onShowCustomView rejects further
	 * views.
	 */
	private View customView;
	/**
	 * Comes from the layout for full mode; the non-full mode replaces it with a new
	 * FullscreenContainer and sets it to null on hide.
	 */
	private FrameLayout fullscreenContainer;
	private FrameLayout contentContainer;

	public boolean backEnabled = true;



	/**
	 * Created at most once by initPopupDialog; the update messages in the handler show it and
	 * start its patch download.
	 */
	private UpdatePopup downloadDialog;
	// The download or update popup shown last: its yes asks for storage (204), and the grant resumes it.
	private UpdatePopup shownPopup;
	private PermissionPopup permissionPopup;
	private AdPopup noticeAdPopup;
	private int launchCount = 0;
	private boolean adLoaded = false;
	private boolean firstLaunch = true;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		inflateView(R.layout.activity_sparrow);

		BrowserUtils.setStatusBarColor(this, R.color.titleBg2);
		// Added to the app-wide activity list here and removed in onDestroy.
		BrowserApp.activities.add(this);
		initBookmarksProvider();
		registerPreferenceListener();
		initViews();
		// initViews must run first, because setBrowserView adds the view to tabContainer, which
		// initViews looks up.
		setBrowserView(createBrowserView());
		// Both popups get the activity's handler, so their buttons come back as messages handled
		// below.
		slidePanel = new ToolMenuPopup(this, handler);
		permissionPopup = new PermissionPopup(this, handler, 0);
		setupKeyboardListener();

		// Preloading runs on its own thread with the application context, so it does not hold this
		// activity.
		new Thread(new PreloadTask(getApplicationContext())).start();
		// reset state of the dig button
		resetDigFloatView();
		// Registered here and unregistered in onDestroy; its callbacks read the resumed flag and
		// browserView.
		netReceiver = new NetChangeReceiver();
		final IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
		registerReceiver(netReceiver, filter);
		BrowserUtils.loadNativeAd(this);
		// Handles the action of the launching intent; onNewIntent calls the same method for later
		// intents.
		handleIntentAction();
	}

	public void initViews() {
		tabContainer = (FrameLayout) findViewById(R.id.fl_tab_container);
		bottomBar = (BottomBarView) findViewById(R.id.bottom_bar);
		contentContainer = (FrameLayout) findViewById(R.id.fl_content_container);
		fullscreenContainer = (FrameLayout) findViewById(R.id.fl_fullscreen_container);
	}

	public HomeTabView createBrowserView() {
		com.zentenor.xwkd.view.HomeTabView tabView = new com.zentenor.xwkd.view.HomeTabView(this);
		// Full width, with height wrapping the tab content inside the container.
		tabView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		return tabView;
	}

	private void openBookmarks() {
		Intent intent = new Intent(this, BookmarksHistoryActivity.class);
		// Request code 119 is matched in onActivityResult, which loads the chosen URL from
		// "EXTRA_ID_URL".
		startActivityForResult(intent, 119);
		overridePendingTransition(R.anim.umeng_socialize_fade_in, R.anim.umeng_socialize_fade_out);
	}

	public void setupKeyboardListener() {
		getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						Rect r = new Rect();
						getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
						// The gap is the decor height minus the bottom of the visible frame. For
						// example, a decor 1920 high with the visible bottom at 1200 gives 720,
						// which is 300 or more, so showAssistView(720) runs; with the bottom at
						// 1900 the gap is 20, so hideSoftInput runs.
						int heightDiff = getWindow().getDecorView().getHeight() - r.bottom;
						if (300 > heightDiff) {
							getBrowserView().hideSoftInput();
						} else {
							getBrowserView().showAssistView(heightDiff);
						}

					}
				});
	}

	/**
	 * Asks only for the permissions PermissionChecker reports as denied, and only on API 23 or
	 * later; the reply arrives under PERMISSION_REQ_STORAGE.
	 */
	private void requestRequiredPermissions() {
		String[] neededPermissions = PermissionChecker.getInstance().getDeniedPermissions(this);
		if (neededPermissions != null && neededPermissions.length > 0 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			ActivityCompat.requestPermissions(this,
					neededPermissions,
					PERMISSION_REQ_STORAGE);
		}
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		if (requestCode == PERMISSION_REQ_STORAGE) {
			int failureCount = 0;
			for (int i = 0; i < grantResults.length; i++) {
				int grantResult = grantResults[i];
				if (grantResult != PackageManager.PERMISSION_GRANTED) {
					failureCount++;
				}
			}

			if (failureCount > 0) {
				Toast.makeText(this, R.string.need_permission, Toast.LENGTH_LONG).show();
			}
		} else if (requestCode == PERMISSION_REQ_DOWNLOAD) {
			// An empty result array is treated the same as a denial here.
			if (grantResults.length == 0 || grantResults[0] == PackageManager.PERMISSION_DENIED) {
				Toast.makeText(this, R.string.need_permission, Toast.LENGTH_LONG).show();
			} else {
				// contextMenuExtras holds the context menu extras saved when the request was made, so
				// the image download resumes with the same link.
				downloadImage(contextMenuExtras);
			}
		} else if (requestCode == PERMISSION_REQ_PHONE_STATE) {
			// Checks the live READ_PHONE_STATE state rather than grantResults, so the device
			// registers even if other permissions in the same request were refused.
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE)
					== PackageManager.PERMISSION_GRANTED) {
				String regId = DeviceBean.getInstance().getDeviceTokenOriginal();
				BrowserApp.getInstance().registerDevice(regId);
			}
			int failureCount = 0;
			for (int i = 0; i < grantResults.length; i++) {
				int grantResult = grantResults[i];
				if (grantResult != PackageManager.PERMISSION_GRANTED) {
					failureCount++;
				}
			}

			if (failureCount > 0) {
				Toast.makeText(this, R.string.need_permission, Toast.LENGTH_LONG).show();
			} else {
				// The ad SDK starts only when every requested permission was granted and the
				// channel check returns false.
				if (!BrowserUtils.isBlackChannel(getApplication(), true)) {
					BrowserApp.getInstance().initAdSdk();
				}
			}
			// Runs whatever the outcome, so the update dialog is prepared even after a refusal.
			initPopupDialog();
		} else if (requestCode == PERMISSION_REQ_SCAN_QR) {
			int failureCount = 0;
			for (int i = 0; i < grantResults.length; i++) {
				int grantResult = grantResults[i];
				if (grantResult != PackageManager.PERMISSION_GRANTED) {
					failureCount++;
				}
			}

			if (failureCount > 0) {
				Toast.makeText(this, R.string.need_permission, Toast.LENGTH_LONG).show();
			} else {
				Toast.makeText(this, "扫描二维码", Toast.LENGTH_SHORT).show();
				Intent intent = new Intent(this, CaptureActivity.class);
				startActivityForResult(intent, REQUEST_SCAN_QR);
			}
		} else if (requestCode == PERMISSION_REQ_DEVICE) {
			int failureCount = 0;
			for (int i = 0; i < grantResults.length; i++) {
				int grantResult = grantResults[i];
				// Only counts PERMISSION_DENIED results, unlike the other branches, which count
				// anything that is not granted.
				if (grantResult == PackageManager.PERMISSION_DENIED) {
					failureCount++;
				}
			}

			if (failureCount > 0) {
				Toast.makeText(this, R.string.need_permission, Toast.LENGTH_LONG).show();
			} else {
				String regId = DeviceBean.getInstance().getDeviceTokenOriginal();
				BrowserApp.getInstance().registerDevice(regId);
			}
		} else if (requestCode == PERMISSION_REQ_WRITE_STORAGE) {
			// Reads the current permission state and resumes whichever popup was stored in
			// shownPopup.
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED) {
				if (shownPopup != null) {
					shownPopup.onConfirm(this);
				}
			} else {
				Toast.makeText(this, R.string.need_permission, Toast.LENGTH_LONG).show();
			}
		} else if (requestCode == PERMISSION_REQ_WRITE_FILE) {
			// Resumes the patch download when the permission is granted; a refusal shows no toast
			// in this branch.
			if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
					== PackageManager.PERMISSION_GRANTED) {
				if (downloadDialog != null) {
					downloadDialog.downloadPatch(this);
				}
			}
		}
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
	}

	private void openAddBookmark() {
		// A null URL or "about:start" counts as the home page, where no bookmark is offered.
		if (browserView.getCurrView().getUrl() != null && !browserView.getCurrView().getUrl().equals("about:start")) {
			// open the bookmark editor for the current page
			Intent intent = new Intent(this, EditBookmarkActivity.class);
			intent.putExtra("EXTRA_ID_BOOKMARK_ID", -1L);
			intent.putExtra("EXTRA_ID_BOOKMARK_TITLE", browserView.getCurrView().getTitle());
			intent.putExtra("EXTRA_ID_BOOKMARK_URL", browserView.getCurrView().getUrl());
			this.startActivity(intent);
		} else {
			Toast.makeText(this, "当前是主页", Toast.LENGTH_SHORT).show();
		}
	}

	public void initPopupDialog() {
		// Several paths call this: the phone-state result, handler case 120 and
		// MSG_PERMISSION_NEXT. The null check makes later calls do nothing, and a finishing
		// activity gets no popup.
		if (null == downloadDialog && !isFinishing()) {
			downloadDialog = new UpdatePopup(this, handler, null);
		}
	}

	private void initBookmarksProvider() {
		BookmarksProviderWrapper.setSource(BookmarksProviderWrapper.BookmarksSource.INTERNAL);
	}

	private void registerPreferenceListener() {
		// Kept in a field because SharedPreferences keeps only a weak reference to its listeners,
		// so a listener held nowhere else could be collected.
		this.preferenceListener = new android.content.SharedPreferences.OnSharedPreferenceChangeListener() {

			@Override
			public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
				if (key.equals("PREFERENCE_BOOKMARKS_DATABASE")) {
					initBookmarksProvider();
				}
			}
		};
		PreferenceManager.getDefaultSharedPreferences(this).registerOnSharedPreferenceChangeListener(
				this.preferenceListener);
	}

	private SharedPreferences.OnSharedPreferenceChangeListener preferenceListener;

	public void setBrowserView(HomeTabView browserView) {
		// Only a replacement clears the container, so tabContainer holds at most one tab view.
		if (this.browserView != null) {
			tabContainer.removeAllViews();
		}
		this.browserView = browserView;
		tabContainer.addView(browserView);

		browserView.setViewTrace(new ViewTrace("NATIVE_VIEW", "NATIVE_VIEW", null));
	}


	public void addHistory(String title, String url, String folder) {
		// A null or empty URL is ignored; DownloadTask runs on a new thread for each call.
		if (url != null && url.length() > 0) {
			new Thread(new DownloadTask(this, title, url, folder)).start();
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);
		System.out.println("onActivityResult---------");
		if (requestCode == 119) {
			if (intent != null && intent.getStringExtra("EXTRA_ID_URL") != null) {
				browserView.loadUrl(intent.getStringExtra("EXTRA_ID_URL"), false, true, false);
			}
		} else if (requestCode == REQUEST_SCAN_QR && intent != null) {
			Bundle bundle = intent.getExtras();
			if (null != bundle) {
				String result = bundle.getString("result");
				if (null != result && result.startsWith("http")) {
					if (result.endsWith(".apk")) {
						// Stored in shownPopup so that a later storage grant under
						// PERMISSION_REQ_WRITE_STORAGE can confirm this same popup.
						shownPopup = new UpdatePopup(this, handler, result);
						shownPopup.showPopup(bottomBar.getmToolMenuBtn(), this);
					} else {
						browserView.loadUrl(result, false, true, false);
						browserView.getBrowserSearchView().hideKeyboard();
					}


				}
			}
		}
	}

	private void openSettings() {
		startActivity(new Intent(this, SettingsActivity.class));
	}

	@Override
	public boolean onContextItemSelected(MenuItem item) {
		// Items without an intent carry no extras and fall through to super.
		if (item != null && item.getIntent() != null) {
			contextMenuExtras = item.getIntent().getExtras();
			switch (item.getItemId()) {
				case HomeTabView.CONTEXT_MENU_OPEN: {
					browserView.loadUrl(contextMenuExtras.getString("EXTRA_ID_URL"), false, true, false);
					return true;
				}
				case HomeTabView.CONTEXT_MENU_COPY_IMAGE_URL: {
					if (contextMenuExtras != null) {
						AppInfo.copyToClipboard(this
								, contextMenuExtras.getString("EXTRA_ID_URL")
								, getString(R.string.Commons_UrlCopyToastMessage));
					}
					return true;
				}
				case HomeTabView.CONTEXT_MENU_DOWNLOAD: {
					// Below API 23 the storage permission is granted at install, so the download
					// starts directly.
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
						String[] perms = {
								"android.permission.WRITE_EXTERNAL_STORAGE"
						};
						int hasWriteStoragePermissiion = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
						if (hasWriteStoragePermissiion == PackageManager.PERMISSION_DENIED) {
							// The reply comes back under PERMISSION_REQ_DOWNLOAD, which downloads
							// using the saved contextMenuExtras.
							ActivityCompat.requestPermissions(this, perms, PERMISSION_REQ_DOWNLOAD);
						} else {
							downloadImage(contextMenuExtras);
						}
					} else {
						downloadImage(contextMenuExtras);
					}
					return true;
				}
			}
		}
		return super.onContextItemSelected(item);
	}

	private void downloadImage(Bundle args) {
		// Downloads are refused while the current page is "about:start". A null bundle does
		// nothing.
		if (getBrowserView() != null && browserView.getCurrView().getUrl() != null && browserView.getCurrView().getUrl().equals("about:start")) {
			Toast.makeText(this, "此图片不支持下载", Toast.LENGTH_SHORT).show();
		} else if (args != null) {
			FileDownloader.download(getApplicationContext(), args.getString("EXTRA_ID_URL"), new FileDownloader.DownloadCallback() {

				@Override
				public void onDownloaded(String path) {
					Toast.makeText(SparrowActivity.this, "下载完成", Toast.LENGTH_LONG).show();
					// The saved path goes through the handler as MSG_SAVE_IMAGE, which inserts it
					// into the media store and asks for a media scan.
					Message msg = Message.obtain();
					msg.obj = path;
					msg.what = MSG_SAVE_IMAGE;
					handler.sendMessage(msg);
				}
			});
		}
	}

	/**
	 * There are two modes. With full set, the view goes into the layout's fullscreen container and
	 * the content is hidden. Otherwise a new black container is laid over the decor view. Both
	 * modes force landscape, and onHideCustomView must get the same full value to undo the right
	 * one.
	 */
	public void onShowCustomView(View view, WebChromeClient.CustomViewCallback callback, boolean full) {
		if (full) {
			if (customView != null) {
				// Only one custom view at a time: a second request is told at once that its view
				// was hidden.
				callback.onCustomViewHidden();
				return;
			}
			getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
					WindowManager.LayoutParams.FLAG_FULLSCREEN);
			// Below API 14 only the fullscreen flag is set; the view is not attached and the
			// callback is not kept.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
				fullscreenContainer.addView(view);
				customView = view;
				customViewCallback = callback;
				savedOrientation = getRequestedOrientation();
				contentContainer.setVisibility(View.INVISIBLE);
				fullscreenContainer.setVisibility(View.VISIBLE);
				fullscreenContainer.bringToFront();
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
			}
		} else {
			if (customView != null) {
				callback.onCustomViewHidden();
				return;
			}
			savedOrientation = getRequestedOrientation();
			FrameLayout decor = (FrameLayout) getWindow().getDecorView();
			// A fresh container is built each time because the non-full hide path removes it and
			// sets the field to null.
			fullscreenContainer = new FullscreenContainer(this);
			fullscreenContainer.addView(view, FULL_SCREEN_PARAMS);
			decor.addView(fullscreenContainer, FULL_SCREEN_PARAMS);
			customView = view;
			setFullscreenFlag(false);
			customViewCallback = callback;
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}

	}

	// true clears the fullscreen flag, false sets it
	private void setFullscreenFlag(boolean clearFullscreen) {
		int flag = clearFullscreen ? 0 : WindowManager.LayoutParams.FLAG_FULLSCREEN;
		getWindow().setFlags(flag, WindowManager.LayoutParams.FLAG_FULLSCREEN);
	}

	public void onHideCustomView(boolean full) {
		if (full) {
			// The content is made visible before the null check, so this runs even when no custom
			// view is shown.
			contentContainer.setVisibility(View.VISIBLE);
			if (customView == null) {
				return;
			}
			customView.setVisibility(View.GONE);
			fullscreenContainer.removeView(customView);
			fullscreenContainer.setVisibility(View.GONE);
			customView = null;
			// Any exception from the callback is swallowed, so the orientation is still restored.
			try {
				customViewCallback.onCustomViewHidden();
			} catch (Exception e) {/*Do nothing.*/}
			setRequestedOrientation(savedOrientation);
			if (browserView.getCurrentWebView() != null) {
				browserView.getCurrentWebView().onExitFullscreen();
			}
		} else {
			if (customView == null) {
				return;
			}
			setFullscreenFlag(true);
			try {
				FrameLayout decorView = (FrameLayout) getWindow().getDecorView();
				if (decorView != null && fullscreenContainer != null) {
					decorView.removeView(fullscreenContainer);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			try {
				customViewCallback.onCustomViewHidden();
			} catch (Exception e) {
				e.printStackTrace();
			}
			setRequestedOrientation(savedOrientation);
			if (browserView.getCurrentWebView() != null) {
				browserView.getCurrentWebView().onExitFullscreen();
			}
			// The container and view are cleared last, after the callback and the orientation
			// restore have used the old state.
			fullscreenContainer = null;
			customView = null;
		}


	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes the tool panel first, then goes back in the web view if it is shown.
		// Otherwise a second press within 2000 ms exits. For example, a press at 10000 ms shows
		// the toast; a press at 11500 ms (1500 ms later) saves the log and exits; a press at 12500
		// ms instead (2500 ms later) shows the toast again.
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				if (slidePanel.isShowing()) {
					slidePanel.hide();
				} else if (browserView.getCurrentWebView().isShown()) {
					browserView.goBack();
				} else {
					long currentTime = System.currentTimeMillis();
					if (currentTime - lastBackPressTime > 2000) {
						Toast.makeText(this, getResources().getString(R.string.press_again_exit), Toast.LENGTH_SHORT).show();
						lastBackPressTime = currentTime;
					} else {
						saveViewLog();
						finish();
						// The process is killed right after finish, so the saved view log must be
						// handed off before this line.
						android.os.Process.killProcess(android.os.Process.myPid());
						return super.onKeyDown(keyCode, event);
					}
				}
				return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	private void jumpToAdTarget(int jumpType, String url) {
		//跳转
		Logger.log("load_ad_pop_show", " jump type " + jumpType + " url " + url);
		// Only jump type 11 opens a target, a NewsActivity with the URL; other types only reach
		// the log.
		switch (jumpType) {
			case 11:
				Intent intent = new Intent(this, NewsActivity.class);
				intent.putExtra("EXTRA_NEWS_URL", url);
				intent.setAction("EXTRA_NEWS_URL");
				startActivity(intent);
				break;
		}
	}

	private void loadPopNotice() {
		ApiClient.getInstance().loadPopNotice(this, new ResultCallback() {
			@Override
			public void onError(int errorCode, String message) {
				Logger.log("load_ad_pop_notice", " error code " + errorCode);
			}

			@Override
			public void onSuccess(JSONArray result) {
				// Only the first element is used. A missing "actiontype" becomes -1 and a missing
				// "img" becomes an empty string, and the MSG_SHOW_AD_POPUP case rejects both.
				if (result != null && result.length() > 0) {
					try {
						JSONObject jsonObject = result.getJSONObject(0);
						String url = JsonUtils.getString(jsonObject, "url", "");
						int actionType = JsonUtils.getInt(jsonObject, "actiontype", -1);
						String imageUrl = JsonUtils.getString(jsonObject, "img", "");
						Logger.log("load_ad_pop_show", " url " + url + " action " + actionType + " img url " + imageUrl);
						Message msg = handler.obtainMessage();
						msg.what = MSG_SHOW_AD_POPUP;
						Bundle data = new Bundle();
						data.putString("url", url);
						data.putInt("actionType", actionType);
						data.putString("imgUrl", imageUrl);
						msg.setData(data);
						handler.sendMessage(msg);
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		});
	}

	private void showAdPopup(String url, int action, String img) {
		// Only builds the popup and keeps it; it is shown later by the MSG_SHOW_NOTICE_AD case.
		noticeAdPopup = new AdPopup(this, url, action, img, handler);

	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);

		if (hasFocus && !BrowserApp.isFirstLaunch) {
			// The message reuses the permission request code as its "what" value; the handler case
			// of the same number decides between showing the permission intro and creating the update
			// dialog.
			handler.sendEmptyMessage(PERMISSION_REQ_PHONE_STATE);
			// Setting the flag stops later focus gains from sending the message again.
			BrowserApp.isFirstLaunch = true;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		this.resumed = true;
		// The current web view is paused and resumed together with the activity.
		getBrowserView().getCurrentWebView().onResume();
		// Each resume writes false to the "guideview" user preference.
		AppPrefs.getUserPrefs(this).edit().putBoolean("guideview", false).apply();
	}

	@Override
	public void onPause() {
		super.onPause();
		this.resumed = false;
		getBrowserView().getCurrentWebView().onPause();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		BrowserApp.activities.remove(this);
		// The log is saved before the web views are torn down and the process is killed below.
		saveViewLog();
		getBrowserView().getCurrentWebView().destroy();
		if (browserView != null) {
			browserView.getCurrentWebView().destroy();
		}
		if (netReceiver != null) {

			unregisterReceiver(netReceiver);
		}
		android.os.Process.killProcess(android.os.Process.myPid());
	}

	private void saveViewLog() {
		//存储浏览日志
		BrowserApp.getInstance().getLogItems().add(new LogItem(BrowserApp.getInstance().lastShowTime
				, BrowserApp.getInstance().welcomeAdUrl, BrowserApp.getInstance().welcomeAdImage
				, System.currentTimeMillis()));
		// The upload runs only once more than one entry has built up. It is given the handler, and
		// handler case 889 clears the list.
		if (BrowserApp.getInstance().getLogItems().size() > 1) {
			ApiClient.getInstance().uploadUrlLog(getApplicationContext(), BrowserApp.getInstance().getLogItems(), handler);
		}
	}

	@SuppressLint("HandlerLeak")
	public Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
				case ToolMenuPopup.MSG_TOOL_BOOKMARKS:
					openBookmarks();
					break;
				case ToolMenuPopup.MSG_TOOL_REQUEST_PERMISSIONS:
					requestRequiredPermissions();
					break;
				case ToolMenuPopup.MSG_TOOL_ADD_BOOKMARK:
					openAddBookmark();
					break;
				case ToolMenuPopup.MSG_TOOL_SETTINGS:
					openSettings();
					break;
				case SparrowActivity.MSG_SAVE_IMAGE: {
					String url = (String) msg.obj;
					// The picture name is the last path segment; for example "/sdcard/pics/a.jpg"
					// gives "a.jpg". After the insert, the file URI is broadcast for a media scan.
					String[] path = url.split("/");
					String picName = path[path.length - 1];
					try {
						MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), url, picName, null);
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
					getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + url)));
					break;
				}
				case SparrowActivity.PERMISSION_REQ_PHONE_STATE:
					// While any permission is still denied, the intro popup is shown over the
					// bottom bar. Once none are denied, the update dialog is prepared instead.
					String[] perms = PermissionChecker.getInstance().getDeniedPermissions(SparrowActivity.this);
					if (perms != null && perms.length > 0) {
						if (permissionPopup != null && !isFinishing()) {
							permissionPopup.show(bottomBar);
						}
					} else {
						initPopupDialog();
					}

					break;
				case SparrowActivity.MSG_REQUEST_DEVICE_PERMISSION:
					// The reply arrives under PERMISSION_REQ_DEVICE, which registers the device
					// once no result is denied.
					PermissionChecker.getInstance().requestDevicePermissions(SparrowActivity.this, SparrowActivity.PERMISSION_REQ_DEVICE);
					break;
				case SparrowActivity.MSG_CREATE_CHANNEL_TABS:
					browserView.createFragments(true);
					break;
				case SparrowActivity.MSG_REFRESH_CHANNEL_TABS:
					browserView.createFragments(false);
					break;
				case SparrowActivity.MSG_SHOW_AD_POPUP: {
					Bundle data = msg.getData();
					String adPopUrl = data.getString("url");
					int action = data.getInt("actionType");
					String imageUrl = data.getString("imgUrl");
					Logger.log("load_ad_pop_show", " url " + adPopUrl + " action type " + action + " img url " + imageUrl);
					// The popup is built only when the action type was found and an image URL is
					// present.
					if (action != -1 && !StringUtils.isEmpty(imageUrl)) {
						showAdPopup(adPopUrl, action, imageUrl);
					}
				}
				break;
				case SparrowActivity.MSG_AD_JUMP: {
					Bundle data = msg.getData();
					if (data != null) {
						int jumpType = data.getInt("actionType");
						String url = data.getString("url");
						jumpToAdTarget(jumpType, url);
					}
					break;
				}
				case SparrowActivity.MSG_SHOW_NOTICE_AD: {
					Logger.log("load_ad_notice", " SHOW_POP_NOTICE_AD ");
					// Shown only if it is not already showing and the activity is not finishing.
					if (!noticeAdPopup.isShowing() && !isFinishing()) {
						noticeAdPopup.show(bottomBar.getmToolMenuBtn());
					}
				}
				break;
				case SparrowActivity.MSG_SHOW_DOWNLOAD_NOTICE: {
					Bundle data = msg.getData();
					String urlLoad = data.getString("urlLoad");
					String folder = data.getString("folder");
					String fileName = data.getString("fileName");
					int noticeId = data.getInt("noticeId");
					// A new popup is built for each notice; it becomes shownPopup only once it is
					// actually shown.
					UpdatePopup updatePopup = new UpdatePopup(SparrowActivity.this, folder, fileName, urlLoad, noticeId);
					if (!isFinishing() && !updatePopup.isShowing()) {
						updatePopup.showPopup(getBottomBar().getmToolMenuBtn(), SparrowActivity.this);
						shownPopup = updatePopup;
					}
					break;
				}
				case PermissionPopup.MSG_PERMISSION_NEXT:
					String[] neededPermissions = PermissionChecker.getInstance().getDeniedPermissions(SparrowActivity.this);
					if (neededPermissions != null && neededPermissions.length > 0) {
						// Requested under PERMISSION_REQ_PHONE_STATE, so the reply goes through
						// the phone-state branch, which ends in initPopupDialog.
						PermissionChecker.getInstance().requestPermissions(SparrowActivity.this, neededPermissions, SparrowActivity.PERMISSION_REQ_PHONE_STATE);
					} else {
						initPopupDialog();
					}
					break;
				case 889:
					BrowserApp.getInstance().getLogItems().clear();
					break;
				case UpdatePopup.MSG_UPDATE_OPTIONAL:
					// These cases use downloadDialog without a null check, so initPopupDialog must
					// have run before an update message arrives.
					downloadDialog.showPopup(bottomBar.getmToolMenuBtn(), SparrowActivity.this);
					shownPopup = downloadDialog;
					break;
				case UpdatePopup.MSG_UPDATE_FORCE:
					downloadDialog.showPopup(bottomBar.getmToolMenuBtn(), SparrowActivity.this);
					shownPopup = downloadDialog;
					// A forced update also sets BrowserApp.isAdShown to true.
					BrowserApp.isAdShown = true;
					break;
				case UpdatePopup.MSG_DOWNLOAD_APK:
					downloadDialog.downloadPatch(SparrowActivity.this);
					// The pop notice request follows the update flow, whether the patch download
					// starts or the check fails.
					loadPopNotice();
					break;
				case UpdatePopup.MSG_CHECK_FAILED:
					loadPopNotice();
					break;
			}
		}
	};

	@Override
	protected void onRestart() {
		Intent intent = getIntent();
		// A restart caused by this action runs the callback once; value 4 expands the browser
		// panel and other values do nothing.
		if (intent != null && intent.getAction() != null && intent.getAction().equals("EXTRA_MISSION_JS_CALLBACK")) {
			Bundle bundle = intent.getExtras();
			if (bundle != null) {
				int action = bundle.getInt("EXTRA_MISSION_JS_CALLBACK");
				switch (action) {
					case 4:
						getBrowserView().expandPanel();
						break;
					default:
						break;
				}

			}
		}
		// Clearing the intent keeps a later restart from handling the same action again.
		setIntent(null);
		super.onRestart();
	}

	@Override
	protected void onNewIntent(Intent intent) {
		// setIntent must come first, because handleIntentAction reads getIntent.
		setIntent(intent);
		super.onNewIntent(intent);
		handleIntentAction();
	}

	private void handleIntentAction() {
		if (getIntent().getAction() != null) {
			if (getIntent().getAction().equals("EXTRA_AD_URL")) {
				//打开系统广告
				int adMode = getIntent().getIntExtra("ad_mode", 0);
				int adSaid = getIntent().getIntExtra("ad_said", 0);
				Logger.log("load_pushAd", " ad_mode " + adMode + " ad_said " + adSaid);
				// Mode 1 parses the extra as an AdItem with Gson and forwards only its cUrl; if
				// parsing fails, the item stays null and nothing opens. Mode 2 forwards the raw
				// extra string. Any other mode opens nothing.
				if (adMode == 1) {
					AdItem item = null;
					try {
						item = new Gson().fromJson(getIntent().getStringExtra("extra_ad_item"), AdItem.class);
					} catch (Exception e) {
						e.printStackTrace();
					}
					if (item != null) {
						Intent intent = new Intent(this, NewsActivity.class);
						intent.setAction("EXTRA_AD_URL");
						intent.putExtra("ad_said", adSaid);
						intent.putExtra("extra_ad_item", item.getcUrl());
						startActivity(intent);
					}
				} else if (adMode == 2) {
					Intent intent = new Intent(this, NewsActivity.class);
					intent.setAction("EXTRA_AD_URL");
					intent.putExtra("ad_said", adSaid);
					intent.putExtra("extra_ad_item", getIntent().getStringExtra("extra_ad_item"));
					startActivity(intent);
				}
			} else if (getIntent().getAction().equals("EXTRA_NATIVE_AD_URL")) {
				//打开原生广告
				String url = getIntent().getStringExtra("extra_ad_url");
				Intent intent = new Intent(this, NewsActivity.class);
				intent.setAction("EXTRA_NATIVE_AD_URL");
				intent.putExtra("extra_ad_url", url);
				startActivity(intent);
			} else if (getIntent().getAction().equals("EXTRA_MQ_AD_MISSION")) {
				//广告 首页 打开任务系统
				String url = getIntent().getStringExtra("ad_url");
				Logger.log("load_welcome", " ad_url " + url);
				Intent intent = new Intent(this, MissionActivity.class);
				// The ad URL is passed as the intent action of MissionActivity, not as an extra.
				intent.setAction(url);
				startActivity(intent);
			} else if (getIntent().getAction().equals("EXTRA_MA_NOTICE_FEED")) {
				//打开意见反馈/出错反馈
				Intent intent = new Intent(this, FeedbackActivity.class);
				startActivity(intent);
			} else if (getIntent().getAction().equals("EXTRA_MQ_NOTICE_USER")) {

			} else if (getIntent().getAction().equals("EXTRA_MQ_NOTICE_APP")) {

			}
		}
	}

	private void resetDigFloatView() {
		// Writes false to "isHideDigFloatView" on every create.
		AppPrefs.getUserPrefs(this)
				.edit()
				.putBoolean("isHideDigFloatView", false)
				.apply();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		// state is deliberately not saved
	}

	public HomeTabView getBrowserView() {
		return browserView;
	}

	public ToolMenuPopup getSlidePanel() {
		return slidePanel;
	}


	public FrameLayout getTabContainer() {
		return tabContainer;
	}

	public BottomBarView getBottomBar() {
		return bottomBar;
	}

	class FullscreenContainer extends FrameLayout {
		/**
		 * A black container that reports every touch as handled, so touches on it do not reach the
		 * page underneath.
		 */
		public FullscreenContainer(Context context) {
			super(context);
			setBackgroundColor(context.getResources().getColor(android.R.color.black));
		}

		@Override
		public boolean onTouchEvent(MotionEvent event) {
			return true;
		}
	}

	public boolean isBackEnabled() {
		return backEnabled;
	}

	public Handler getHandler() {
		return handler;
	}

	public class NetChangeReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {

			ConnectivityManager connectMgr = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);

			// getNetworkInfo returns null for a type the device lacks, which is why each result is
			// null-checked below.
			NetworkInfo mobNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			NetworkInfo wifiNetInfo = connectMgr.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

			// 获取当前的网络连接信息
			NetworkInfo activeNetInfo = connectMgr.getActiveNetworkInfo();
			// A device without a mobile (or wifi) radio has no info for it; the dig state is
			// refreshed only while the activity is resumed and debug mode is on.
			if ((mobNetInfo != null && mobNetInfo.isConnected()) || (wifiNetInfo != null && wifiNetInfo.isConnected())) {
				if (resumed) {
					if (BrowserApp.isDebugMode) {
						// The recommend fragment is only checked for activity when the tab view
						// and the fragment exist.
						if (browserView != null && browserView.getRecommendFragment() != null) {
							Logger.log("updateDigState", " net change ");
							browserView.getRecommendFragment().checkActivity();
						}
					}
				}
			}
		}
	}
}
