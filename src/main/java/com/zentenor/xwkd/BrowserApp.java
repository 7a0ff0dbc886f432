package com.zentenor.xwkd;

import android.app.Activity;
import android.app.Application;
import android.os.Build;
import android.provider.Settings;

import cn.valvorix.ad.sdk.ADSdk;

import com.zentenor.xwkd.components.SwipeWebView;
import com.zentenor.xwkd.model.bean.DeviceBean;
import com.zentenor.xwkd.model.items.LogItem;
import com.zentenor.xwkd.util.ApiClient;
import com.zentenor.xwkd.util.AppInfo;
import com.zentenor.xwkd.util.BrowserUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The application: process-wide state of the browser, the device's ids and the scripts its pages use.
 */
public class BrowserApp extends Application {

    private static BrowserApp instance;

    /**
     * The open screens, so that a forced update can finish them all.
     */
    public static List<Activity> activities = new ArrayList<>();

    /**
     * Share of splash screens, in percent, that show the ad SDK's splash ad rather than the cached image.
     */
    public static int splashRate = 30;

    /**
     * Share of feed ads, in percent, taken from the GDT ad SDK rather than the in-house one.
     */
    public static int gdtAdRate = 30;

    /**
     * Set once the home screen's first focus in this run has asked for the permissions and checked for updates.
     */
    public static boolean isFirstLaunch = false;

    public static boolean isAdShown = false;

    public static boolean isDebugMode = false;

    public long lastShowTime;

    public String welcomeAdUrl = "";

    public String welcomeAdImage = "";

    /**
     * The scripts fetched at start: ecl.js, clear_ad.js and index.js.
     */
    public String eclJs = "";

    public String clearAdJs = "";

    public String indexJs = "";

    /**
     * The news pages' web views kept alive after their screen closed, oldest first.
     */
    public List<SwipeWebView> components = new ArrayList<>();

    /**
     * The browsing log, uploaded once it holds more than one entry.
     */
    private final List<LogItem> logItems = new ArrayList<>();

    public static BrowserApp getInstance() {
        return instance;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        lastShowTime = System.currentTimeMillis();
        DeviceBean device = DeviceBean.getInstance();
        device.setPhoneDid(Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID));
        device.setDeviceName(Build.MODEL);
        device.setSystemVersion(Build.VERSION.RELEASE);
        device.setVersionNumber(AppInfo.getAppVersionName());
        ApiClient.getInstance().fetchEclJs();
        ApiClient.getInstance().fetchClearAdJs();
        ApiClient.getInstance().fetchIndexJs();
        if (!BrowserUtils.isBlackChannel(this, true)) {
            initAdSdk();
        }
    }

    /**
     * Starts the in-house ad SDK with the app's keys.
     */
    public void initAdSdk() {
        ADSdk.init(this, "YOUR_AD_APP_ID", "YOUR_AD_APP_SECRET", "YOUR_AD_APP_SIGN");
    }

    public List<LogItem> getLogItems() {
        return logItems;
    }

    /**
     * Keeps the device's push token and registers it with the server, which answers with a ticket.
     */
    public void registerDevice(String regId) {
        DeviceBean.getInstance().setDeviceToKen(regId);
        ApiClient.fetchTicket(this, null);
    }
}
