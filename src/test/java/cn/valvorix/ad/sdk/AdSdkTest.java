/*
 * Robolectric tests that drive the ad SDK's public calls end to end against StubServer, which
 * answers each placement id with one ad and records reporting requests in AdEndpoints.pings().
 * Each test builds an ad object and waits with await, which idles the main looper while the SDK's
 * network threads run. It then checks the views, the listener events and the recorded pings.
 * Listeners are dynamic proxies from listener, which append each callback name to events and
 * collect loaded items and no-ad codes; awaitPing and count search the pings by adid and event
 * name. setUp starts the server, clears the pings and initialises the SDK before each test.
 */
package cn.valvorix.ad.sdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;


import cn.valvorix.ad.sdk.e.Bid;
import cn.valvorix.ad.sdk.e.BidRequest;
import cn.valvorix.ad.sdk.listener.AbstractBannerADListener;
import cn.valvorix.ad.sdk.listener.DownloadAdListener;
import cn.valvorix.ad.sdk.listener.DownloadInfoListener;
import cn.valvorix.ad.sdk.listener.InterstitialADListener;
import cn.valvorix.ad.sdk.listener.NativeAdListener;
import cn.valvorix.ad.sdk.listener.SplashADListener;
import cn.valvorix.ad.sdk.net.AdHttp;
import cn.valvorix.ad.sdk.util.ResourceUtil;

import com.qq.e.ads.cfg.GDTAD;
import com.qq.e.comm.util.AdError;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;

import stubserver.AdEndpoints;
import stubserver.StubServer;

/**
 * The ad SDK's formats through its public calls, against the stand-in ad server: each placement id
 * is one ad of stubs/data/ads.json.
 */
@RunWith(RobolectricTestRunner.class)
public class AdSdkTest {
    /**
     * Synchronized so that callbacks from any thread and the polling test thread can share it.
     */
    private final List<String> events = Collections.synchronizedList(new ArrayList<String>());
    private Activity activity;

    @Before
    public void setUp() {
        StubServer.start();
        // Clears the pings so that each test's counts see only its own reports.
        AdEndpoints.pings().clear();
        ADSdk.init(RuntimeEnvironment.getApplication(), "app", "secret", "sign");
        // setup() takes the activity through create, start and resume, so views can be attached to
        // it.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @Test
    public void splashShowsInItsContainerAndIsDismissedByItsCountdown() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        new SplashAD(activity, container, "YOUR_SPLASH_AD_ID", listener(SplashADListener.class));
        // Waits for both the view and the callback; the splash view is the container's single
        // child.
        await(() -> container.getChildCount() == 1 && events.contains("onADPresent"));
        assertTrue(container.getChildAt(0) instanceof SplashView);
        awaitPing("splash-1", "imp");

        // Advances six seconds of main-looper time to run the countdown, which must give five
        // ticks and exactly one dismissal.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertEquals(5, Collections.frequency(events, "onADTick"));
        assertEquals(1, Collections.frequency(events, "onADDismissed"));
    }

    @Test
    public void bannerClickIsReportedAndOpensTheLandingPage() {
        BannerView banner = new BannerView(activity, "YOUR_BANNER_AD_ID", BannerView.STYLE_WITHOUT_TEXT, 640, 100, true);
        banner.setAdListener(new AbstractBannerADListener() {
            @Override
            public void onADExposure() {
                events.add("onADExposure");
            }

            @Override
            public void onADClicked() {
                events.add("onADClicked");
            }
        });
        banner.loadAD();
        await(() -> events.contains("onADExposure"));
        awaitPing("banner-1", "imp");

        // The banner's first child takes the click.
        banner.getChildAt(0).performClick();
        Map<String, String> click = awaitPing("banner-1", "click");
        // A programmatic click has no touch position, and the click report must carry -999 as
        // down_x.
        assertEquals("-999", click.get("down_x"));
        assertTrue(events.contains("onADClicked"));
        // The landing page opens in the SDK's AppActivity, with banner-1's landing URL in
        // extra_ad_url.
        Intent landing = shadowOf(activity).getNextStartedActivity();
        assertEquals(AppActivity.class.getName(), landing.getComponent().getClassName());
        assertTrue(landing.getStringExtra("extra_ad_url").endsWith("/api/landing?adid=banner-1"));
        banner.destroy();
    }

