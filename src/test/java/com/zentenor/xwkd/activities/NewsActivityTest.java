/*
 * Robolectric tests for NewsActivity under PhoneApp; each test starts StubServer and keeps the
 * application in app. The activity is reached through the intents its senders build: the home
 * screen, a push-ad intent, MissionActivity's bridge and the ad SDK's AppActivity, or directly
 * through openNews. load() plays the WebView's part by pushing a history entry and firing the
 * started, title and finished callbacks. The page's part is played through the bridges under
 * "android", "u$$" and "u_$". Timed behaviour, such as the read, push, shake and sign awards and
 * the keep-alive timer, is driven by advancing the main looper with idleFor. Toasts, prefs,
 * popups, the clipboard, saved files and started intents are then read.
 */
package com.zentenor.xwkd.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.valvorix.ad.sdk.AppActivity;
import cn.valvorix.ad.sdk.JavaScriptAdSupport;

import com.zentenor.xwkd.BrowserApp;
import com.zentenor.xwkd.PhoneApp;
import com.zentenor.xwkd.R;
import com.zentenor.xwkd.Start;
import com.zentenor.xwkd.bridge.PageJsBridge;
import com.zentenor.xwkd.bridge.TouchEventBridge;
import com.zentenor.xwkd.components.SwipeWebView;
import com.zentenor.xwkd.util.AppPrefs;
import com.zentenor.xwkd.util.BrowserUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * The news page, opened by the intents its senders build. WebView loads nothing here, so the tests call the web
 * clients' callbacks as the WebView would and the JS bridges as the page would; awards come from the stand-in server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE) // MediaStore decodes the saved image
@Config(application = PhoneApp.class)
public class NewsActivityTest {

    /**
     * The news link used throughout; the "regx_news2" pattern stored in two tests is written to
     * match it.
     */
    private static final String NEWS = "http://cpu.baidu.com/news/1.html";
    /**
     * Its last path segment, news.png, is the name the saved copy is checked under in pearFiles.
     */
    private static final String IMAGE = "http://image.newsapp.example/files/news.png";

    private Application app;

    @Before
    public void setUp() {
        StubServer.start();
        app = RuntimeEnvironment.getApplication();
    }

    /**
     * setup() runs create, start and resume, so the WebView has already loaded the intent's URL
     * when this returns.
     */
    private static NewsActivity open(Intent intent) {
        return Robolectric.buildActivity(NewsActivity.class, intent).setup().get();
    }

    private NewsActivity openNews(String url) {
        // The action and the extra share the name "EXTRA_NEWS_URL"; the extra carries the URL to
        // load.
        return open(new Intent(app, NewsActivity.class).setAction("EXTRA_NEWS_URL").putExtra("EXTRA_NEWS_URL", url));
    }

