package com.zentenor.xwkd.util;

import android.content.Context;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;

/**
 * The device's screen, ids and internal storage.
 */
public class DeviceUtils {

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * The phone's IMEI, or an empty string without the phone-state permission.
     */
    public static String getDeviceId(Context context) {
        try {
            String id = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
            // Devices without a phone may return null, which is returned here as empty.
            return id == null ? "" : id;
        } catch (SecurityException e) {
            return "";
        }
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Bytes of the data partition that the app may still use.
     */
    public static long getDataAvailableBytes() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        // The cast to long happens before the multiplication, so the product cannot overflow int
        // on large partitions.
        return (long) stat.getAvailableBlocks() * stat.getBlockSize();
    }

    public static long getDataTotalBytes() {
        StatFs stat = new StatFs(Environment.getDataDirectory().getPath());
        return (long) stat.getBlockCount() * stat.getBlockSize();
    }
}
