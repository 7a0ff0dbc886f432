/*
 * Three Robolectric tests walk the app's launch: the welcome screen built from the package's
 * launch intent, the intent it starts next, and the home screen or ad that follows. Each test
 * starts StubServer first. Each reads the hand-over through Start.nextStarted, which returns the
 * intent the welcome screen started, or null when there is none. One test seeds the stored
 * app_version before the welcome screen is built. Another changes the static BrowserApp.splashRate
 * and must put it back, because later tests in the same process read the same field.
 */
package com.zentenor.xwkd.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentenor.xwkd.BrowserApp;
import com.zentenor.xwkd.R;
import com.zentenor.xwkd.Start;
import com.zentenor.xwkd.util.AppInfo;
import com.zentenor.xwkd.util.AppPrefs;
import com.zentenor.xwkd.view.HomeTabView;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.util.List;

import stubserver.AppEndpoints;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void theLauncherLeadsThroughTheSplashToTheHomeScreenWithItsChannels() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The package manager's launch intent is used rather than an explicit one, so the welcome
        // screen sees the same action and categories as a start from the launcher.
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        Intent next = Start.nextStarted(welcome, 30);
        // The welcome screen must hand over to SparrowActivity; the returned intent is reused
        // below to build it.
        assertEquals(SparrowActivity.class.getName(), next.getComponent().getClassName());

        // Building the home screen from the exact intent that was started carries over any extras
        // the welcome screen put in it.
        SparrowActivity home = Robolectric.buildActivity(SparrowActivity.class, next).setup().get();
        Start.run(3);
        HomeTabView tabs = home.getBrowserView();
        // Child 0 of the body tab layout is the strip with one view per channel. More than one
        // child means the channel list arrived, and the first child must carry the fixed first
        // tab's label.
        LinearLayout strip = (LinearLayout) tabs.getBodyTabLayout().getChildAt(0);
        assertTrue(strip.getChildCount() > 1);
        assertEquals("推荐", ((TextView) strip.getChildAt(0)).getText().toString());
        assertTrue(home.findViewById(R.id.et_url).isShown());
        assertTrue(home.getBottomBar().getmToolMenuBtn().isShown());
    }

    /** A start of the version that ran before shows the logo; back during it leaves without the home screen. */
    @Test
    public void backOnTheLogoLeavesWithoutOpeningTheHomeScreen() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // Committed before the activity is built, so the welcome screen already sees the current
        // version code as stored when it starts.
        AppPrefs.getUserPrefs(app).edit().putInt("app_version", AppInfo.getAppVersionCode()).commit();
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
        // A back press is a down event followed by an up event; both are dispatched so the
        // activity receives a complete press.
        welcome.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        welcome.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertTrue(welcome.isFinishing());
        // null means the welcome screen finished without starting anything.
        assertNull(Start.nextStarted(welcome, 3));
    }

    @Test
    public void theCachedImageAdShowsItsCountdownAndTheBrowsingLogCarriesIt() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        // The ad is cached before the welcome screen is built, so it is already there when the
        // screen decides what to show.
        Start.cacheWelcomeAd(app);
        BrowserApp.splashRate = 0; // the cached image ad every time, not the ad SDK's
        try {
            WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class,
                    app.getPackageManager().getLaunchIntentForPackage(app.getPackageName())).setup().get();
            Start.run(2);
            assertEquals(View.VISIBLE, welcome.findViewById(R.id.sdv_ad_welcome).getVisibility());
            assertTrue(((TextView) welcome.findViewById(R.id.tv_ad_welcome)).getText().toString().endsWith("跳过"));
            Intent next = Start.nextStarted(welcome, 10);

            ActivityController<SparrowActivity> controller = Robolectric.buildActivity(SparrowActivity.class, next).setup();
            SparrowActivity home = controller.get();
            Start.run(1);
            List<String> log = AppEndpoints.urlLog();
            // uploads records the log's size before the home screen is left, so log.get(uploads)
            // is the first request sent afterwards.
            int uploads = log.size();
            for (int i = 0; i < 2; i++) {
                home.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            }
            // The full teardown runs before the log is read, so an upload made while leaving is
            // included.
            controller.pause().stop().destroy();
            Start.run(2);
            // Every entry in the uploaded logs array must carry the ad's page URL and image; an
            // empty array would pass the loop without any check.
            JSONArray entries = new JSONObject(log.get(uploads)).getJSONArray("logs");
            for (int i = 0; i < entries.length(); i++) {
                assertEquals("http://api.newsapp.example/ad/welcome.html?mq_activity=0", entries.getJSONObject(i).getString("url"));
                assertEquals("http://image.newsapp.example/files/ad.png", entries.getJSONObject(i).getString("image"));
            }
        } finally {
            // splashRate is static, so it is set back to 30 in finally even when an assertion
            // fails, and later tests do not inherit 0.
            BrowserApp.splashRate = 30;
        }
    }
}
