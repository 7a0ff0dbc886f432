/*
 * Exercises the home screen, SparrowActivity, end to end under Robolectric: channel tabs, the news
 * feed, the address bar and its history, the bottom bar and tool menu, QR scanning, update offers,
 * permission prompts, downloads and exit. open() starts StubServer and builds the activity,
 * filling the controller, home and tab fields that every helper reads, so each test calls it
 * first. Destroying the controller and calling open() again rebuilds the screen, while prefs,
 * history and permissions granted on the application's shadow carry over. Helpers act as a user
 * would and then call Start.run before anything is asserted.
 */
package com.zentenor.xwkd.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.support.v7.widget.RecyclerView;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.hugo.android.scanner.CaptureActivity;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.zentenor.xwkd.BrowserApp;
import com.zentenor.xwkd.PhoneApp;
import com.zentenor.xwkd.R;
import com.zentenor.xwkd.Start;
import com.zentenor.xwkd.bridge.ChannelBridge;
import com.zentenor.xwkd.bridge.MissionJsBridge;
import com.zentenor.xwkd.fragments.BodyMainChildrenFragments.BodyMainTabFragment;
import com.zentenor.xwkd.providers.BookmarksContract;
import com.zentenor.xwkd.providers.BookmarksProviderWrapper;
import com.zentenor.xwkd.util.AppPrefs;
import com.zentenor.xwkd.view.HomeTabView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import stubserver.AppEndpoints;
import stubserver.StubServer;

