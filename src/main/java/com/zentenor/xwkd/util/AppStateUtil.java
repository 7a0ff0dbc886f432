package com.zentenor.xwkd.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * State of the app and the device that decides what a screen shows.
 */
public class AppStateUtil {

    /**
     * Whether this is the first start of the installed version: true once after each version
     * change (and on the first start), false after that.
     */
    public static boolean isNewVersion(Context context) {
        int current = AppInfo.getAppVersionCode();
        // An unset version reads as 0, so the first start also counts as new.
        if (AppPrefs.getUserPrefs(context).getInt("app_version", 0) == current) {
            return false;
        }
        // The version is stored right away, so a second call during the same start returns false.
        AppPrefs.getUserPrefs(context).edit().putInt("app_version", current).apply();
        return true;
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // When there is no active network the result is null, which counts as unavailable.
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * Ads show unless the app's channel keeps them off.
     */
    public static boolean canShowAd(Context context) {
        // Passing true means a build without a channel shows no ads.
        return !BrowserUtils.isBlackChannel(context, true);
    }
}
