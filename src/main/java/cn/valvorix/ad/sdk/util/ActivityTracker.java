package cn.valvorix.ad.sdk.util;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

/**
 * Keeps currentActivity: the app's activity in the foreground, or null between two.
 */
public class ActivityTracker implements Application.ActivityLifecycleCallbacks {
    public static Activity currentActivity;

    @Override
    public void onActivityResumed(Activity activity) {
        currentActivity = activity;
    }

    @Override
    public void onActivityPaused(Activity activity) {
        if (currentActivity == activity) {
            currentActivity = null;
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
