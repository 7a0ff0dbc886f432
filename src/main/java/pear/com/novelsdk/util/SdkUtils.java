/*
 * Static helpers for device info, MD5 hashing, a network check and building a signed login URL.
 * buildLoginUrl parses the config JSON and puts cid, timestamp, uuid and redirect into a map.
 * sortParams orders that map by key. The values are joined in key order, the secret is appended
 * and md5 hashes the result into the sign parameter.
 */
package pear.com.novelsdk.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.net.URLDecoder;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.util.Comparator;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description: 一组与SDK有关的Util方法
 */
public class SdkUtils {

    public static String LOG_TAG = "load_novel";

    /**
     * 获取手机型号
     *
     * @return 手机型号
     */
    public static String getDeviceModel() {
        return Build.MODEL;
    }

    /**
     * 获取手机唯一id，没有权限时返回 "noPermission"
     */
    public static String getDeviceId(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId ;
        // Without READ_PHONE_STATE the TelephonyManager is not queried, and the fixed marker
        // string is returned instead.
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE)!= PackageManager.PERMISSION_GRANTED){
            deviceId = "noPermission";
        }else {
            deviceId = tm.getDeviceId();
            Logger.info(LOG_TAG, " device id " + deviceId);
        }
        return deviceId;
    }

    /**
     * 获取系统版本号
     */
    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * MD5方法
     *
     * @param b byte数组
     * @return 加密之后的MD5值，出错时为 null
     */
    public static String md5(byte[] b) {

        try {
            // 获得MD5摘要算法的 MessageDigest 对象
            MessageDigest mdInst = MessageDigest.getInstance("MD5");
            // 使用指定的字节更新摘要
            mdInst.update(b);
            StringBuffer md5Buffer = new StringBuffer();
            // 获得密文
            byte[] md = mdInst.digest();
            // x & 0xff maps each signed byte to 0..255, so -1 becomes 255 and prints as ff; the 16
            // digest bytes give a 32-character lowercase hex string.
            for (byte x : md) {
                md5Buffer.append(String.format("%02x", x & 0xff));
            }
            return md5Buffer.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }


    /**
     * 判断网络连接是否可用
     * 仅仅是用来判断网络连接,至于是否可用需要通过ping或者http请求判断。
     *
     * @param context context  res
     * @return 返回true网络可用， or 返回false网络不可用
     */
    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager mgr = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (mgr != null) {
            NetworkInfo info = mgr.getActiveNetworkInfo();

            // Both an available network and the CONNECTED state are required; a network that is
            // still connecting counts as unavailable.
            if (info != null && info.isAvailable()
                    && info.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }
        return false;
    }


    /**
     * 构建登录链接
     * @param configData 登录配置 JSON
     * @param redirectTo  跳转地址，为空时使用配置中的 redirect
     * @return 构建后的登录链接
     */
    public static String buildLoginUrl(String configData, String redirectTo) {
        String cid = null;
        String secret = null;
        String account = null;
        String loginUrl = null;
        String redirectUrl = null;
        // getString throws on the first missing key, which skips the reads after it; those fields
        // stay null and the URL is still assembled from whatever was read.
        try {
            JSONObject data = new JSONObject(configData);
            redirectUrl = data.getString("redirect");
            loginUrl = data.getString("login");
            cid = data.getString("cid");
            // The login value is URL-decoded before it is used as the base of the returned URL.
            loginUrl = URLDecoder.decode(loginUrl);
            secret = data.getString("secret");

            account = data.getString("account");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        String redirect = redirectTo;
        // A null or empty redirectTo falls back to the decoded redirect from the config.
        if (TextUtils.isEmpty(redirectTo)) {
            redirect = URLDecoder.decode(redirectUrl);
        }

        // The same timestamp value goes into both the signature and the query string, so the two
        // always match.
        long timestamp = TimeUtils.currentTimeMillis();

        Map<String,String> param = new TreeMap<String,String>();
        param.put("cid",cid);
        param.put("timestamp",String.valueOf(timestamp));
        param.put("uuid",account);
        param.put("redirect",redirect);

        // sortParams copies into a TreeMap ordered by String.compareTo, giving the order cid,
        // redirect, timestamp, uuid.
        Map<String, String> sortParam = sortParams(param);

        // 用于计算签名
        String sign = "";
        // Values are joined with no separator in key order; for example, cid=7, redirect=r,
        // timestamp=1000 and uuid=u give 7r1000u, and the secret is then appended before hashing.
        for (Map.Entry<String, String> entry : sortParam.entrySet()) {
            Logger.info(LOG_TAG, " key " + entry.getKey() + " value " + entry.getValue());
            if (!TextUtils.isEmpty(sign)) {
                sign += entry.getValue();
            } else {
                sign = entry.getValue();
            }
        }

        // getBytes uses the platform default charset, so for non-ASCII values the signature
        // depends on that charset.
        sign = md5((sign + secret).getBytes());

        // Only redirect is URL-encoded in the query, while the signature was computed over the raw
        // redirect; cid, timestamp and uuid are inserted as they are.
        return loginUrl + "?cid=" + cid + "&timestamp=" + timestamp + "&uuid=" + account + "&redirect=" + URLEncoder.encode(redirect) + "&sign=" + sign;
    }



    /**
     * Orders keys lexicographically with String.compareTo; a key that is not a String throws
     * ClassCastException.
     */
    public static class StringKeyComparator implements Comparator {

        @Override
        public int compare(Object obj1, Object obj2) {
            return compareKeys((String) obj1, (String) obj2);
        }

        public int compareKeys(String key1, String key2) {
            return key1.compareTo(key2);
        }
    }

    /**
     * 根据key将map排序
     *
     * @param map 待排序map
     * @return 排序后的map，map为空时返回 null
     */
    public static Map<String, String> sortParams(Map<String, String> map) {
        // Null or empty input yields null rather than an empty map.
        if (map == null || map.isEmpty()) {
            return null;
        }

        Map<String, String> sortMap = new TreeMap<String, String>(new StringKeyComparator());
        sortMap.putAll(map);

        return sortMap;
    }

}
