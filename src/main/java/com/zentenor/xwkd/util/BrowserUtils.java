package com.zentenor.xwkd.util;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.preference.PreferenceManager;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.zentenor.xwkd.config.AppConfig;
import com.zentenor.xwkd.providers.BookmarksContract;

/**
 * Helpers of the browser screens: status bar, web view settings and scripts, bookmarks, channel.
 */
public class BrowserUtils {

    public static void setStatusBarColor(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            activity.getWindow().setStatusBarColor(activity.getResources().getColor(colorRes));
        }
    }

    /**
     * Lets the content draw under a translucent status bar, or stops it.
     *
     * @return whether the system supports it
     */
    public static boolean setTranslucentStatusBar(Activity activity, boolean on) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return false;
        }
        if (on) {
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        } else {
            activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        }
        return true;
    }

    /**
     * The settings of a channel page: scripts, DOM storage, page fitting, zoom and the User-Agent
     * of the settings.
     */
    public static void setupWebView(WebView webView, Context context) {
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setUserAgentString(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("BrowserUserAgent", AppConfig.searchUrlDefault));
    }

    public static void executeJs(WebView webView, String js) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(js, null);
        } else {
            webView.loadUrl("javascript:" + js);
        }
    }

    public static boolean isBookmarked(String url, Context context) {
        Cursor cursor = context.getContentResolver().query(BookmarksContract.BOOKMARKS_URI,
                new String[]{"_id"}, "url = ?", new String[]{url}, null);
        if (cursor == null) {
            return false;
        }
        boolean bookmarked = cursor.getCount() > 0;
        cursor.close();
        return bookmarked;
    }

    /**
     * Whether the app's channel (the manifest's UMENG_CHANNEL) keeps ads off: a build without a
     * channel gives {@code unknownIsBlack}, a named channel does not.
     */
    public static boolean isBlackChannel(Context context, boolean unknownIsBlack) {
        return StringUtils.isEmpty(AppInfo.getManifestMetaData(context, "UMENG_CHANNEL")) && unknownIsBlack;
    }
}
