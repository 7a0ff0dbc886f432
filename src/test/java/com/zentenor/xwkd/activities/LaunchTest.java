package com.zentenor.xwkd.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zentenor.xwkd.R;
import com.zentenor.xwkd.Start;
import com.zentenor.xwkd.view.HomeTabView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void theLauncherLeadsThroughTheSplashToTheHomeScreenWithItsChannels() throws Exception {
        StubServer.start();
        Application app = RuntimeEnvironment.getApplication();
        Intent launcher = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        WelcomeActivity welcome = Robolectric.buildActivity(WelcomeActivity.class, launcher).setup().get();
        Intent next = Start.nextStarted(welcome, 30);
        assertEquals(SparrowActivity.class.getName(), next.getComponent().getClassName());

        SparrowActivity home = Robolectric.buildActivity(SparrowActivity.class, next).setup().get();
        Start.run(3);
        HomeTabView tabs = home.getBrowserView();
        LinearLayout strip = (LinearLayout) tabs.getBodyTabLayout().getChildAt(0);
        assertTrue(strip.getChildCount() > 1);
        assertEquals("推荐", ((TextView) strip.getChildAt(0)).getText().toString());
        assertTrue(home.findViewById(R.id.et_url).isShown());
        assertTrue(home.getBottomBar().getmToolMenuBtn().isShown());
    }
}
