package com.zentenor.xwkd.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The runtime permissions the app asks for: phone state, camera and storage.
 */
public class PermissionChecker {

    /**
     * Denied permissions are returned, and so asked for, in this order.
     */
    private static final String[] APP_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE};

    private static PermissionChecker instance;

    /**
     * Synchronized, so threads racing on the first call share one instance.
     */
    public static synchronized PermissionChecker getInstance() {
        if (instance == null) {
            instance = new PermissionChecker();
        }
        return instance;
    }

    /**
     * The app's permissions not granted yet, or null when all are granted.
     */
    public String[] getDeniedPermissions(Context context) {
        return getDenied(context, APP_PERMISSIONS);
    }

    /**
     * The storage permission when it is not granted yet, or null.
     */
    public String[] getStoragePermissions(Context context) {
        return getDenied(context, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    private String[] getDenied(Context context, String... permissions) {
        List<String> denied = new ArrayList<>();
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        // Null, not an empty array, when nothing is missing, so callers test for null before
        // requesting.
        return denied.isEmpty() ? null : denied.toArray(new String[denied.size()]);
    }

    /**
     * Asks for the permissions; the context must be the activity that gets the result.
     */
    public void requestPermissions(Context context, String[] permissions, int requestCode) {
        // A context that is not an Activity fails here with a ClassCastException.
        ActivityCompat.requestPermissions((Activity) context, permissions, requestCode);
    }

    /**
     * Asks for the phone state, which the device registration needs.
     */
    public void requestDevicePermissions(Activity activity, int requestCode) {
        ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.READ_PHONE_STATE}, requestCode);
    }

    /**
     * Sends message 1 to the handler when the app may not yet draw over other apps, so that the
     * screen opens the system setting.
     */
    public void requestOverlayPermission(Activity activity, Handler handler) {
        // Below Android 6.0 there is no overlay permission to grant, so no message is sent.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !Settings.canDrawOverlays(activity)) {
            handler.sendEmptyMessage(1);
        }
    }
}
