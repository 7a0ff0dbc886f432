package cn.valvorix.ad.sdk.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.ViewGroup;
import android.view.WindowManager;

import cn.valvorix.ad.sdk.SplashAD;

import java.util.UUID;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

import org.json.JSONArray;

/**
 * Device, screen and network facts, and the helpers of the encrypted channel.
 */
public class DeviceUtil {

    public static NetworkInfo getActiveNetworkInfo(Context context) {
        return ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
    }

    /**
     * The connection type of a bid request: 0 none or unknown, 1 ethernet, 2 wifi, 3 mobile.
     */
    public static int getNetworkType(Context context) {
        NetworkInfo info = getActiveNetworkInfo(context);
        if (info == null) {
            return 0;
        }
        switch (info.getType()) {
            case ConnectivityManager.TYPE_ETHERNET:
                return 1;
            case ConnectivityManager.TYPE_WIFI:
                return 2;
            case ConnectivityManager.TYPE_MOBILE:
                return 3;
            default:
                return 0;
        }
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return context.getResources().getDisplayMetrics().heightPixels;
    }

    public static int getScreenDensityDpi(Context context) {
        return context.getResources().getDisplayMetrics().densityDpi;
    }

    public static int dp2px(Context context, float dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * The size of the whole display, system bars included.
     */
    public static DisplayMetrics getRealDisplayMetrics(Context context) {
        DisplayMetrics dm = new DisplayMetrics();
        ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRealMetrics(dm);
        return dm;
    }

    /**
     * SplashAD.SPLASH_AD_HAS_BRAND when the laid-out container is shorter than the screen, so the
     * app shows its brand beside the splash; otherwise SPLASH_AD_NO_BRAND.
     */
    public static int getScreenLayoutType(Activity activity, ViewGroup container) {
        int height = container.getHeight();
        return height > 0 && height < getScreenHeight(activity) ? SplashAD.SPLASH_AD_HAS_BRAND : SplashAD.SPLASH_AD_NO_BRAND;
    }

    public static JSONArray toJsonArray(String[] values) {
        JSONArray array = new JSONArray();
        if (values != null) {
            for (String value : values) {
                array.put(value);
            }
        }
        return array;
    }

    /**
     * A random UUID as 32 hex digits.
     */
    public static String generateUuid() {
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * An IPv4 address packed in an int, lowest byte first, as WifiInfo gives it.
     */
    public static String intToIp(int ip) {
        return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >>> 24) & 0xFF);
    }

    /**
     * AES in CBC mode with PKCS5 padding; the key is the text's bytes, so it must have 16, 24 or
     * 32 of them.
     */
    public static class AesUtil {
        public static byte[] encryptAes(String key, byte[] data, byte[] iv) throws Exception {
            return aes(Cipher.ENCRYPT_MODE, key, data, iv);
        }

        public static byte[] decryptAes(String key, byte[] data, byte[] iv) throws Exception {
            return aes(Cipher.DECRYPT_MODE, key, data, iv);
        }

        private static byte[] aes(int mode, String key, byte[] data, byte[] iv) throws Exception {
            Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
            cipher.init(mode, new SecretKeySpec(key.getBytes("utf-8"), "AES"), new IvParameterSpec(iv));
            return cipher.doFinal(data);
        }
    }

    public static class Base64Util {
        public static byte[] encodeBase64(byte[] data) {
            return Base64.encode(data, Base64.NO_WRAP);
        }

        public static byte[] decodeBase64(byte[] data) {
            return Base64.decode(data, Base64.NO_WRAP);
        }
    }
}