/**
 * The home screen's jobs, run from SparrowActivity against the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneApp.class)
public class HomeScreenTest {

    /**
     * Permissions are granted or denied on this application's shadow, and its content resolver
     * holds the history that history() reads.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Set by open(); its lifecycle calls (pause, stop, destroy, windowFocusChanged) are how tests
     * end a run and give the window focus.
     */
    private ActivityController<SparrowActivity> controller;
    private SparrowActivity home;
    private HomeTabView tab;

    /** The first focus of the next test stands for a new run of the app. */
    @After
    public void newProcess() {
        // Tests also call this directly, after destroying one home screen and before the next
        // open(), so the rebuilt screen finds the flag as a new test would.
        BrowserApp.isFirstLaunch = false;
    }

    private void open() throws Exception {
        // StubServer is started before the activity is built, since the channel tabs and feed that
        // tests check right after open() are already filled by then.
        StubServer.start();
        controller = Robolectric.buildActivity(SparrowActivity.class).setup();
        home = controller.get();
        tab = home.getBrowserView();
        Start.run(3);
    }

    /** The window gets the focus, as when the home screen first shows, and the checks it starts answer. */
    private void focus() throws Exception {
        controller.windowFocusChanged(true);
        Start.run(3);
    }

    private void grantAll() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private PopupWindow popup() {
        return shadowOf(app).getLatestPopupWindow();
    }

    private String tabs() {
        // The tab layout's first child is the strip holding one TextView per channel; their titles
        // are joined with commas, giving for five tabs a string like
        // "推荐,Local,Sports,Tech,Finance".
        LinearLayout strip = (LinearLayout) tab.getBodyTabLayout().getChildAt(0);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < strip.getChildCount(); i++) {
            titles.add(((TextView) strip.getChildAt(i)).getText().toString());
        }
        return String.join(",", titles);
    }

    /** Focuses the address bar, then types the text one letter at a time. */
    private void type(String text) throws Exception {
        EditText url = tab.getEtUrl();
        url.requestFocus();
        // Lets whatever the focus change queued run before typing starts.
        shadowOf(Looper.getMainLooper()).idle();
        // Each prefix is set in turn, so "harb" goes in as "h", "ha", "har", "harb" and any text
        // listener sees every step rather than only the final text.
        for (int i = 1; i <= text.length(); i++) {
            url.setText(text.substring(0, i));
        }
        Start.run(1);
    }

    private void go(String text) throws Exception {
        type(text);
        // The go button submits what the field holds; with the field focused and empty the same
        // button gives the focus up instead, as the cancel test shows.
        home.findViewById(R.id.btn_go).performClick();
        Start.run(1);
    }

    private String loaded() {
        return shadowOf(tab.getCurrentWebView()).getLastLoadedUrl();
    }

    private List<String> history() {
        List<String> urls = new ArrayList<>();
        // Reads the url column of every history row, in the provider's order; try-with-resources
        // closes the cursor.
        try (Cursor c = app.getContentResolver().query(BookmarksContract.HISTORY_URI, new String[]{"url"}, null, null, null)) {
            while (c.moveToNext()) {
                urls.add(c.getString(0));
            }
        }
        return urls;
    }

    private void drag(float fromY, float toY) {
        View decor = home.getWindow().getDecorView();
        long t = SystemClock.uptimeMillis();
        // One down event, fifteen evenly spaced moves and one up event, all at x = 200 and with
        // one timestamp. For drag(400, 150) each move steps by -250/15, so the third lands at 400
        // - 50 = 350. Dragging up swipes the panel or loads more; dragging down pulls to refresh.
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 200, fromY, 0));
        for (int i = 1; i <= 15; i++) {
            decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 200, fromY + (toY - fromY) * i / 15, 0));
        }
        decor.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 200, toY, 0));
    }

    /** A finger's tap in the middle of the view, through the window as the touch screen sends it. */
    private void tap(View view) throws Exception {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long t = SystemClock.uptimeMillis();
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Targets the view's centre in window coordinates using integer halves: a 300 by 50
            // view at (0, 100) is touched at (150, 125). With a touch-screen source and dispatch
            // through the view root, the events pass through the whole window, so focus changes as
            // it would on a real tap.
            MotionEvent touch = MotionEvent.obtain(t, t, action, at[0] + view.getWidth() / 2, at[1] + view.getHeight() / 2, 0);
            touch.setSource(InputDevice.SOURCE_TOUCHSCREEN);
            view.getRootView().getViewRootImpl().dispatchInputEvent(touch);
        }
        Start.run(1);
    }

    /** The feed's row at this position, scrolled into view. */
    private View row(int position) throws Exception {
        RecyclerView list = tab.getRecommendFragment().getRecyclerView();
        // The layout manager returns only views that are laid out, so the list is scrolled and
        // Start.run called before the row is looked up.
        list.scrollToPosition(position);
        Start.run(1);
        return list.getLayoutManager().findViewByPosition(position);
    }

    private void menuItem(int position) throws Exception {
        home.getBottomBar().getmToolMenuBtn().performClick();
        GridView grid = (GridView) popup().getContentView().findViewById(R.id.tollGrid);
        // Opens the tool menu, then clicks the grid item at the given index, passing the same
        // index as the item id.
        grid.performItemClick(grid.getChildAt(position), position, position);
        Start.run(1);
    }

    private boolean back() {
        // Returns whether the home screen consumed the back key.
        return home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void theChannelTabsFollowTheChannelListAndTheChannelPagesChoice() throws Exception {
        open();
        assertEquals("推荐,Local,Sports,Tech,Finance", tabs());

        tab.getChannelManagerView().performClick();
        WebView page = tab.getChannelManagerWeb();
        assertEquals("https://api.newsapp.example/task/channelManage/index.html", shadowOf(page).getLastLoadedUrl());
        // the bridged page follows links to the app's own pages only
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "http://news.example.com/a");
        assertEquals("https://api.newsapp.example/task/channelManage/index.html", shadowOf(page).getLastLoadedUrl());
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, "https://api.newsapp.example/task/channelManage/help.html");
        assertEquals("https://api.newsapp.example/task/channelManage/help.html", shadowOf(page).getLastLoadedUrl());
        ChannelBridge bridge = (ChannelBridge) shadowOf(page).getJavascriptInterface("android");
        // getChannels returns JSON with a channelLocal array for the shown tabs and a
        // channelSelect array. Swapping local[3] with select[0] trades Finance for Travel, which
        // the tab strip must show once saveChannels has run, with the manager page hidden again.
        JSONObject channels = new JSONObject(bridge.getChannels());
        JSONArray local = channels.getJSONArray("channelLocal");
        JSONArray select = channels.getJSONArray("channelSelect");
        Object finance = local.get(3);
        local.put(3, select.get(0));
        select.put(0, finance);
        bridge.saveChannels(channels.toString());
        Start.run(1);
        assertEquals("推荐,Local,Sports,Tech,Travel", tabs());
        assertEquals(View.GONE, page.getVisibility());

        // The channel choice saved through the bridge must still be in the tabs after the screen
        // is rebuilt.
        controller.pause().stop().destroy();
        open();
        assertEquals("推荐,Local,Sports,Tech,Travel", tabs());

        // the user signs in; the home screen made anew in the same run fills the tab pages with that user
        AppPrefs.getUserPrefs(home).edit().putString("user_id", "10001").commit();
        controller.pause().stop().destroy();
        open();
        // Fragment 1 is the first channel page after the feed, here Local; its url must begin with
        // the signed-in user's id.
        String page1 = shadowOf(((BodyMainTabFragment) tab.getFragments().get(1)).getWebView()).getLastLoadedUrl();
        assertTrue(page1, page1.startsWith("https://api.newsapp.example/channel/local.html?userid=10001&"));
    }

    @Test
    public void theFeedFillsAtStartOnAPullAndOnLoadMoreAndOpensItsItems() throws Exception {
        open();
        RecyclerView list = tab.getRecommendFragment().getRecyclerView();
        // The first fill must give more than six items before any pull.
        int start = list.getAdapter().getItemCount();
        assertTrue(start > 6);

        // Swiping up moves the panel to state 1 before the pull-to-refresh below.
        drag(400, 150);
        Start.run(1);
        assertEquals(1, tab.panelState);
        int shown = list.getAdapter().getItemCount();
        drag(150, 450);
        // After the wait the count must still be unchanged; the refreshed items, at least six
        // more, appear only once Start.run has let the main thread apply them.
        Thread.sleep(1500);
        assertEquals("the answer reaches the list on the UI thread", shown, list.getAdapter().getItemCount());
        Start.run(2);
        int refreshed = list.getAdapter().getItemCount();
        assertTrue(refreshed >= start + 6);

        // Load more is retried with upward drags, at most ten times, until the count changes; each
        // try again checks that nothing arrives before Start.run.
        for (int i = 0; i < 10 && list.getAdapter().getItemCount() == refreshed; i++) {
            drag(380, 60);
            Thread.sleep(1000);
            assertEquals("the next page reaches the list on the UI thread", refreshed, list.getAdapter().getItemCount());
            Start.run(1);
        }
        assertTrue(list.getAdapter().getItemCount() >= refreshed + 6);

        // Here the first row starts NewsActivity with its url; the cancel test, which sets
        // regx_news, sees the same row load in the tab instead.
        tap(row(0));
        Intent news = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("http://cpu.baidu.com/news/880100.html", news.getStringExtra("EXTRA_NEWS_URL"));

        // the hot list shows all its entries, the newest one without a count yet
        ListView hot = null;
        // The hot list sits in some row from index 2 on; rows are scrolled in one at a time until
        // one holds it, and all three of its entries must be listed.
        for (int i = 2; hot == null; i++) {
            hot = (ListView) row(i).findViewById(R.id.news_item_eleven_listview);
        }
        assertEquals(3, hot.getAdapter().getCount());
    }

    /** The page opened in the tab shows in the main body; the address field keeps no focus it was not given. */
    private void assertPageShown(String url) {
        assertEquals(url, loaded());
        assertEquals(View.VISIBLE, home.findViewById(R.id.main_body_view).getVisibility());
        assertFalse(tab.getEtUrl().hasFocus());
    }

    @Test
    public void cancelKeepsTheAddressFieldUsableAndAShortcutAFeedRowAndATagShowTheirPage() throws Exception {
        open();
        EditText url = tab.getEtUrl();
        assertFalse(url.hasFocus());
        tap(url);
        assertTrue(url.hasFocus());
        // A tap on go while the field is focused gives the focus up; the second round checks that
        // the field still takes focus afterwards.
        tap(home.findViewById(R.id.btn_go));
        assertFalse(url.hasFocus());
        tap(url);
        assertTrue("the field takes a tap", url.hasFocus());
        tap(home.findViewById(R.id.btn_go));

        // a news filter of the server's that names no host keeps the feed's news in the tab
        AppPrefs.getUserPrefs(home).edit().putString("regx_news", "nohost").commit();
        // With that filter the shortcut, the first feed row and the tag in row 1 each load in the
        // tab; back() returns to the home body between them.
        tap(home.findViewById(R.id.home_web_rl));
        assertPageShown("http://api.newsapp.example/site/web.html");
        back();
        tap(row(0));
        assertPageShown("http://cpu.baidu.com/news/880100.html");
        back();
        tap(row(1).findViewById(R.id.news_item_six_tv2));
        assertPageShown("http://api.newsapp.example/tags/cycling.html");
    }

    @Test
    public void typingAPrefixOffersTheHistoryAndATapOpensIt() throws Exception {
        open();
        BookmarksProviderWrapper.addHistory(app.getContentResolver(), "Harbour news", "http://harbour.example/news", null);
        type("harb");
        ListView suggestions = tab.getUrlSuggestionList();
        // Exactly one history entry matches the prefix; its row is built straight from the adapter
        // and clicked, which must load its url.
        assertEquals(1, suggestions.getCount());
        View row = suggestions.getAdapter().getView(0, null, suggestions);
        assertEquals("Harbour news", ((TextView) row.findViewById(R.id.AutocompleteTitle)).getText().toString());
        suggestions.performItemClick(row, 0, 0);
        Start.run(1);
        assertEquals("http://harbour.example/news", loaded());
    }

    @Test
    public void anAddressAndAKeywordLoadTheirPageAndAreRecordedInHistory() throws Exception {
        open();
        go("news.example.com");
        // A bare host gains a scheme and a trailing slash and hides the tab page. A single word is
        // sent to search while the field keeps showing the word itself, and both final urls land
        // in history.
        assertEquals("http://news.example.com/", loaded());
        assertTrue(tab.isTabPageHidden());
        go("weather");
        assertEquals("https://m.baidu.com/BAIDU_FROM_ID/s?word=weather", loaded());
        assertEquals("weather", tab.getUrl());
        List<String> history = history();
        assertTrue(history.contains("http://news.example.com/"));
        assertTrue(history.contains("https://m.baidu.com/BAIDU_FROM_ID/s?word=weather"));
    }

    @Test
    public void aFailedPageShowsTheErrorViewUntilTheNextPageStarts() throws Exception {
        open();
        go("http://nosuchhost.invalid/");
        WebView page = tab.getCurrentWebView();
        // The client's callbacks are called by hand; -2 is WebViewClient.ERROR_HOST_LOOKUP. The
        // error view stays until the next onPageStarted, which hides it and shows the page.
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://nosuchhost.invalid/", null);
        shadowOf(page).getWebViewClient().onReceivedError(page, -2, "net::ERR_NAME_NOT_RESOLVED", "http://nosuchhost.invalid/");
        assertEquals(View.VISIBLE, tab.getPage_error().getVisibility());

        go("news.example.com");
        page = tab.getCurrentWebView();
        shadowOf(page).getWebViewClient().onPageStarted(page, "http://news.example.com/", null);
        assertEquals(View.GONE, tab.getPage_error().getVisibility());
        assertEquals(View.VISIBLE, page.getVisibility());
    }

    @Test
    public void theBottomBarGoesBackForwardAndHome() throws Exception {
        open();
        go("news.example.com");
        // After one page back is enabled. Going back returns to the native home view, which
        // disables back and enables forward; forward restores the page and the home button returns
        // to the native view.
        assertTrue(home.getBottomBar().getmPreviousBtn().isEnabled());

        home.getBottomBar().getmPreviousBtn().performClick();
        assertFalse(tab.isTabPageHidden());
        assertEquals("NATIVE_VIEW", tab.getCurrView().getViewId());
        assertFalse(home.getBottomBar().getmPreviousBtn().isEnabled());
        assertTrue(home.getBottomBar().getmNextBtn().isEnabled());

        home.getBottomBar().getmNextBtn().performClick();
        assertTrue(tab.isTabPageHidden());
        assertEquals("http://news.example.com/", tab.getCurrView().getUrl());

        home.getBottomBar().getmReturnHomeTabBtn().performClick();
        assertFalse(tab.isTabPageHidden());
        assertEquals("NATIVE_VIEW", tab.getCurrView().getViewId());
    }

    @Test
    public void theToolMenuAddsABookmarkOpensBookmarksTogglesNoTraceOpensSettingsAndCloses() throws Exception {
        open();
        ShadowActivity screen = shadowOf(home);
        menuItem(0);
        // On the home page item 0 makes no bookmark and starts nothing; the panel stays up until
        // its close button is pressed.
        assertTrue("no bookmark of the home page", home.getSlidePanel().isShowing());
        assertNull(screen.getNextStartedActivity());
        popup().getContentView().findViewById(R.id.rl_tool_close).performClick();
        assertFalse(home.getSlidePanel().isShowing());

        go("news.example.com");
        menuItem(0);
        // On a page, item 0 opens the bookmark editor with that page's url, and item 1 opens
        // bookmarks and history.
        Intent edit = screen.getNextStartedActivity();
        assertEquals(EditBookmarkActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals("http://news.example.com/", edit.getStringExtra("EXTRA_ID_BOOKMARK_URL"));

        menuItem(1);
        assertEquals(BookmarksHistoryActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());

        menuItem(2);
        // Item 2 switches the no-trace mode: the stored isNoHistory must now be false, which the
        // true default could not pass, and grid entry 2 is relabelled "关闭无痕". In
        // aFinishedPageIsRecordedInHistoryExceptInNoTraceMode the same item stops history from
        // being recorded.
        assertFalse(PreferenceManager.getDefaultSharedPreferences(home).getBoolean("isNoHistory", true));
        View label = home.getSlidePanel().getAdapter().getView(2, null, null).findViewById(R.id.imgbtn_text);
        assertEquals("关闭无痕", ((TextView) label).getText().toString());

        home.getBottomBar().getmToolMenuBtn().performClick();
        // The settings entry starts SettingsActivity and also closes the slide panel.
        popup().getContentView().findViewById(R.id.ll_tool_settings).performClick();
        Start.run(1);
        assertEquals(SettingsActivity.class.getName(), screen.getNextStartedActivity().getComponent().getClassName());
        assertFalse(home.getSlidePanel().isShowing());
    }

    /** A QR code picture as the camera would take it. */
    private static Uri qrPicture(String text) throws Exception {
        // Each of the 200 by 200 modules becomes one pixel, black when set and white otherwise;
        // the picture is written as lossless PNG to a temp file for the scanner to read.
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap picture = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        for (int x = 0; x < 200; x++) {
            for (int y = 0; y < 200; y++) {
                picture.setPixel(x, y, code.get(x, y) ? 0xff000000 : 0xffffffff);
            }
        }
        File file = File.createTempFile("scan", ".png");
        try (FileOutputStream out = new FileOutputStream(file)) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return Uri.fromFile(file);
    }

    private void scan(String text) throws Exception {
        home.findViewById(R.id.scanBtn).performClick();
        // The scan button starts an activity for a result; CaptureActivity is built from that same
        // intent with the picture as its data, and its result code and intent are handed back to
        // the home screen as the system would.
        ShadowActivity.IntentForResult camera = shadowOf(home).getNextStartedActivityForResult();
        CaptureActivity scanner = Robolectric.buildActivity(CaptureActivity.class,
                new Intent(camera.intent).setData(qrPicture(text))).setup().get();
        shadowOf(home).receiveResult(camera.intent, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        Start.run(1);
    }

    /**
     * Native graphics mode gives real bitmap pixels, which the scanner needs to decode the
     * generated code.
     */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aScannedAddressOpensInTheTabAndAScannedApkOffersItsDownload() throws Exception {
        grantAll();
        open();
        scan("http://api.newsapp.example/scan/page.html");
        assertEquals("http://api.newsapp.example/scan/page.html", loaded());

        scan("http://api.updates.example/files/xwkd-1.0.apk");
        // A scanned apk is not loaded; a download popup names the file from the url's last
        // segment, and its yes queues exactly one request and closes the popup.
        View download = popup().getContentView();
        assertEquals("文件名：xwkd-1.0.apk", ((TextView) download.findViewById(R.id.loadapk_file_name)).getText().toString());
        download.findViewById(R.id.loadapk_yes).performClick();
        DownloadManager downloads = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertFalse(popup().isShowing());
    }

    /** The installed app's version, which the update check sends. */
    private void appVersion(String version) {
        // The version name is set on the package manager's shadow, with the version code set to 0
        // as well.
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionName = version;
        shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).versionCode = 0;
    }

    /** Starts an app of the given version, whose update check offers version 1.0 with the given title view. */
    private View updateOffer(String version, int titleId) throws Exception {
        // All permissions are granted so that the first focus shows the update offer rather than
        // the permission intro seen in thePermissionIntroLeadsToThePermissionRequest.
        grantAll();
        appVersion(version);
        open();
        focus();
        View offer = popup().getContentView();
        // The title view that holds the text tells the offers apart: update_text_new for the
        // optional offer to 0.8 and update_force_version for the forced offer to 0.4.
        assertEquals("发现新版本 1.0", ((TextView) offer.findViewById(titleId)).getText().toString());
        return offer;
    }

    @Test
    public void anOptionalUpdateIsOfferedAndCanBeSkipped() throws Exception {
        View offer = updateOffer("0.8", R.id.update_text_new);
        // Ticking the box before no keeps 1.0 from being offered on the next start; popup() may
        // then be null, and both cases pass.
        offer.findViewById(R.id.update_check_box).performClick();
        offer.findViewById(R.id.update_no).performClick();
        assertFalse(popup().isShowing());

        controller.pause().stop().destroy();
        newProcess();
        open();
        focus();
        assertFalse("a skipped version is not offered again", popup() != null && popup().isShowing());
    }

    @Test
    public void aForcedUpdateDownloadsTheNewVersionAndClosesTheApp() throws Exception {
        // With storage granted, the forced offer's ok queues the apk's download at once and
        // finishes the activity.
        View forced = updateOffer("0.4", R.id.update_force_version);
        forced.findViewById(R.id.update_force_ok).performClick();
        DownloadManager downloads = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        assertEquals(1, shadowOf(downloads).getRequestCount());
        assertEquals("http://api.updates.example/files/xwkd-1.0.apk",
                shadowOf(shadowOf(downloads).getRequest(0)).getUri().toString());
        assertTrue(home.isFinishing());
    }

    @Test
    public void aForcedUpdateWaitsForTheStorageGrantToDownloadAndClose() throws Exception {
        View forced = updateOffer("0.4", R.id.update_force_version);
        // With storage denied, ok only asks for it; the download and the finish wait for the
        // grant.
        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        forced.findViewById(R.id.update_force_ok).performClick();
        assertFalse(home.isFinishing());
        assertEquals("http://api.updates.example/files/xwkd-1.0.apk", grantTheStorageRequest());
        assertTrue(home.isFinishing());
    }

    /** The first focus's permission intro, whose request the user denies; the update check follows. */
    private void denyAtTheIntro() throws Exception {
        // All three are denied so the intro appears on focus, and each is answered as denied (-1
        // is PERMISSION_DENIED), after which the update check follows.
        shadowOf(app).denyPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        focus();
        popup().getContentView().findViewById(R.id.permission_pop_next).performClick();
        Start.run(1);
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{-1, -1, -1});
        Start.run(3);
    }

    /** The user grants the storage request that a popup's yes made; returns the url then queued. */
    private String grantTheStorageRequest() {
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // The request must carry the storage request code. The grant answers PERMISSION_GRANTED
        // (0) for all three entries, and the newest queued request is returned because earlier
        // runs in the same test may have queued others.
        assertEquals(SparrowActivity.PERMISSION_REQ_WRITE_STORAGE, asked.requestCode);
        grantAll();
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0, 0});
        DownloadManager downloads = (DownloadManager) home.getSystemService(Context.DOWNLOAD_SERVICE);
        return shadowOf(shadowOf(downloads).getRequest(shadowOf(downloads).getRequestCount() - 1)).getUri().toString();
    }

    /** A page offers ad.png; the user says yes to its popup and grants storage. */
    private void downloadFromAPage() throws Exception {
        go("news.example.com");
        // The download listener gets an image url with empty user agent and content disposition
        // and length 0; the popup names it ad.png.
        shadowOf(tab.getCurrentWebView()).getDownloadListener()
                .onDownloadStart("http://image.newsapp.example/files/ad.png", "", "", "image/png", 0);
        Start.run(2);
        View download = popup().getContentView();
        assertEquals("文件名：ad.png", ((TextView) download.findViewById(R.id.loadapk_file_name)).getText().toString());
        download.findViewById(R.id.loadapk_yes).performClick();
        assertEquals("http://image.newsapp.example/files/ad.png", grantTheStorageRequest());
    }

    @Test
    public void aStorageGrantResumesThePopupWhoseYesAskedForIt() throws Exception {
        // Three runs with the intro denied each time: a page download, then the same after
        // refusing an update offer for version 0.9, then yes on the update offer itself. A scanned
        // apk with storage denied again is last. Each grant must queue the url of the popup whose
        // yes asked, not an earlier one.
        open();
        denyAtTheIntro();
        downloadFromAPage();

        controller.pause().stop().destroy();
        newProcess();
        appVersion("0.9");
        open();
        denyAtTheIntro();
        popup().getContentView().findViewById(R.id.update_no).performClick();
        downloadFromAPage();

        controller.pause().stop().destroy();
        newProcess();
        open();
        denyAtTheIntro();
        popup().getContentView().findViewById(R.id.update_yes).performClick();
        assertEquals("http://api.updates.example/files/xwkd-1.0.apk", grantTheStorageRequest());

        shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        scan("http://api.newsapp.example/files/reader.apk");
        popup().getContentView().findViewById(R.id.loadapk_yes).performClick();
        assertEquals("http://api.newsapp.example/files/reader.apk", grantTheStorageRequest());
    }

    @Test
    public void thePermissionIntroLeadsToThePermissionRequest() throws Exception {
        open();
        focus();
        PopupWindow intro = popup();
        assertTrue(intro.isShowing());
        intro.getContentView().findViewById(R.id.permission_pop_next).performClick();
        Start.run(1);
        assertFalse(intro.isShowing());
        ShadowActivity.PermissionsRequest asked = shadowOf(home).getLastRequestedPermission();
        // The intro's next asks for all three permissions in one request, asserted to use code
        // 120.
        assertEquals(120, asked.requestCode);
        assertEquals(3, asked.requestedPermissions.length);

        grantAll();
        home.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{0, 0, 0});
        Start.run(3);
        PopupWindow notice = popup();
        // After the grant the shown popup is a different one, and losing then regaining focus must
        // not replace it.
        assertNotSame("the update check ran and the pop notice followed", intro, notice);
        controller.windowFocusChanged(false);
        focus();
        assertSame("only the first focus of a run asks", notice, popup());
        notice.dismiss();

        // the grant registered the device, whose user the server made: it signs in and earns the read award
        assertFalse(AppPrefs.getUserId(home).isEmpty());
        // The bridge's signIn must end with a signSuccess javascript call loaded into the mission
        // page. The reward toast for the first feed item appears only after ten seconds of
        // main-looper time on the opened news page.
        MissionActivity mission = Robolectric.buildActivity(MissionActivity.class).setup().get();
        ((MissionJsBridge) shadowOf(mission.getWebView()).getJavascriptInterface("android")).signIn();
        Start.run(1);
        assertTrue(shadowOf(mission.getWebView()).getLastLoadedUrl().startsWith("javascript:signSuccess("));
        tap(row(0));
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, shadowOf(home).getNextStartedActivity()).setup().get();
        NewsActivityTest.load(news, "http://cpu.baidu.com/news/880100.html", "Harbour bridge");
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        Start.run(2);
        assertEquals("阅读奖励 +2", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void thePopNoticeShowsAfterTheUpdateCheckAndJumpsToItsPage() throws Exception {
        grantAll();
        open();
        focus();
        View notice = popup().getContentView();
        // Tapping the notice's picture starts NewsActivity with the notice's url and closes the
        // popup.
        notice.findViewById(R.id.pop_show_ad_sdv).performClick();
        Start.run(1);
        Intent page = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), page.getComponent().getClassName());
        assertEquals("https://api.newsfeed.example/news/880100.html", page.getStringExtra("EXTRA_NEWS_URL"));
        assertFalse(popup().isShowing());
    }

    @Test
    public void theSecondBackPressExitsAndTheBrowsingLogIsUploaded() throws Exception {
        open();
        int uploads = AppEndpoints.urlLog().size();
        // The first back is consumed and only shows the press-again toast; the second finishes.
        // After destroy, exactly one upload reaches AppEndpoints with two entries in its logs
        // array, and the app's log list is left empty.
        assertTrue(back());
        assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
        back();
        assertTrue(home.isFinishing());
        controller.pause().stop().destroy();
        Start.run(2);
        assertEquals(uploads + 1, AppEndpoints.urlLog().size());
        assertEquals(2, new JSONObject(AppEndpoints.urlLog().get(uploads)).getJSONArray("logs").length());
        assertTrue(BrowserApp.getInstance().getLogItems().isEmpty());
    }

    @Test
    public void aNetworkChangeOnADeviceWithoutAMobileRadioKeepsTheHomeScreen() throws Exception {
        open();
        // Removing the mobile network info and broadcasting a connectivity change must not finish
        // the activity.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Start.run(1);
        assertFalse(home.isFinishing());
    }

    @Test
    public void backOnAPageLeavesItBeforeCountingTowardExit() throws Exception {
        open();
        go("news.example.com");
        // On a page, back returns to the home body with no exit toast and no finish.
        back();
        assertFalse(tab.isTabPageHidden());
        assertNull(ShadowToast.getTextOfLatestToast());
        assertFalse(home.isFinishing());
    }

    @Test
    public void newsAddressesOpenTheNewsPageAndKeywordsTheChosenSearchEngine() throws Exception {
        open();
        // A url on the news host starts NewsActivity instead of loading in the tab.
        go("http://cpu.baidu.com/news/1.html");
        Intent news = shadowOf(home).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("http://cpu.baidu.com/news/1.html", news.getStringExtra("EXTRA_NEWS_URL"));

        // The searchplatform pref is a template whose __keyword__ part is replaced by the encoded
        // keyword: "50%off" becomes "50%25off", with the percent sign encoded as %25.
        AppPrefs.getUserPrefs(home).edit().putString("searchplatform", "http://search.example/?q=__keyword__").commit();
        go("50%off");
        assertEquals("http://search.example/?q=50%25off", loaded());
    }

    @Test
    public void aFinishedPageIsRecordedInHistoryExceptInNoTraceMode() throws Exception {
        open();
        // loadUrl is followed by a hand-called onPageFinished, after which the page must be in
        // history.
        tab.loadUrl("http://news.example.com/a", false, true, false);
        WebView page = tab.getCurrentWebView();
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://news.example.com/a");
        Start.run(1);
        assertTrue(history().contains("http://news.example.com/a"));

        // Item 2 of the tool menu turns on no-trace mode, after which the same steps record
        // nothing.
        menuItem(2);
        tab.loadUrl("http://news.example.com/b", false, true, false);
        page = tab.getCurrentWebView();
        shadowOf(page).getWebViewClient().onPageFinished(page, "http://news.example.com/b");
        Start.run(1);
        assertFalse(history().contains("http://news.example.com/b"));
    }

    @Test
    public void aPageDownloadOfADataLinkIsLeftAlone() throws Exception {
        open();
        go("news.example.com");
        shadowOf(tab.getCurrentWebView()).getDownloadListener()
                .onDownloadStart("data:text/plain,notes", "", "", "text/plain", 5);
        Start.run(1);
        // A data url handed to the download listener must bring up no showing popup; no popup at
        // all passes too.
        assertTrue(popup() == null || !popup().isShowing());
    }
}
