package cn.valvorix.ad.sdk.util;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;

import cn.valvorix.ad.sdk.TemplateStore;

import java.util.List;

/**
 * The SDK's logging by message number, and facts about the app it runs in.
 */
public class SdkUtils {

    public static void logMessage(int code, Object... args) {
        Logger.info(TemplateStore.getInstance().formatTemplate(code, args));
    }

    public static void logEvent(int code, Object... args) {
        Logger.debug((Object) TemplateStore.getInstance().formatTemplate(code, args));
    }

    public static void logException(Exception e, Integer code, Object... args) {
        Logger.error(e, TemplateStore.getInstance().formatTemplate(code, args));
    }

    /**
     * The package of the process in the foreground, or null when there is none.
     */
    public static String getTopPackageName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes != null) {
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    return process.pkgList[0];
                }
            }
        }
        return null;
    }

    public static boolean isAppInForeground(Context context) {
        return context.getPackageName().equals(getTopPackageName(context));
    }

    /**
     * The version code of the app that hosts the SDK.
     */
    public static int getPluginVersion(Context context) throws PackageManager.NameNotFoundException {
        return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
    }
}
