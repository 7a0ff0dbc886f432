/*
 * Checks that AppStateUtil.isNewVersion answers true once per installed version code. This holds
 * on a first run with nothing stored, and again after an update; in each case the next call gives
 * false.
 */
package com.zentenor.xwkd.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zentenor.xwkd.BrowserApp;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BrowserApp.class)
public class AppStateUtilTest {

    @Test
    public void isNewVersionOnlyUntilThisVersionIsStored() {
        Context context = RuntimeEnvironment.getApplication();
        assertTrue(AppStateUtil.isNewVersion(context));
        // The first call stores the current version, so asking again at once gives false.
        assertFalse(AppStateUtil.isNewVersion(context));
        // an update: the stored version is older than the installed one
        AppPrefs.getUserPrefs(context).edit().putInt("app_version", AppInfo.getAppVersionCode() - 1).apply();
        assertTrue(AppStateUtil.isNewVersion(context));
        assertFalse(AppStateUtil.isNewVersion(context));
    }
}
