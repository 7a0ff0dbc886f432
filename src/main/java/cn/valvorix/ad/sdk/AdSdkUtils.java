package cn.valvorix.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.NetworkInfo;

import cn.valvorix.ad.sdk.e.AdMacros;
import cn.valvorix.ad.sdk.e.Geo;
import cn.valvorix.ad.sdk.e.RResponse;
import cn.valvorix.ad.sdk.net.AdHttp;
import cn.valvorix.ad.sdk.net.RemoteService;
import cn.valvorix.ad.sdk.util.ActivityTracker;
import cn.valvorix.ad.sdk.util.ClickReporter;
import cn.valvorix.ad.sdk.util.DeviceUtil;
import cn.valvorix.ad.sdk.util.DigestUtil;
import cn.valvorix.ad.sdk.util.JsonUtil;
import cn.valvorix.ad.sdk.util.Logger;
import cn.valvorix.ad.sdk.util.NetUtil;
import cn.valvorix.ad.sdk.util.SdkUtils;

import java.io.IOException;
import java.util.Map;

import org.json.JSONObject;

/**
 * Static shortcuts to internal SDK helpers.
 */
public class AdSdkUtils {

    /**
     * Returns the activity held by ActivityTracker.
     */
    public static Activity getCurrentActivity() {
        // Plain field read with no lock, so another thread may observe a stale or null value.
        return ActivityTracker.currentActivity;
    }

    /**
     * Fetch bitmap from URL synchronously.
     */
    public static Bitmap loadBitmap(String url) throws IOException {
        // Blocks the caller while the image downloads, so call it off the main thread.
        return NetUtil.fetchBitmap(url);
    }

    /**
     * Format a template by ID with arguments.
     */
    public static String formatString(Integer id, Object... args) {
        return TemplateStore.getInstance().formatTemplate(id, args);
    }

    /**
     * Log a debug message.
     */
    public static void logDebug(String message) {
        Logger.debug(message);
    }

    /**
     * Log an error exception.
     */
    public static void logException(Exception e, String template) {
        Logger.error(e, template);
    }

    /**
     * Get top-level package name.
     */
    public static String getTopPackageName(Context context) {
        return SdkUtils.getTopPackageName(context);
    }

    /**
     * HTTP GET request.
     */
    public static String httpGet(String url) throws Exception {
        return AdHttp.get(url);
    }

    /**
     * Get active network information.
     */
    public static NetworkInfo getNetworkInfo(Context context) {
        return DeviceUtil.getActiveNetworkInfo(context);
    }

    /**
     * HTTP POST with custom headers.
     */
    public static String httpPost(String url, String body, Map<String, String> headers) throws Exception {
        return AdHttp.postFormWithHeaders(url, body, headers);
    }

    /**
     * HTTP POST with raw body.
     */
    public static String httpPostBody(String url, String rawBody) throws Exception {
        return AdHttp.postFormBody(url, rawBody);
    }

    /**
     * Send encrypted ad request.
     */
    public static RResponse sendAdRequest(String host, String jsonBody) throws Exception {
        return RemoteService.sendEncrypted(host, jsonBody);
    }

    /**
     * Serialize object to JSONObject.
     */
    public static JSONObject toJson(Object obj) {
        return JsonUtil.toJson(obj);
    }

    /**
     * Deserialize from JSONObject.
     */
    public static <T> T fromJson(JSONObject json, Class<T> clazz) throws Exception {
        return JsonUtil.parseObject(json, clazz);
    }

    /**
     * MD5 hex digest.
     */
    public static String md5(String input) {
        return DigestUtil.stringDigestHex(input);
    }

    /**
     * Get active NetworkInfo.
     */
    public static NetworkInfo getActiveNetworkInfo(Context context) {
        return DeviceUtil.getActiveNetworkInfo(context);
    }

    /**
     * Delegates to DeviceUtil.getScreenWidth.
     */
    public static int getScreenWidth(Context context) {
        return DeviceUtil.getScreenWidth(context);
    }

    /**
     * Convert dp to px.
     */
    public static int dpToPx(Context context, float dp) {
        return DeviceUtil.dp2px(context, dp);
    }

    /**
     * Delegates to DeviceUtil.getScreenHeight.
     */
    public static int getScreenHeight(Context context) {
        return DeviceUtil.getScreenHeight(context);
    }

    /**
     * Delegates to DeviceUtil.getScreenDensityDpi.
     */
    public static int getScreenDensityDpi(Context context) {
        return DeviceUtil.getScreenDensityDpi(context);
    }

    /**
     * Delegates to ClickReporter.replaceLocationMacros.
     */
    public static String fillMacros(String url, AdMacros macros) {
        return ClickReporter.replaceLocationMacros(url, macros);
    }

    /**
     * Delegates to SdkUtils.isAppInForeground.
     */
    public static boolean isAppInForeground(Context context) {
        return SdkUtils.isAppInForeground(context);
    }

    /**
     * Async bitmap load.
     */
    public static void loadBitmapAsync(String url, BitmapCallBack callback) {
        NetUtil.loadBitmapAsync(url, callback);
    }

    /**
     * Decode bitmap from URL.
     */
    public static Bitmap decodeBitmap(String url) throws IOException {
        return NetUtil.fetchBitmap(url);
    }

    /**
     * Send batch tracking URLs.
     */
    public static void sendTrackingUrls(String[] urls, AdMacros macros) {
        // Each URL is passed with the macros, which are presumably substituted into it before
        // sending.
        AdHttp.sendBatch(urls, macros);
    }

    /**
     * Check if SDK has required ad permissions.
     */
    public static boolean hasAdPermission(Context context) {
        return BaseAD.hasPermission(context);
    }

    /**
     * Returns the geo held by LocationHelper.
     */
    public static Geo getGeo() {
        // Plain field read; null until LocationHelper has stored a location.
        return LocationHelper.lastGeo;
    }

    /**
     * Simple GET request (alias for httpGet).
     */
    public static String httpGetSimple(String url) throws Exception {
        return AdHttp.get(url);
    }

    /**
     * Delegates to AdHttp.postForm.
     */
    public static String httpPostForm(String baseUrl, Map<String, String> params) throws Exception {
        return AdHttp.postForm(baseUrl, params);
    }

    /**
     * Same digest as md5.
     */
    public static String digestHex(String input) {
        return DigestUtil.stringDigestHex(input);
    }

    /**
     * Delegates to DigestUtil.fileDigest.
     */
    public static String fileDigest(String filepath) {
        return DigestUtil.fileDigest(filepath);
    }
}
