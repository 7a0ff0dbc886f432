/*
 * Static helpers for the browser: density-based sizes kept in static fields after the first call,
 * the bookmark sort preference, two alert-dialog builders, a clipboard copy, manifest meta-data
 * and version lookups, and a main-process check. The version lookups use BrowserApp.getInstance,
 * not a passed context. The process check finds the running process whose pid matches this one and
 * compares its name with a fixed string.
 */
package com.zentenor.xwkd.util;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.preference.PreferenceManager;
import android.text.ClipboardManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.widget.Toast;

import com.zentenor.xwkd.BrowserApp;
import com.zentenor.xwkd.R;

import java.util.List;

public class AppInfo {

    /**
     * -1 marks a value not yet computed; after the first call the value stays for the life of the
     * process, even for a later activity on another display.
     */
    private static int cachedFixedSize = -1;
    private static int cachedScaledSize = -1;

    public static int getFixedSize(Activity activity) {
        // Every branch sets 40, so the result is 40 at any density.
        if (cachedFixedSize == -1) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            switch (metrics.densityDpi) {
                case DisplayMetrics.DENSITY_LOW:
                    cachedFixedSize = 40;
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    cachedFixedSize = 40;
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    cachedFixedSize = 40;
                    break;
                default:
                    cachedFixedSize = 40;
                    break;
            }
        }
        return cachedFixedSize;
    }

    public static int getScaledSize(Activity activity) {
        if (cachedScaledSize == -1) {
            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
            // For example, a high-density screen (DENSITY_HIGH) gives 36, low gives 20, and medium
            // or any other density, such as xhdpi, gives 24.
            switch (metrics.densityDpi) {
                case DisplayMetrics.DENSITY_LOW:

                    cachedScaledSize = 20;
                    break;
                case DisplayMetrics.DENSITY_HIGH:
                    cachedScaledSize = 36;
                    break;
                case DisplayMetrics.DENSITY_MEDIUM:
                    cachedScaledSize = 24;
                    break;
                default:
                    cachedScaledSize = 24;
                    break;
            }
        }
        return cachedScaledSize;
    }

    /**
     * The bookmark order of the settings: 1 sorts by title, anything else puts the newest first.
     */
    public static int getBookmarksSortMode(Context context) {
        // Returns 0 when the preference was never saved.
        return PreferenceManager.getDefaultSharedPreferences(context).getInt("BookmarksSortMode", 0);
    }

    /**
     * Builds a cancelable dialog from resource ids: yes runs the caller's listener and no only
     * dismisses. The context must be able to show windows, such as an Activity.
     */
    public static void showYesNoDialog(Context context, int icon, int title,
                                       int message, DialogInterface.OnClickListener yesOnClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setIcon(icon);
        builder.setTitle(context.getResources().getString(title));
        builder.setMessage(context.getResources().getString(message));
        builder.setInverseBackgroundForced(true);
        builder.setPositiveButton(
                context.getResources().getString(R.string.Commons_Yes),
                yesOnClickListener);
        builder.setNegativeButton(
                context.getResources().getString(R.string.Commons_No),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Like showYesNoDialog but takes plain strings and both listeners; a null cancel listener
     * still closes the dialog, because AlertDialog dismisses on any button click.
     */
    public static void showContinueCancelDialog(
            Context context, int icon, String title, String message,
            DialogInterface.OnClickListener continueOnClickListener,
            DialogInterface.OnClickListener cancelOnClickListener) {
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(true);
        builder.setIcon(icon);
        builder.setTitle(title);
        builder.setMessage(message);
        builder.setInverseBackgroundForced(true);
        builder.setPositiveButton(
                context.getResources().getString(R.string.Commons_Continue),
                continueOnClickListener);
        builder.setNegativeButton(
                context.getResources().getString(R.string.Commons_Cancel),
                cancelOnClickListener);

        AlertDialog dialog = builder.create();
        dialog.show();
    }

    public static void copyToClipboard(
            Context context, String clipboardText, String message) {
        // Gets a handle to the clipboard service.
        ClipboardManager clipboard =
                (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);

        // Set the clipboard text.
        clipboard.setText(clipboardText);

        // A null or empty message skips the toast, so callers can copy without feedback.
        if (message != null && message.length() > 0) {
            Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 默认从application的meta data读取数据
     */
    public static String getManifestMetaData(Context context, String key) {
        // Returns null for a null context, an empty key, a failed package lookup, missing
        // meta-data, or a value that is not a string, since Bundle.getString returns null for
        // other types.
        if (context == null || TextUtils.isEmpty(key))
            return null;
        try {
            String resultData = null;
            PackageManager packageManager = context.getPackageManager();
            if (packageManager != null) {
                ApplicationInfo applicationInfo;
                applicationInfo = packageManager.getApplicationInfo(
                        context.getPackageName(), PackageManager.GET_META_DATA);
                if (applicationInfo != null) {
                    if (applicationInfo.metaData != null) {
                        resultData = applicationInfo.metaData.getString(key);
                    }
                }

            }
            return resultData;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String getAppVersionName() {
        // Stays "" if the package lookup fails.
        String versionName = "";
        try {
            PackageInfo pi = BrowserApp.getInstance().getPackageManager().getPackageInfo(BrowserApp.getInstance().getPackageName(),
                    0);
            versionName = pi.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        return versionName;
    }

    public static int getAppVersionCode() {
        // Stays 1 if the package lookup fails.
        int versionCode = 1;
        try {
            PackageInfo pi = BrowserApp.getInstance().getPackageManager().getPackageInfo(BrowserApp.getInstance().getPackageName(),
                    0);
            versionCode = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();

        }
        return versionCode;
    }

    /**
     * 获取当前进程name
     *
     * @return 进程名
     */
    public static String getCurrentProcessName(Context context) {
        // Returns the name of the running process whose pid equals this process's, or null when
        // the list is null or nothing matches.
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processInfos = am.getRunningAppProcesses();
        if (processInfos != null) {
            for (ActivityManager.RunningAppProcessInfo processInfo : processInfos) {
                if (processInfo.pid == android.os.Process.myPid() && processInfo.processName != null) {
                    return processInfo.processName;
                }
            }
        }

        return null;
    }

    /**
     * Checked by exact equality, so a process declared with a suffix such as ":remote" does not
     * count as main.
     */
    private static String MAIN_PROCESS_NAME = "com.zentenor.xwkd";

    /**
     * 判断是否是主进程
     *
     * @return 是否正确获取进程名并且相等
     */
    public static boolean isMainProcess(Context context) {
        String processName = getCurrentProcessName(context);
        return processName != null ? processName.equals(MAIN_PROCESS_NAME) : false;
    }
}
