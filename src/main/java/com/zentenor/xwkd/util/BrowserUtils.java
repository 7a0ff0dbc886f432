package com.zentenor.xwkd.util;

import android.app.Activity;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Build;
import android.preference.PreferenceManager;
import android.support.v4.app.NotificationCompat;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.RemoteViews;

import com.google.gson.Gson;
import com.zentenor.xwkd.activities.SparrowActivity;
import com.zentenor.xwkd.config.AppConfig;
import com.zentenor.xwkd.providers.BookmarksContract;

import java.util.List;

import cn.valvorix.ad.sdk.AdItem;
import cn.valvorix.ad.sdk.NativeAD;
import cn.valvorix.ad.sdk.listener.AbstractNativeAdListener;
import cn.valvorix.ad.sdk.util.ResIds;

/**
 * Helpers of the browser screens: status bar, web view settings and scripts, bookmarks, channel,
 * and the pushed ad notice.
 */
public class BrowserUtils {

    private static final int AD_NOTICE_ID = 1001;

    public static void setStatusBarColor(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // setStatusBarColor has no effect unless the window draws the system bar backgrounds.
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
        // FLAG_TRANSLUCENT_STATUS exists only from KitKat on.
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
        // The user's chosen agent is used, or the app default when the setting is missing.
        settings.setUserAgentString(PreferenceManager.getDefaultSharedPreferences(context)
                .getString("BrowserUserAgent", AppConfig.userAgentDefault));
    }

    public static void executeJs(WebView webView, String js) {
        // evaluateJavascript needs KitKat. Earlier versions run the script through a javascript:
        // url. The result is dropped either way.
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
        // Any row with this url counts, whatever its bookmark flag.
        boolean bookmarked = cursor.getCount() > 0;
        cursor.close();
        return bookmarked;
    }

    /**
     * Whether the app's channel (the manifest's UMENG_CHANNEL) keeps ads off: a build without a
     * channel gives {@code unknownIsBlack}, a named channel does not.
     */
    public static boolean isBlackChannel(Context context, boolean unknownIsBlack) {
        // When unknownIsBlack is false this is never true.
        return StringUtils.isEmpty(AppInfo.getManifestMetaData(context, "UMENG_CHANNEL")) && unknownIsBlack;
    }

    /**
     * Loads a native ad of the app's placement and shows it as the ad notice, in the ad SDK's
     * notification layout. A tap opens the main screen with action EXTRA_AD_URL and the ad item,
     * which opens the ad's page; a newer ad replaces the notice.
     */
    public static void loadNativeAd(Activity activity) {
        final Context context = activity.getApplicationContext();
        // When no adpid is stored, the default string given here is passed to the SDK as is.
        String adpid = AppPrefs.getUserPrefs(context).getString("adpid", "YOUR_AD_PLACEMENT_ID");
        new NativeAD(activity, adpid, new AbstractNativeAdListener() {
            @Override
            public void onADLoaded(List<AdItem> adItems) {
                // Only the first loaded ad is shown.
                AdItem item = adItems.get(0);
                Intent intent = new Intent(context, SparrowActivity.class).setAction("EXTRA_AD_URL")
                        .putExtra("ad_mode", 1).putExtra("extra_ad_item", new Gson().toJson(item));
                RemoteViews views = new RemoteViews(context.getPackageName(), ResIds.getNotiLayoutId());
                views.setTextViewText(ResIds.getTitleViewId(), item.getTitle());
                views.setTextViewText(ResIds.getTextViewId(), item.getText());
                // Characters 11 to 15 of "yyyy-MM-dd HH:mm:ss" are "HH:mm", the time shown on the
                // notice.
                views.setTextViewText(ResIds.getTimeViewId(), DateUtils.getCurrentDateTime().substring(11, 16));
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From Android 8 on, a notification needs a channel. Creating a channel that
                    // already exists changes nothing.
                    manager.createNotificationChannel(new NotificationChannel("ad", "推荐", NotificationManager.IMPORTANCE_DEFAULT));
                }
                // AD_NOTICE_ID also serves as the request code, and FLAG_UPDATE_CURRENT puts the
                // newest ad's extras into the pending intent.
                manager.notify(AD_NOTICE_ID, new NotificationCompat.Builder(context, "ad")
                        .setSmallIcon(android.R.drawable.ic_dialog_info).setContent(views).setAutoCancel(true)
                        .setContentIntent(PendingIntent.getActivity(context, AD_NOTICE_ID, intent, PendingIntent.FLAG_UPDATE_CURRENT))
                        .build());
            }
        }).loadAD();
    }
}
