package cn.valvorix.ad.sdk;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.webkit.WebSettings;

import cn.valvorix.ad.sdk.download.DownloadItemManager;
import cn.valvorix.ad.sdk.e.DeviceTrait;
import cn.valvorix.ad.sdk.service.SdkService;
import cn.valvorix.ad.sdk.util.ActivityTracker;
import cn.valvorix.ad.sdk.util.PreferenceHelper;

/**
 * The SDK's entry point. The app calls init once, before it asks for any ad.
 */
public class ADSdk {

    /**
     * Fills SdkContext with the app's keys, the device and the download store, sets up the
     * preferences and the activity tracker, and starts the SDK's service.
     */
    public static void init(Context context, String appId, String appSecret, String appSign) {
        // The application context is used throughout, so the SDK holds no Activity; the cast to
        // Application below depends on it.
        Context app = context.getApplicationContext();
        SdkContext.getInstance().setAppContext(app);
        SdkContext.app_id = appId;
        SdkContext.app_secret = appSecret;
        SdkContext.app_sign = appSign;
        SdkContext.setUa(WebSettings.getDefaultUserAgent(app));
        SdkContext.deviceTrait = new DeviceTrait();
        SdkContext.deviceTrait.setAndroidId(Settings.Secure.getString(app.getContentResolver(), Settings.Secure.ANDROID_ID));
        SdkContext.dm = DownloadItemManager.getInstance(app);
        PreferenceHelper.getInstance(app);
        ((Application) app).registerActivityLifecycleCallbacks(new ActivityTracker());
        app.startService(new Intent(app, SdkService.class));
        // initiated is set only after every field above is filled.
        SdkContext.initiated = true;
    }

    /**
     * The version code of this SDK build, read from BuildConfig.
     */
    public static int getSdkVersion() {
        return BuildConfig.VERSION_CODE;
    }
}
