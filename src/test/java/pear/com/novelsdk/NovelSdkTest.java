/*
 * Tests NovelSdk's login, its novel WebView and MyPayResult against StubServer. login records
 * every OnLoginListener callback in calls as name:argument and returns once a view or fail
 * callback has arrived, so later steps read the login config from calls by index. novelPage builds
 * on that, rewrites the redirect, and records the page's state callbacks in the same list. await
 * idles the main looper so work posted from other threads runs, and idles once more at the end to
 * flush what the last round posted.
 */
package pear.com.novelsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.webkit.WebView;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import pear.com.novelsdk.listener.MyPayResult;
import pear.com.novelsdk.listener.OnLoginListener;
import pear.com.novelsdk.listener.OnWebListenState;
import pear.com.novelsdk.util.GlobalSettings;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class NovelSdkTest {

    /**
     * A new Activity per test, built after the stub server has started.
     */
    private Activity activity;
    /** The listener callbacks in order, each as "name:argument". */
    private final List<String> calls = new ArrayList<>();

    @Before
    public void setUp() {
        StubServer.start();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private void await(BooleanSupplier done) throws InterruptedException {
        // At most 500 rounds of 20 ms; unlike a failing wait it returns quietly and leaves the
        // verdict to the caller's asserts.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void login(String channel, String userId) throws InterruptedException {
        // Only the channel and the user id vary between tests; the other arguments are fixed.
        NovelSdk.Instance().Login(activity, true, channel, "", userId, "4", "4", "", new OnLoginListener() {
            public void OnLoginSuccess(String data) { calls.add("success:" + data); }
            public void OnLoginViewSuccess(String data) { calls.add("view:" + data); }
            public void OnLogOut() { calls.add("logout:"); }
            public void OnLoginFail(String data) { calls.add("fail:" + data); }
            public void OnLoginCancel() { calls.add("cancel:"); }
        });
        await(() -> calls.stream().anyMatch(c -> c.startsWith("view:") || c.startsWith("fail:")));
    }

    private String arg(int i) {
        // Text after the first colon only, so an argument that itself holds colons, such as JSON,
        // stays whole.
        return calls.get(i).substring(calls.get(i).indexOf(':') + 1);
    }

    @Test
    public void loginReportsTheUserThenItsPageConfigAndClosesTheLoadingDialog() throws Exception {
        login("xwkd", "u42");
        // Two callbacks: success with the user data, then view with the page config.
        assertEquals(2, calls.size());
        assertTrue(calls.get(0).startsWith("success:"));
        JSONObject data = new JSONObject(arg(0));
        assertEquals("u42", data.getString("userid"));
        // The session key from the login reply must be kept in GlobalSettings.
        assertEquals(data.getString("sessionkey"), GlobalSettings.sessionKey);
        JSONObject config = new JSONObject(arg(1));
        assertTrue(calls.get(1).startsWith("view:"));
        assertEquals("10021", config.getString("cid"));
        // account joins channel and user id with an underscore: xwkd and u42 give xwkd_u42.
        assertEquals("xwkd_u42", config.getString("account"));
        // The loading dialog must be dismissed once login ends.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void anUnknownChannelFailsTheLogin() throws Exception {
        login("nosuch", "u42");
        assertEquals(1, calls.size());
        // An unknown channel gives a single fail callback whose text starts with unknown channel.
        assertTrue(calls.get(0), calls.get(0).startsWith("fail:unknown channel"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    /** The novel page of user u42, whose login config's redirect carries a query of its own. */
    private WebView novelPage() throws Exception {
        login("xwkd", "u42");
        JSONObject config = new JSONObject(arg(1));
        // A redirect with a query of its own checks that the SDK passes it on as one parameter
        // value.
        config.put("redirect", config.getString("redirect") + "?from=sdk&tab=1");
        // The stored config is replaced so arg(1), and the page built from it, see the changed
        // redirect.
        calls.set(1, "view:" + config);
        WebView page = NovelSdk.Instance().NovelWebView(activity, arg(1), new OnWebListenState() {
            public void shouldOverrideUrlLoading(WebView view, String url) { calls.add("override:" + url); }
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) { }
            public void onPageStarted(WebView view, String url, Bitmap favicon) { calls.add("started:" + url); }
            public void onPageFinished(WebView view, String url) { calls.add("finished:" + url); }
        });
        activity.setContentView(page);
        return page;
    }

    @Test
    public void theNovelPageRunsScriptsAndOpensTheSignedLoginUrl() throws Exception {
        WebView page = novelPage();
        JSONObject config = new JSONObject(arg(1));
        assertTrue(page.getSettings().getJavaScriptEnabled());
        assertTrue(config.getString("login"), config.getString("login").startsWith("https://"));

        Uri url = Uri.parse(shadowOf(page).getLastLoadedUrl());
        // Everything before the first question mark must be the config's login URL.
        assertEquals(config.getString("login"), url.toString().substring(0, url.toString().indexOf('?')));
        assertEquals("10021", url.getQueryParameter("cid"));
        assertEquals("xwkd_u42", url.getQueryParameter("uuid"));
        // getQueryParameter decodes, so equality shows the whole redirect, including its own
        // query, travelled as one value.
        assertEquals(config.getString("redirect"), url.getQueryParameter("redirect"));
        // The sign is the MD5 of cid, redirect, timestamp, uuid and secret joined in that order,
        // with nothing between them.
        String signed = "10021" + config.getString("redirect") + url.getQueryParameter("timestamp") + "xwkd_u42"
                + config.getString("secret");
        // %032x puts back the leading zeros BigInteger drops, so a digest starting with byte 0x0a
        // prints as 0a rather than a.
        String md5 = String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(signed.getBytes())));
        assertEquals(md5, url.getQueryParameter("sign"));

        // Reporting the page finished must reach the listener's onPageFinished with the same URL.
        page.getWebViewClient().onPageFinished(page, url.toString());
        assertEquals("finished:" + url, calls.get(calls.size() - 1));
    }

    @Test
    public void aPaidOrderOpensItsRedirectAndARefusedOneToasts() throws Exception {
        WebView page = novelPage();
        // a failure told on a worker thread, before any toast of the app
        Thread payThread = new Thread(() -> new MyPayResult(activity, page, null).OnPayFail("declined"));
        payThread.start();
        payThread.join();
        await(() -> "declined".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("declined", ShadowToast.getTextOfLatestToast());
        String chapter = "http://novel-sdk.example/book/7?chapter=2";
        // A pay URL whose redirect parameter holds the encoded chapter address.
        String pay = GlobalSettings.payUrl + "?bookid=7&amount=30&redirect=" + Uri.encode(chapter);
        // True means the client handles the pay URL itself; the listener is told of it first.
        assertTrue(page.getWebViewClient().shouldOverrideUrlLoading(page, pay));
        assertEquals("override:" + pay, calls.get(calls.size() - 1));
        // With a valid session the order is paid and the page goes on to the decoded redirect.
        await(() -> chapter.equals(shadowOf(page).getLastLoadedUrl()));
        assertEquals(chapter, shadowOf(page).getLastLoadedUrl());

        // A stale session key makes the same order fail with a not logged on message naming u42.
        GlobalSettings.sessionKey = "stale";
        page.getWebViewClient().shouldOverrideUrlLoading(page, pay);
        // More than one toast: the earlier declined one plus this refusal.
        await(() -> ShadowToast.shownToastCount() > 1);
        assertEquals("not logged on: u42", ShadowToast.getTextOfLatestToast());
        // A plain chapter URL is not intercepted and is left to the web view.
        assertFalse(page.getWebViewClient().shouldOverrideUrlLoading(page, chapter));
    }
}
