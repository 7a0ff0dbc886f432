/*
 * Drives the app's server calls through ApiClient and UpdatePopup against StubServer, which setUp
 * starts before each test. Some tests send okhttp requests from ApiClient's builder and parse the
 * body on the test thread. Others use the app's asynchronous methods, whose answers come on okhttp
 * threads and reach the test through callbacks filling concurrent lists or as Messages posted to
 * handler. await keeps idling the main looper so those posts are delivered. AppEndpoints exposes
 * what the stub server received, so a test can check the request as well as the reply.
 */
package com.zentenor.xwkd.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebView;

import com.zentenor.xwkd.PhoneApp;
import com.zentenor.xwkd.callback.ResultCallback;
import com.zentenor.xwkd.model.items.LogItem;
import com.zentenor.xwkd.view.UpdatePopup;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import okhttp3.FormBody;
import okhttp3.Request;
import stubserver.AppEndpoints;
import stubserver.StubServer;

/**
 * The app's calls to its servers (here the StubServer), sent and read as the app's own code sends and reads them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneApp.class)
public class ServerCallsTest {

    private static final String FEED = "https://api.newsfeed.example/api/newslist.ashx";

    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * A copy-on-write list, so it can be iterated by the received check while messages are added.
     */
    private final List<Message> messages = new CopyOnWriteArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // Message.obtain copies the message, because the looper recycles the original once
            // handleMessage returns.
            messages.add(Message.obtain(msg));
        }
    };

    @Before
    public void setUp() {
        StubServer.start();
    }

    /** Runs the main looper until the condition holds (the app's calls answer on okhttp's threads). */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds of 20 ms, about ten seconds; each round first delivers anything posted
        // to the main looper.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        // Checked again after the loop so a time-out fails with this text rather than a later,
        // less clear assertion.
        assertTrue("no answer in time", condition.getAsBoolean());
    }

    /**
     * True when any delivered message has this what code, regardless of what other messages
     * arrived.
     */
    private boolean received(int what) {
        for (Message m : messages) {
            if (m.what == what) {
                return true;
            }
        }
        return false;
    }

    private static JSONObject call(Request.Builder request) throws Exception {
        // Runs synchronously on the test thread with the client ApiClient configures and parses
        // the whole body as a JSON object.
        return new JSONObject(ApiClient.getInstance().getClient().newCall(request.build()).execute().body().string());
    }

    private void signInAs(String userId) {
        AppPrefs.getUserPrefs(context).edit().putString("user_id", userId).commit();
    }

    /** RecommendFragment's refresh, then its load-more with the last item's date and docid, to the end of the feed. */
    @Test
    public void theFeedRefreshesToTheNewestAndLoadsMoreAfterTheLastDocid() throws Exception {
        // The refresh sends the current time; each load-more below instead sends lastdoctime and
        // lastdocid from the previous page's last item.
        JSONArray page = call(ApiClient.getInstance().newRequestBuilder().url(FEED).post(new FormBody.Builder().add("channelid", "0")
                .add("time", String.valueOf(System.currentTimeMillis())).add("userid", "").build())).getJSONArray("Data");
        List<String> order = new ArrayList<>();
        Set<String> docids = new HashSet<>();
        int pages = 0;
        // A page of three items or fewer is taken as the end of the feed.
        while (page.length() > 3) {
            pages++;
            for (int i = 0; i < page.length(); i++) {
                JSONObject item = page.getJSONObject(i);
                // getString and getInt throw for a missing field, so these calls check that each
                // item has every field the app reads.
                for (String field : new String[]{"ctype", "source", "title", "url", "img1", "img2", "img3"}) {
                    item.getString(field);
                }
                item.getInt("imgtype");
                order.add(item.getString("date") + " " + item.getString("docid"));
                // Set.add returns false for a docid already seen, so a repeat across pages fails
                // here.
                assertTrue(docids.add(item.getString("docid")));
            }
            JSONObject last = page.getJSONObject(page.length() - 1);
            page = call(ApiClient.getInstance().newRequestBuilder().url(FEED).post(new FormBody.Builder().add("channelid", "0").add("userid", "")
                    .add("lastdoctime", last.getString("date")).add("lastdocid", last.getString("docid")).build())).getJSONArray("Data");
        }
        // At least two full pages prove that load-more really moved past the first page.
        assertTrue(pages >= 2);
        List<String> newestFirst = new ArrayList<>(order);
        // Each key is date then docid, so reverse text order is newest first; the order collected
        // across pages must already be in it.
        newestFirst.sort((a, b) -> b.compareTo(a));
        assertEquals(newestFirst, order);
    }

    /** HomeTabView's channel list: enough channels for its four local tabs, each URL with the placeholders it fills. */
    @Test
    public void theChannelListNamesChannelsWithTheirUrls() throws Exception {
        JSONArray channels = call(ApiClient.getInstance().newRequestBuilder().url("https://api.newsapp.example/api/ChannelList.ashx")).getJSONArray("Data");
        assertTrue(channels.length() > 4);
        for (int i = 0; i < channels.length(); i++) {
            JSONObject channel = channels.getJSONObject(i);
            assertFalse(channel.getString("Name").isEmpty());
            assertFalse(channel.getString("ChannelID").isEmpty());
            // The placeholders are filled with sample values, and the URL must then carry them as
            // its userid and phonedid parameters.
            String url = channel.getString("Url").replace("_mquserid_", "10001").replace("_mqphonedid_", "did-1");
            assertTrue(url, url.startsWith("https://") && url.contains("userid=10001") && url.contains("phonedid=did-1"));
        }
    }

    @Test
    public void theHomeSitesAreHandedOnAndCached() throws Exception {
        Map<String, String> sites = new HashMap<>();
        ApiClient.getInstance().loadHomeSites(context, urls -> sites.putAll(urls));
        // Waits for all five sites before checking any of them.
        await(() -> sites.size() == 5);
        for (String key : new String[]{"web", "novel", "video", "picture", "shop"}) {
            assertTrue(key, sites.get(key).startsWith("http://"));
            // Each URL handed on must also be cached in the news config prefs under the same key.
            assertEquals(sites.get(key), AppPrefs.getNewsConfigPrefs(context).getString(key, ""));
        }
    }

    /** UpdatePopup's check: an old version is offered the update (optional), the current one is told of none. */
    @Test
    public void theUpdateCheckOffersAnOldVersionTheUpdateAndTheCurrentOneNone() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // The mutable package info lets the test change the installed version that UpdatePopup
        // reads; the real values are put back below.
        PackageInfo info = shadowOf(context.getPackageManager()).getInternalMutablePackageInfo(context.getPackageName());
        String current = info.versionName;
        int currentCode = info.versionCode;
        info.versionName = "0.9";
        // One below the current code makes the installed app look older than the release the
        // server offers.
        info.versionCode = currentCode - 1;
        UpdatePopup old = new UpdatePopup(activity, handler, null);
        await(() -> received(UpdatePopup.MSG_UPDATE_OPTIONAL));
        // downloadUrl is read only after the optional-update message has arrived.
        assertEquals("http://api.updates.example/files/xwkd-1.0.apk", old.downloadUrl);

        info.versionName = current;
        info.versionCode = currentCode;
        // Cleared so the count below covers only the second check.
        messages.clear();
        new UpdatePopup(activity, handler, null);
        await(() -> received(UpdatePopup.MSG_CHECK_FAILED));
        // Exactly one message: the current version gets MSG_CHECK_FAILED and no update message
        // besides.
        assertEquals(1, messages.size());
    }

    @Test
    public void thePopNoticeNamesItsTargetAndImage() throws Exception {
        List<JSONArray> notices = new CopyOnWriteArrayList<>();
        ApiClient.getInstance().loadPopNotice(context, new ResultCallback() {
            @Override
            public void onSuccess(JSONArray data) {
                notices.add(data);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                // An error adds an empty array so await ends, and getJSONObject(0) below then
                // fails the test.
                notices.add(new JSONArray());
            }
        });
        await(() -> !notices.isEmpty());
        JSONObject notice = notices.get(0).getJSONObject(0);
        assertEquals(11, notice.getInt("actiontype"));
        assertTrue(notice.getString("url").startsWith("https://"));
        // The image URL is fetched directly to check that the server sends it as a PNG.
        String type = ApiClient.getInstance().getClient().newCall(new Request.Builder().url(notice.getString("img")).build())
                .execute().header("Content-Type");
        assertEquals("image/png", type);
    }

    /** NewsActivity's activity award: the page's address, with its own query, and its JSON reach the server whole. */
    @Test
    public void anActivityAwardSendsItsPageAndParamsWhole() throws Exception {
        signInAs("10001");
        List<JSONArray> awards = new CopyOnWriteArrayList<>();
        // JSON with quotes, colons and a plus sign, characters that must reach the server
        // unaltered.
        String json = "{\"at\":\"2024-05-20T10:00:00+08:00\"}";
        // The page URL carries its own query with an ampersand, which must not be split off into
        // separate request parameters.
        ApiClient.getInstance().loadActivityAward(context, 1, "http://act.example/spring.html?id=5&from=app", "1.0", json, new ResultCallback() {
            @Override
            public void onSuccess(JSONArray data) {
                awards.add(data);
            }

            @Override
            public void onError(int errCode, String errMsg) {
                awards.add(new JSONArray());
            }
        });
        await(() -> !awards.isEmpty());
        // The stub server records each award request's fields, and the last entry is this call's.
        Map<String, String> sent = AppEndpoints.awards().get(AppEndpoints.awards().size() - 1);
        assertEquals("http://act.example/spring.html?id=5&from=app", sent.get("url"));
        assertEquals(json, sent.get("jsonParams"));
        // The stub's reply holds a score of 8 in its first data item.
        assertEquals(8, awards.get(0).getJSONObject(0).getInt("score"));
    }

    @Test
    public void theBrowsingLogIsUploadedAndAcknowledged() throws Exception {
        // Two LogItems, the second with an empty image URL; the handler is expected to get what
        // 889 once the upload is acknowledged.
        ApiClient.getInstance().uploadUrlLog(context, Arrays.asList(new LogItem(1000L, "http://a.example/ad", "http://a.example/ad.png", 4000L),
                new LogItem(5000L, "http://b.example/", "", 9000L)), handler);
        await(() -> received(889));
        String sent = AppEndpoints.urlLog().get(AppEndpoints.urlLog().size() - 1);
        // Both page URLs must appear in the uploaded body.
        assertTrue(sent, sent.contains("http://a.example/ad") && sent.contains("http://b.example/"));
    }

    /** What the page is told by the mission page's sign-in of the user (an attached page, as the app's is). */
    private String signIn(Activity activity, String userId) throws InterruptedException {
        // The page is attached as the activity's content view before signing in.
        WebView page = new WebView(activity);
        activity.setContentView(page);
        signInAs(userId);
        // The reply comes back as a javascript: URL loaded into the page, so the last loaded URL
        // is the answer.
        ApiClient.signIn(context, page);
        await(() -> shadowOf(page).getLastLoadedUrl() != null);
        return shadowOf(page).getLastLoadedUrl();
    }

    /** The daily sign-in counts the day once; a second one the same day, or an unknown user's, is refused. */
    @Test
    public void signingInCountsTheDayOnceAndRefusesAnUnknownUser() throws Exception {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        String first = signIn(activity, "10002");
        // The first sign-in calls signSuccess with three numbers, the middle one 10.
        assertTrue(first, first.matches("javascript:signSuccess\\(\\d+,10,\\d+\\)"));
        // The same user again on the same day gets signDefeat().
        assertEquals("javascript:signDefeat()", signIn(activity, "10002"));
        assertEquals("javascript:signDefeat()", signIn(activity, "no-such-user"));
    }

    /** Reading the messages zeroes the user's count; an unknown user's award is refused as the news page expects (207). */
    @Test
    public void messagesReadZeroTheCountAndAnUnknownUserGetsNoAward() throws Exception {
        signInAs("10001");
        AppPrefs.getUserPrefs(context).edit().putInt("msgcount", 3).commit();
        List<Boolean> done = new CopyOnWriteArrayList<>();
        // The callback receives a Boolean for success, and done::add records it.
        ApiClient.markSystemMessagesRead(context, done::add);
        await(() -> !done.isEmpty());
        assertTrue(done.get(0));
        // The stored 3 must now read 0, and the default -1 shows the key is still present.
        assertEquals(0, AppPrefs.getUserPrefs(context).getInt("msgcount", -1));

        // Signed in again as 10001 after the message call, so this award has a known user.
        ApiClient.sendAward(context, "http://api.example/api/score/CheckShakeAction.ashx", "http://a.example/news", handler, "shaking");
        await(() -> received(123));
        // Message 123 carries the award in its data Bundle, and the stub awards 5 for this action.
        assertEquals(5, messages.get(messages.size() - 1).getData().getInt("score"));

        signInAs("no-such-user");
        ApiClient.sendAward(context, "http://api.example/api/score/CheckShakeAction.ashx", "http://a.example/news", handler, "shaking");
        // The unknown user's award ends in message 207 instead.
        await(() -> received(207));
    }
}
