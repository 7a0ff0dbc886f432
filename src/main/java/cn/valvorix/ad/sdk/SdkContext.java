package cn.valvorix.ad.sdk;

import android.Manifest;
import android.content.Context;

import cn.valvorix.ad.sdk.download.DownloadItemManager;
import cn.valvorix.ad.sdk.e.DeviceTrait;
import cn.valvorix.ad.sdk.util.Logger;

import org.json.JSONObject;

/**
 * The SDK's global state, filled by ADSdk.init. Until then initiated is false and every ad
 * request fails with 2006.
 */
public class SdkContext {

    /**
     * Receives each device report before it is sent.
     */
    public interface ReportListener {
        void onReport(JSONObject report);
    }

    /**
     * The one instance holds only the application context; all other state is static.
     */
    private static final SdkContext instance = new SdkContext();

    /**
     * An ad is requested only when the app holds all of these.
     */
    public static String[] permissions_required = {Manifest.permission.INTERNET, Manifest.permission.ACCESS_NETWORK_STATE};
    /**
     * ADSdk.init sets this after every other field.
     */
    public static boolean initiated;
    /**
     * The bid endpoint; %s is the placement id.
     */
    public static String api_host_url = BuildConfig.hostUrl + "/api/bid?pid=%s";
    public static String app_id;
    public static String app_secret;
    public static String app_sign;
    public static int rc;
    public static DeviceTrait deviceTrait;
    public static DownloadItemManager dm;
    /**
     * The default listeners only log. Assign your own to act on init events or reports.
     */
    public static InitListener initListener = new InitListener() {
        @Override
        public void onInitEvent(int type, Object... params) {
            Logger.debug((Object) ("init event " + type));
        }
    };
    public static ReportListener reportListener = new ReportListener() {
        @Override
        public void onReport(JSONObject report) {
            Logger.debug(report);
        }
    };

    private static String channel;
    private static String ua;
    private Context appContext;

    public static SdkContext getInstance() {
        return instance;
    }

    public Context getAppContext() {
        return appContext;
    }

    /**
     * Package-private: only code in this package, such as ADSdk.init, can set the context.
     */
    void setAppContext(Context appContext) {
        this.appContext = appContext;
    }

    /**
     * The channel sent with bid requests (header kg_c); null sends none.
     */
    public static String getChannel() {
        return channel;
    }

    public static void setChannel(String channel) {
        SdkContext.channel = channel;
    }

    /**
     * The user agent of the SDK's requests.
     */
    public static String ua() {
        return ua;
    }

    /**
     * ADSdk.init sets this to the system WebView user agent; it is null before init.
     */
    static void setUa(String ua) {
        SdkContext.ua = ua;
    }
}
