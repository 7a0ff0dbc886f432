/*
 * Checks that a news page closed with the back key before the linger time passes earns no reading
 * award. It signs in a user and opens NewsActivity on a news URL. It then reports the page
 * finished, presses back and advances the main looper by LingerDetector.LINGER_MS. No toast at the
 * end is taken as no award.
 */
package com.zentenor.xwkd.components;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;

import com.zentenor.xwkd.PhoneApp;
import com.zentenor.xwkd.Start;
import com.zentenor.xwkd.activities.NewsActivity;
import com.zentenor.xwkd.util.AppPrefs;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.TimeUnit;

import stubserver.StubServer;

/**
 * The news page's linger detector stops when the reader leaves: no reading award for a page left early.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = PhoneApp.class)
public class NewsWebViewClientTest {

    @Test
    public void leavingTheNewsBeforeTheLingerTimeEarnsNothing() throws Exception {
        StubServer.start();
        // a signed-in user on a device with an id
        AppPrefs.getUserPrefs(RuntimeEnvironment.getApplication()).edit().putString("user_id", "10001").commit();
        String url = "http://cpu.baidu.com/news/1.html";
        NewsActivity news = Robolectric.buildActivity(NewsActivity.class, new Intent(RuntimeEnvironment.getApplication(),
                NewsActivity.class).setAction("EXTRA_NEWS_URL").putExtra("EXTRA_NEWS_URL", url)).setup().get();
        // Reported by hand because Robolectric's web view fires no page events of its own.
        news.getWebView().getWebViewClient().onPageFinished(news.getWebView(), url); // as the web view reports it

        news.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        // Back must actually close the activity; otherwise the later silence could come from a
        // page still open.
        assertTrue(news.isFinishing());
        // Idling for the whole linger time runs anything the detector had posted, so an award that
        // was not cancelled on leave would fire here.
        shadowOf(Looper.getMainLooper()).idleFor(NewsWebViewClient.LingerDetector.LINGER_MS, TimeUnit.MILLISECONDS);
        Start.run(1);
        // A null latest toast means nothing at all was shown, so neither an award message nor any
        // other toast.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