    /** The page loads as the WebView tells it: started, titled, finished. */
    static void load(NewsActivity news, String url, String title) {
        SwipeWebView web = news.getWebView();
        // Pushing the URL into the shadow's history gives the WebView a back stack. A second
        // load() makes two entries, which shows the close button and lets back call goBack.
        shadowOf(web).pushEntryToHistory(url);
        web.getWebViewClient().onPageStarted(web, url, null);
        web.getWebChromeClient().onReceivedTitle(web, title);
        web.getWebViewClient().onPageFinished(web, url);
        // Idling the main looper runs whatever the callbacks posted, before the caller's
        // assertions.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A signed-in user (the device has its id, see PhoneApp). */
    private static void signIn(Context context, String userId) {
        // Committed at once, so the activity reads this id when it asks for an award.
        AppPrefs.getUserPrefs(context).edit().putString("user_id", userId).commit();
    }

    @Test
    public void aNewsLinkOnTheHomeTabOpensWithItsTitleRefreshBackAndErrorView() {
        SparrowActivity home = Robolectric.buildActivity(SparrowActivity.class).setup().get();
        // Loading NEWS on the home tab does not load it there; the home screen starts
        // NewsActivity, and that intent is opened next.
        home.getBrowserView().loadUrl(NEWS, false, true, false);
        NewsActivity news = open(shadowOf(home).getNextStartedActivity());
        SwipeWebView web = news.getWebView();
        assertEquals(NEWS, shadowOf(web).getLastLoadedUrl());

        ImageView refresh = news.findViewById(R.id.tv_news_refresh);
        // After a page start the refresh icon is close_new, and clicking it stops loading, so the
        // reload count stays 0.
        web.getWebViewClient().onPageStarted(web, NEWS, null);
        assertEquals(R.drawable.close_new, shadowOf(refresh.getDrawable()).getCreatedFromResId());
        refresh.performClick(); // stops
        assertEquals(0, shadowOf(web).getReloadInvocations());
        // Once the page finishes, the icon is fresh_new and the same click now reloads.
        load(news, NEWS, "Headline");
        assertEquals("Headline", ((TextView) news.findViewById(R.id.tv_news_title)).getText().toString());
        assertEquals(R.drawable.fresh_new, shadowOf(refresh.getDrawable()).getCreatedFromResId());
        refresh.performClick(); // reloads
        assertEquals(1, shadowOf(web).getReloadInvocations());

        View close = news.findViewById(R.id.tv_news_close);
        assertEquals(View.GONE, close.getVisibility());
        // A second history entry makes the close button visible; back then calls goBack once, and
        // the close button hides again.
        load(news, NEWS + "?p=2", "Page 2");
        assertEquals(View.VISIBLE, close.getVisibility());
        news.findViewById(R.id.btn_news_back).performClick();
        assertEquals(1, shadowOf(web).getGoBackInvocations());
        assertEquals(View.GONE, close.getVisibility());

        // Error code -2 shows the error view; clicking it hides the view and reloads, bringing the
        // count to 2.
        web.getWebViewClient().onReceivedError(web, -2, "offline", NEWS);
        View error = news.findViewById(R.id.newsOnError);
        assertEquals(View.VISIBLE, error.getVisibility());
        error.performClick();
        assertEquals(View.GONE, error.getVisibility());
        assertEquals(2, shadowOf(web).getReloadInvocations());

        // With the earlier goBack already made, this back press finishes the activity.
        news.findViewById(R.id.btn_news_back).performClick();
        assertTrue(news.isFinishing());
    }

    @Test
    public void theBookmarkButtonStoresAndRemovesTheNewsAndShowsItsState() {
        // Stored before the activity opens. The dots are escaped so the pattern matches NEWS
        // literally, and the collect button is expected to be visible with it.
        AppPrefs.getUserPrefs(app).edit().putString("regx_news2", "http://cpu\\.baidu\\.com/.*").commit();
        NewsActivity news = openNews(NEWS);
        load(news, NEWS, "Headline");
        ImageView collect = news.findViewById(R.id.btn_news_collection);
        assertEquals(View.VISIBLE, collect.getVisibility());
        assertEquals(R.drawable.collect_noun, shadowOf(collect.getDrawable()).getCreatedFromResId());
        collect.performClick();
        assertTrue(BrowserUtils.isBookmarked(NEWS, app));
        assertEquals(R.drawable.collect_done, shadowOf(collect.getDrawable()).getCreatedFromResId());

        // A fresh activity on the same URL starts with collect_done, so the icon follows the
        // stored bookmark rather than the earlier click, and clicking here removes that bookmark.
        NewsActivity again = openNews(NEWS);
        load(again, NEWS, "Headline");
        ImageView shown = again.findViewById(R.id.btn_news_collection);
        assertEquals(R.drawable.collect_done, shadowOf(shown.getDrawable()).getCreatedFromResId());
        shown.performClick();
        assertFalse(BrowserUtils.isBookmarked(NEWS, app));
        assertEquals(R.drawable.collect_noun, shadowOf(shown.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void theTextSizeIsAppliedToThePageAndSaved() {
        AppPrefs.getUserPrefs(app).edit().putString("regx_news2", "http://cpu\\.baidu\\.com/.*").commit();
        NewsActivity news = openNews(NEWS);
        load(news, NEWS, "Headline");
        news.findViewById(R.id.news_text_size_setting).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        // Enlarging runs changeFontsize(1) in the page and saves 1 under text_size; getInt's
        // default of 0 would reveal a missing save.
        popup.getContentView().findViewById(R.id.text_size_turn_big).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("javascript:changeFontsize(1)", shadowOf(news.getWebView()).getLastLoadedUrl());
        assertEquals(1, AppPrefs.getTextSizePrefs(app).getInt("text_size", 0));

        // the page's event bridge asks for the small size
        ((TouchEventBridge) shadowOf(news.getWebView()).getJavascriptInterface("u$$")).sendEvent(NewsActivity.MSG_TEXT_SIZE_SMALL);
        shadowOf(Looper.getMainLooper()).idle();
        // The message sent through "u$$" is handled once the looper runs and stores -1.
        assertEquals(-1, AppPrefs.getTextSizePrefs(app).getInt("text_size", 0));
    }

    @Test
    public void theToolsPopupOpensBookmarkEditingHistoryAndSettingsAndTogglesTraceFreeMode() {
        NewsActivity news = openNews(NEWS);
        load(news, NEWS, "Headline");
        news.findViewById(R.id.btn_news_tools).performClick();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        GridView grid = popup.getContentView().findViewById(R.id.tollGrid);
        // Three grid items: position 0 edits the bookmark, 1 opens bookmarks and history, and 2
        // toggles trace-free mode. Settings is a separate view in the same popup.
        assertEquals(3, grid.getAdapter().getCount());

        grid.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        // The edit screen receives the current page's URL and title, which load() set as NEWS and
        // "Headline".
        Intent edit = shadowOf(news).getNextStartedActivity();
        assertEquals(EditBookmarkActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals(NEWS, edit.getStringExtra("EXTRA_ID_BOOKMARK_URL"));
        assertEquals("Headline", edit.getStringExtra("EXTRA_ID_BOOKMARK_TITLE"));
        // Choosing an item dismisses the popup, so the tools button is clicked again before each
        // later choice; the grid and popup from the first opening are reused.
        assertFalse(popup.isShowing());

        news.findViewById(R.id.btn_news_tools).performClick();
        grid.performItemClick(null, 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(BookmarksHistoryActivity.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());

        news.findViewById(R.id.btn_news_tools).performClick();
        grid.performItemClick(null, 2, 2);
        // The toggle answers with a toast at once, without the looper being idled.
        assertEquals("已切换至无痕模式", ShadowToast.getTextOfLatestToast());

        news.findViewById(R.id.btn_news_tools).performClick();
        popup.getContentView().findViewById(R.id.ll_tool_settings).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SettingsActivity.class.getName(), shadowOf(news).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void readingTheNewsAwhileEarnsTheReadAwardAndThePageLearnsTheTime() throws Exception {
        signIn(app, "10001");
        NewsActivity news = openNews(NEWS);
        load(news, NEWS, "Headline");
        // The bubble shows once a signed-in user's page has loaded, and hides when the award
        // arrives.
        assertEquals(View.VISIBLE, news.findViewById(R.id.animation_bubble).getVisibility());
        // Ten seconds of main-looper time let the read timer fire; Start.run(2) runs before the
        // award toast is read.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        Start.run(2);
        assertEquals("阅读奖励 +2", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, news.findViewById(R.id.animation_bubble).getVisibility());

        // The page asks for its linger time by naming a callback; the answer is evaluated as
        // onLinger(...) with an argument starting with 1.
        news.jsBridge.getLingerTime("onLinger");
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(shadowOf(news.getWebView()).getLastEvaluatedJavascript().startsWith("onLinger(1"));
    }

    @Test
    public void anAwardForAnUnknownUserSignsOutAndCloses() throws Exception {
        // An id the server does not accept. Its award answer shows a toast; two seconds later the
        // stored id is cleared to "" and the activity finishes.
        signIn(app, "99999");
        NewsActivity news = openNews(NEWS);
        load(news, NEWS, "Headline");
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        Start.run(1);
        assertEquals("账号在其他设备上登录", ShadowToast.getTextOfLatestToast());
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals("", AppPrefs.getUserId(app));
        assertTrue(news.isFinishing());
    }

    @Test
    public void thePushAdAndThePageActivityEarnTheirAwards() throws Exception {
        signIn(app, "10001");
        // A push-ad intent to the home screen: action EXTRA_AD_URL with ad_mode 2, ad_said 7 and
        // the page in extra_ad_item. The home screen passes it on to NewsActivity.
        SparrowActivity home = Robolectric.buildActivity(SparrowActivity.class, new Intent(app, SparrowActivity.class)
                .setAction("EXTRA_AD_URL").putExtra("ad_mode", 2).putExtra("ad_said", 7).putExtra("extra_ad_item", NEWS)).setup().get();
        NewsActivity news = open(shadowOf(home).getNextStartedActivity());
        assertEquals(NEWS, shadowOf(news.getWebView()).getLastLoadedUrl());
        // Two seconds of looper time, not ten, bring the push award.
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        Start.run(1);
        assertEquals("推送奖励 +3", ShadowToast.getTextOfLatestToast());

        PageJsBridge page = (PageJsBridge) shadowOf(news.getWebView()).getJavascriptInterface("android");
        // An award the page claims for itself through its "android" bridge; the toast reports the
        // points granted.
        page.activityAward(1, NEWS, "1", "0");
        Start.run(1);
        assertEquals("获得8积分", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theMissionPageOpensShakeSignAndSearchPagesWithTheirAwardsAndBannerAd() throws Exception {
        signIn(app, "10001");
        // Built without an intent; only its bridge is used, to start the three news pages.
        MissionActivity mission = Robolectric.buildActivity(MissionActivity.class).setup().get();
        com.zentenor.xwkd.bridge.MissionJsBridge bridge = (com.zentenor.xwkd.bridge.MissionJsBridge)
                shadowOf(mission.getWebView()).getJavascriptInterface("android");

        bridge.openShakeNews(NEWS, "3", 2);
        NewsActivity shake = open(shadowOf(mission).getNextStartedActivity());
        // The shake count is appended to the URL as times=3.
        assertEquals(NEWS + "&times=3", shadowOf(shake.getWebView()).getLastLoadedUrl());
        load(shake, NEWS, "Shaken");
        // Ten seconds and Start.run(3) bring the shake award; after that, the banner frame shows
        // with one child.
        shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.SECONDS);
        Start.run(3);
        assertEquals("摇一摇奖励 +5", ShadowToast.getTextOfLatestToast());
        FrameLayout banner = shake.findViewById(R.id.news_banner_ad_fl);
        assertEquals(View.VISIBLE, banner.getVisibility());
        assertEquals(1, banner.getChildCount());

        bridge.openSignAd(NEWS, "Signed", 10);
        NewsActivity sign = open(shadowOf(mission).getNextStartedActivity());
        // The sign page loads the URL unchanged. Its award toast comes after three seconds with no
        // Start.run, and the amount matches the 10 passed in.
        assertEquals(NEWS, shadowOf(sign.getWebView()).getLastLoadedUrl());
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        assertEquals("签到奖励 +10", ShadowToast.getTextOfLatestToast());

        bridge.searchTask("weather");
        NewsActivity search = open(shadowOf(mission).getNextStartedActivity());
        // The search page's URL ends with the query given as word=weather.
        assertTrue(shadowOf(search.getWebView()).getLastLoadedUrl().endsWith("/s?word=weather"));
    }

    @Test
    public void aNativeAdClickedInThePageOpensItsUrlThroughTheAdSdk() {
        // Granted before the activity opens, so it finds these permissions already held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NewsActivity news = openNews(NEWS);
        String ad = "http://sdk.adplatform.example/api/landing?adid=native-1";
        ((JavaScriptAdSupport) shadowOf(news.getWebView()).getJavascriptInterface("u_$")).url(ad);
        Intent click = shadowOf(news).getNextStartedActivity();
        Robolectric.buildActivity(AppActivity.class, click).setup();
        Intent landing = shadowOf(app).getNextStartedActivity();
        assertEquals(NewsActivity.class.getName(), landing.getComponent().getClassName());
        NewsActivity adPage = open(landing);
        assertEquals(ad, shadowOf(adPage.getWebView()).getLastLoadedUrl());
    }

    @Test
    public void aLongPressedImageIsSavedAndItsLinkCopied() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        NewsActivity news = openNews(NEWS);
        PageJsBridge page = (PageJsBridge) shadowOf(news.getWebView()).getJavascriptInterface("android");
        // The page reports a long-pressed image, and the popup that opens shows its URL.
        page.showImage(IMAGE);
        shadowOf(Looper.getMainLooper()).idle();
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertEquals(IMAGE, ((TextView) popup.getContentView().findViewById(R.id.download_image_url)).getText().toString());
        popup.getContentView().findViewById(R.id.download_image_ok).performClick();
        // Start.run(2) runs before checking that the saved file exists and is non-empty under
        // pearFiles in external storage.
        Start.run(2);
        assertEquals("图片已保存", ShadowToast.getTextOfLatestToast());
        assertTrue(new File(Environment.getExternalStorageDirectory(), "pearFiles/news.png").length() > 0);

        // A second long press; the popup read earlier is reused, and its copy button puts the URL
        // on the clipboard.
        page.showImage(IMAGE);
        shadowOf(Looper.getMainLooper()).idle();
        popup.getContentView().findViewById(R.id.copy_image_url).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals(IMAGE, clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }

    @Test
    public void aPageThatAsksToBeKeptOutlivesItsScreenUntilItsTimerCleansItUp() {
        ActivityController<NewsActivity> controller = Robolectric.buildActivity(NewsActivity.class,
                new Intent(app, NewsActivity.class).setAction("EXTRA_NEWS_URL").putExtra("EXTRA_NEWS_URL", NEWS)).setup();
        SwipeWebView web = controller.get().getWebView();
        // keepAlive(false) lets the WebView outlive its activity: after destroy it stays in
        // BrowserApp's components, paused but not destroyed.
        controller.get().jsBridge.keepAlive(false);
        controller.pause().stop().destroy();
        assertTrue(BrowserApp.getInstance().components.contains(web));
        assertFalse(shadowOf(web).wasDestroyCalled());
        assertTrue(shadowOf(web).wasOnPauseCalled());
        // Advancing the looper by KEEP_ALIVE_MS fires the timer that removes the WebView from
        // components and destroys it.
        shadowOf(Looper.getMainLooper()).idleFor(SwipeWebView.KEEP_ALIVE_MS, TimeUnit.MILLISECONDS);
        assertFalse(BrowserApp.getInstance().components.contains(web));
        assertTrue(shadowOf(web).wasDestroyCalled());
    }

    @Test
    public void aPageDownloadOfADataLinkIsLeftAlone() {
        NewsActivity news = openNews(NEWS);
        // A download of a data: URL; after idling, no popup window may have appeared.
        shadowOf(news.getWebView()).getDownloadListener().onDownloadStart("data:text/plain,notes", "", "", "text/plain", 5);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(null, shadowOf(app).getLatestPopupWindow());
    }
}