    /** A left-image banner closed as soon as it shows still takes its image; a bid with no image builds no banner. */
    @Test
    public void leftImageBannerSurvivesAnEarlyCloseAndABidWithoutImages() {
        // The banner is closed from inside onADExposure while its image may still be loading; the
        // wait below must still see the left image view receive a drawable.
        final BannerView banner = new BannerView(activity, "left-banner", BannerView.STYLE_WITHOUT_TEXT, 640, 100, true);
        activity.setContentView(banner);
        banner.setAdListener(new AbstractBannerADListener() {
            @Override
            public void onADExposure() {
                banner.findViewById(ResourceUtil.getIdResource(activity, "rl_close")).performClick();
            }
        });
        banner.loadAD();
        await(() -> {
            ImageView left = banner.findViewById(ResourceUtil.getIdResource(activity, "iv_banner_left"));
            return left != null && left.getDrawable() != null;
        });

        // text-banner is answered with banner-3, whose bid has no image: its impression ping is
        // awaited and the looper drained, and the view must then still have no children.
        BannerView noImage = new BannerView(activity, "text-banner", BannerView.STYLE_WITHOUT_TEXT, 640, 100, true);
        noImage.loadAD();
        awaitPing("banner-3", "imp");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, noImage.getChildCount());
        noImage.destroy();
    }

    @Test
    public void interstitialIsShownAndClosed() {
        InterstitialAD ad = new InterstitialAD(activity, "interstitial");
        ad.setADListener(listener(InterstitialADListener.class));
        ad.loadAD();
        await(() -> events.contains("onADReceive"));
        // show must open a PopupWindow, which is found through the shadow application.
        ad.show();
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        await(() -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing());
        // close reports onADClosed and hides the window synchronously, since no await follows it.
        ad.close();
        assertTrue(events.contains("onADClosed"));
        assertFalse(app.getLatestPopupWindow().isShowing());
    }

    /** The item's exposure and click send its murl and cmurl; the landing page hands the URL to the caller's intent. */
    @Test
    public void nativeAdsAreDeliveredAsItemsThatReportExposureAndClick() {
        new NativeAD(activity, "YOUR_AD_PLACEMENT_ID", listener(NativeAdListener.class)).loadAD();
        await(() -> events.contains("onADLoaded"));
        // loaded is filled by the proxy's onADLoaded branch.
        AdItem item = loaded.get(0);
        assertEquals(201, item.getStype());
        assertEquals("Ten minutes a day for the headlines", item.getTitle());

        View view = new View(activity);
        // Exposure is called twice on the same view; the count check after the click expects a
        // single impression ping, so a repeated exposure must not report again.
        item.onExposured(view);
        item.onExposured(view);
        awaitPing("native-1", "imp");
        Intent target = new Intent(activity, Activity.class).setAction("EXTRA_NATIVE_AD_URL");
        // The PendingIntent wraps the caller's target intent, which the landing page must start
        // after the click.
        item.handleClick(view, PendingIntent.getActivity(activity, 0, target, PendingIntent.FLAG_UPDATE_CURRENT), true);
        awaitPing("native-1", "click");
        assertEquals(1, count("native-1", "imp"));

        Intent landing = shadowOf(activity).getNextStartedActivity();
        // Building AppActivity from the started intent runs its setup, which must start the
        // caller's intent with the click URL and then finish itself.
        AppActivity page = Robolectric.buildActivity(AppActivity.class, landing).setup().get();
        Intent handedOn = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals("EXTRA_NATIVE_AD_URL", handedOn.getAction());
        assertEquals(item.getcUrl(), handedOn.getStringExtra("extra_ad_url"));
        assertTrue(page.isFinishing());
    }

    /** An app that does not ask for the phone state permission still sends the device, with its Wi-Fi address. */
    @Test
    public void bidRequestCarriesTheDeviceWithoutPhoneState() {
        // Removes READ_PHONE_STATE from the requested permissions in Robolectric's package
        // manager, so the SDK sees an app that never asks for it.
        PackageInfo app = shadowOf(activity.getPackageManager()).getInternalMutablePackageInfo(activity.getPackageName());
        List<String> asked = new ArrayList<>(Arrays.asList(app.requestedPermissions));
        asked.remove(Manifest.permission.READ_PHONE_STATE);
        app.requestedPermissions = asked.toArray(new String[0]);

        // The bid request's device object must exist and carry ip but no model.
        JSONObject device = BidRequest.newRequest(activity).toJSON().optJSONObject("device");
        assertNotNull(device);
        assertTrue(device.has("ip"));
        assertFalse(device.has("model"));
    }

    @Test
    public void unknownPlacementReachesOnNoAD() {
        new NativeAD(activity, "no-such-placement", listener(NativeAdListener.class)).loadAD();
        await(() -> events.contains("onNoAD"));
        // 1000 is the code expected for a placement that the server does not know.
        assertEquals(1000, codes.get(0).intValue());
    }

    /** A type-101 bid goes to the third-party SDK, whose "no ad" reaches the caller's fallback. */
    @Test
    public void thirdPartyAdFallsBackThroughItsNoAd() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // This placement's bid is type 101 and goes to the third-party SDK; its no-ad result must
        // reach the caller as AdError.NO_AD.
        new SplashAD(activity, container, "YOUR_GDT_PLACEMENT_ID", listener(SplashADListener.class));
        await(() -> events.contains("onNoAD"));
        assertEquals(AdError.NO_AD, codes.get(0).intValue());
        // The app name from the bid must be written to the third-party SDK's APP_NAME field.
        assertEquals("News Express", GDTAD.APP_NAME);
        // An impression ping for gdt-1 is still expected, although no ad is shown.
        awaitPing("gdt-1", "imp");
    }

    @Test
    public void downloadAdIsStoredFoundByAdidAndReportsItsStatus() {
        new DownloadAD(activity, "download", listener(DownloadAdListener.class)).loadAD();
        await(() -> events.contains("onADLoaded"));
        // The loaded bid must be saved in the SDK's download store and found by its adid.
        DownloadItem stored = SdkContext.dm.find("apk-1");
        assertNotNull(stored);
        assertEquals("9b3c1e0d2a7f4c5b8e6d1f0a2b3c4d5e", stored.getAppMd5());
        assertEquals(4, stored.getTrackings().size());

        // Reporting finished must send status 2 and update the stored item.
        DownloadAD.reportDownloadStatus("apk-1", DownloadItem.DOWNLOAD_FINISHED);
        assertEquals("2", awaitPing("apk-1", "status").get("status"));
        assertEquals(DownloadItem.DOWNLOAD_FINISHED, SdkContext.dm.find("apk-1").getStatus());
        // A later started report must leave the stored status at finished.
        DownloadAD.reportDownloadStatus("apk-1", DownloadItem.DOWNLOAD_STARTED);
        assertEquals(DownloadItem.DOWNLOAD_FINISHED, SdkContext.dm.find("apk-1").getStatus());
    }

    /** The page's loadAd is answered with on_loaded and the ad's data; its handleClick sends the cmurl. */
    @Test
    public void jsBridgeAnswersLoadAdWithTheAd() throws Exception {
        WebView webView = new WebView(activity);
        JavaScriptAdSupport bridge = new JavaScriptAdSupport(webView);
        // The first argument is the page's callback id: the answer is evaluated as
        // window["_7"].on_loaded(...).
        bridge.loadAd("7", "YOUR_AD_PLACEMENT_ID");
        await(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains("on_loaded"));
        String js = shadowOf(webView).getLastEvaluatedJavascript();
        assertTrue(js.contains("window[\"_7\"].on_loaded"));
        // Cuts out the JSON argument: from the brace after cb( up to and including the brace
        // before the last });.
        JSONObject ad = new JSONObject(js.substring(js.indexOf("cb({") + 3, js.lastIndexOf("});") + 1));
        assertEquals("Ten minutes a day for the headlines", ad.getString("title"));
        awaitPing("native-1", "imp");

        // Touch coordinates are added before the ad goes back through handleClick; down_x 12 must
        // reach the click ping.
        ad.put("downX", 12).put("downY", 34);
        bridge.handleClick("7", ad.toString());
        await(() -> String.valueOf(shadowOf(webView).getLastEvaluatedJavascript()).contains("handle_click_success"));
        assertEquals("12", awaitPing("native-1", "click").get("down_x"));
    }

    /** A click whose last monitor URL fails still ends once for the page. */
    @Test
    public void clickWithAFailingMonitorUrlEndsOnce() throws Exception {
        // Records every end: results as the string result, errors as their code.
        List<Object> ends = Collections.synchronizedList(new ArrayList<>());
        // The first monitor URL records a click with the down_x macro filled in; the second names
        // a landing adid the server does not know.
        JSONArray cmurl = new JSONArray().put(BuildConfig.hostUrl + "/api/report?adid=native-1&e=click&down_x=%%DOWNX%%")
                .put(BuildConfig.hostUrl + "/api/landing?adid=gone");
        Bid.handleClick(new JSONObject().put("downX", 12).put("downY", 34).put("upX", 12).put("upY", 34).put("cmurl", cmurl),
                new AdHttp.Callback() {
                    @Override
                    public void onResult(Object value) {
                        ends.add("result");
                    }

                    @Override
                    public void onError(int code) {
                        ends.add(code);
                    }
                });
        await(() -> !ends.isEmpty());
        assertEquals("12", awaitPing("native-1", "click").get("down_x"));
        // The 200 ms pause gives a late second end time to arrive; the list must then hold exactly
        // one result and no error code.
        Thread.sleep(200);
        assertEquals(Collections.singletonList("result"), ends);
    }

    /** A form's values reach the server as they were, ampersands, equals signs and spaces included. */
    @Test
    public void formValuesArriveWhole() throws Exception {
        Map<String, String> form = new HashMap<>();
        form.put("adid", "banner-1");
        form.put("e", "note");
        // The ampersand, equals sign and spaces must be encoded by httpPostForm and decoded by the
        // server back to the same text.
        form.put("text", "Q&A = answers");
        AdSdkUtils.httpPostForm(BuildConfig.hostUrl + "/api/report", form);
        assertEquals("Q&A = answers", awaitPing("banner-1", "note").get("text"));
    }

    /** Lists of strings and numbers are written as their values. */
    @Test
    public void listsOfValuesAreWrittenAsValues() throws Exception {
        // toJson must read Channel's private list fields and write their elements as plain JSON
        // values.
        JSONObject json = AdSdkUtils.toJson(new Channel());
        assertEquals("[\"news\",\"sports\"]", json.getJSONArray("tags").toString());
        assertEquals("[3,5]", json.getJSONArray("sizes").toString());
    }

    /** A caller's object with lists of values. */
    public static class Channel {
        private List<String> tags = Arrays.asList("news", "sports");
        private List<Integer> sizes = Arrays.asList(3, 5);
    }

    /** A splash made without a listener runs its countdown. */
    @Test
    public void splashWithoutListenerCountsDown() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // With a null listener the splash must still appear and run six seconds of countdown
        // without failing.
        new SplashAD(activity, container, "YOUR_SPLASH_AD_ID", null);
        await(() -> container.getChildCount() == 1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        assertTrue(container.getChildAt(0) instanceof SplashView);
    }

    /** Bids that come without impression URLs are still shown. */
    @Test
    public void adsWithoutImpressionUrlsAreDelivered() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        // splash-noimp and interstitial-noimp return bids without impression URLs; each must still
        // reach its present or receive callback.
        new SplashAD(activity, container, "splash-noimp", listener(SplashADListener.class));
        await(() -> events.contains("onADPresent"));
        InterstitialAD ad = new InterstitialAD(activity, "interstitial-noimp");
        ad.setADListener(listener(InterstitialADListener.class));
        ad.loadAD();
        await(() -> events.contains("onADReceive"));
    }

    /** A third-party bid that names no app or position id counts as no ad. */
    @Test
    public void thirdPartyBidWithoutIdsIsNoAd() {
        FrameLayout container = new FrameLayout(activity);
        activity.setContentView(container);
        new SplashAD(activity, container, "gdt-noid", listener(SplashADListener.class));
        await(() -> events.contains("onNoAD"));
        // A third-party bid without ids must give code 1000, like an unknown placement, rather
        // than reaching the third-party SDK.
        assertEquals(1000, codes.get(0).intValue());
    }

    /**
     * A video splash whose file the device has cached is dismissed once: when the player cannot
     * take the file, when the user taps the caller's skip view, and when the video plays to its end.
     */
    @Test
    public void cachedVideoSplashIsDismissedOnce() throws Exception {
        // The video is cached in the folder SplashAD fixed when it was first loaded in this run.
        Field savePath = SplashAD.class.getDeclaredField("SAVE_PATH");
        // SAVE_PATH is a private static field, so reflection reads the folder and the test writes
        // ad.mp4 into it.
        savePath.setAccessible(true);
        File video = new File((String) savePath.get(null), "ad.mp4");
        video.getParentFile().mkdirs();
        // Sixteen bytes that are no playable video; the first splash must dismiss when the player
        // cannot take them.
        Files.write(video.toPath(), new byte[16]);
        // Robolectric's player knows no media yet, so it cannot take the file.
        FrameLayout root = new FrameLayout(activity);
        activity.setContentView(root);
        new SplashAD(activity, root, "video", listener(SplashADListener.class));
        await(() -> events.contains("onADDismissed"));

        // The player now knows the file as a two-second video.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        // Runs twice: first the caller's skip view is clicked, then the video plays to its
        // two-second end.
        for (boolean skipped : new boolean[]{true, false}) {
            events.clear();
            root.removeAllViews();
            FrameLayout container = new FrameLayout(activity);
            View skip = new View(activity);
            root.addView(container);
            root.addView(skip);
            new SplashAD(activity, container, skip, "video", listener(SplashADListener.class));
            await(() -> container.getChildCount() == 1);
            // The splash's child is a group whose first child is the SurfaceView the video plays
            // on.
            SurfaceView surface = (SurfaceView) ((ViewGroup) container.getChildAt(0)).getChildAt(0);
            ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
            // Robolectric creates no surfaces, so the holder's callbacks are fired by hand to
            // start playback.
            for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
                callback.surfaceCreated(holder);
            }
            await(() -> events.contains("onADPresent"));
            if (skipped) {
                skip.performClick();
            } else {
                // Three seconds of looper time outlast the two-second video.
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
            }
            // Keeps polling three more seconds of wall time so that a second dismissal would be
            // recorded before the count is checked.
            long end = System.currentTimeMillis() + 3000;
            await(() -> System.currentTimeMillis() > end);
            assertEquals(1, Collections.frequency(events, "onADDismissed"));
        }
    }

    /** A pear APK item without a download link (apk-1 has none) is answered with onFailed. */
    @Test
    public void downloadInfoWithoutLinkFails() {
        new DownloadAD(activity, "download", listener(DownloadAdListener.class)).loadAD();
        await(() -> events.contains("onADLoaded"));
        // apk-1 has no download link, so getDownloadInfo must answer onFailed.
        DownloadAD.getDownloadInfo("apk-1", listener(DownloadInfoListener.class));
        await(() -> events.contains("onFailed"));
    }

    /** Saves made while another thread reads the download item store are all written. */
    @Test
    public void downloadItemsAreSavedWhileTheStoreIsRead() throws Exception {
        new DownloadAD(activity, "download", listener(DownloadAdListener.class)).loadAD();
        await(() -> events.contains("onADLoaded"));
        DownloadItem item = SdkContext.dm.find("apk-1");
        AtomicInteger failed = new AtomicInteger();
        // The reader lists the store 200 times while the writer saves the same item 200 times, and
        // every save must succeed.
        Thread reader = new Thread(() -> {
            for (int i = 0; i < 200; i++) {
                SdkContext.dm.getAll();
            }
        });
        Thread writer = new Thread(() -> {
            for (int i = 0; i < 200; i++) {
                failed.addAndGet(SdkContext.dm.save(item) ? 0 : 1);
            }
        });
        // Daemon threads, so a hung store call does not keep the JVM alive after the assertion
        // fails.
        reader.setDaemon(true);
        writer.setDaemon(true);
        reader.start();
        writer.start();
        // Each join waits at most 30 seconds; a thread still alive afterwards counts as a hang.
        reader.join(30000);
        writer.join(30000);
        assertFalse("store calls hang", reader.isAlive() || writer.isAlive());
        assertEquals(0, failed.get());
    }

    /**
     * Filled by the proxies' onADLoaded and onNoAD branches; JUnit builds a new test instance per
     * test, so each test starts with both lists empty.
     */
    private final List<AdItem> loaded = new ArrayList<>();
    private final List<Integer> codes = new ArrayList<>();

    /** A listener that records the name of each callback, the items of onADLoaded and the codes of onNoAD. */
    @SuppressWarnings("unchecked")
    private <T> T listener(Class<T> type) {
        // Each proxied call returns null, as the void listener methods expect; onADLoaded items
        // are collected only when the first argument is a List.
        return (T) Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, (proxy, method, args) -> {
            if (method.getName().equals("onADLoaded") && args[0] instanceof List) {
                loaded.addAll((List<AdItem>) args[0]);
            } else if (method.getName().equals("onNoAD")) {
                codes.add((Integer) args[0]);
            }
            events.add(method.getName());
            return null;
        });
    }

    /** Runs the main looper until done, while the SDK's requests run on their threads. */
    private static void await(BooleanSupplier done) {
        // Fails with timed out once 15 seconds of wall time have passed.
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Runs the tasks posted to the main looper so far, which delivers callbacks posted
            // from the SDK's threads; the sleep gives those threads time to work.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    private static Map<String, String> awaitPing(String adid, String event) {
        await(() -> count(adid, event) > 0);
        // Iterates while holding the pings list's monitor and returns the first ping whose adid
        // and e both match.
        synchronized (AdEndpoints.pings()) {
            for (Map<String, String> ping : AdEndpoints.pings()) {
                if (adid.equals(ping.get("adid")) && event.equals(ping.get("e"))) {
                    return ping;
                }
            }
        }
        throw new AssertionError();
    }

    private static int count(String adid, String event) {
        int n = 0;
        // Counts every matching ping, so duplicate reports show up as counts above 1.
        synchronized (AdEndpoints.pings()) {
            for (Map<String, String> ping : AdEndpoints.pings()) {
                if (adid.equals(ping.get("adid")) && event.equals(ping.get("e"))) {
                    n++;
                }
            }
        }
        return n;
    }
}
